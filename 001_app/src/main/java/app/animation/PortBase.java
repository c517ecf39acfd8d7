/*
 * Viewport element for a dockable geometry element whose anchor, offset, is recomputed in update
 * from the element's dock mode. Subclasses give the width and height and define centerHandle,
 * which the layout mode uses to move a corner position to the centre.
 */
package app.animation;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;

public abstract class PortBase extends ViewPortElement {
    public DoublePoint offset = new DoublePoint();

    public PortBase() {
    }

    public PortBase(PGElement on_element, ViewPort on_view) {
        super(on_element, on_view);
    }

    public ViewPortElement attach(PGElement ge, ViewPort vp) {
        super.attach(ge, vp);
        // Attaching again starts from a fresh anchor instead of the previous position.
        offset = new DoublePoint();
        return this;
    }

    public int getPriority() {
        return 3;
    }

    public void update() {
        AbstractDockablePG aif = (AbstractDockablePG) this.element;
        // Visibility follows the geometry element on every update.
        visible = ((PGElement)aif).visible;

        // Modes 0 and 1 map the element's position into the view, 1 also applying the dock
        // rotation; 2 to 5 set fixed anchors from the port width and height before rotating; 6
        // lets the view lay it out at this element's size. Any other mode leaves the anchor
        // unchanged.
        switch (((AbstractDockablePG) aif).getDockMode()) {
            case 0:
                view.hitTestAt(((AbstractDockablePG) aif).position, this.offset);
                break;
            case 1:
                view.hitTestAt(((AbstractDockablePG) aif).position, this.offset);
                this.offset.setRotation(((AbstractDockablePG) aif).dockOffset);
                break;
            case 2:
                this.offset.set(0.0D, 0.0D);
                this.offset.setRotation(((AbstractDockablePG) aif).dockOffset);
                break;
            case 3:
                this.offset.set(view.getPortWidth(), 0.0D);
                this.offset.setRotation(((AbstractDockablePG) aif).dockOffset);
                break;
            case 4:
                this.offset.set(0.0D, view.getPortHeight() / 20 * 20);
                this.offset.setRotation(((AbstractDockablePG) aif).dockOffset);
                break;
            case 5:
                this.offset.set(view.getPortWidth(), view.getPortHeight() / 20 * 20);
                this.offset.setRotation(((AbstractDockablePG) aif).dockOffset);
                break;
            case 6:
                view.layoutDocked(((AbstractDockablePG) aif), getWidth(), getHeight(), this.offset);
                centerHandle();
                break;
        }
    }

    public abstract int getHeight();

    public abstract int getWidth();

    public abstract void centerHandle();

    public DoublePoint getController() {
        return this.offset;
    }
}
