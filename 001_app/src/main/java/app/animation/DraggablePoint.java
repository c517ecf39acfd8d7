/*
 * A point algorithm that moves its point to where the tracker locates it after a pick at the
 * point's own screen position. attach must run before recompute, because it supplies the view, the
 * cindy instance and the tracker, which is cindy's event dispatcher. Visibility, enabled state,
 * the handle point and the constructed element are all answered by the tracker.
 */
package app.animation;

import de.telnetec.Cindy;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;

import java.awt.Point;

/**
 * Point algorithm whose point is recomputed by picking at the point's own
 * screen position.
 */
public final class DraggablePoint extends BaseAlgorithm implements Checkable {
    public PGPoint point;
    public transient ConstructionFinder tracker;

    public transient Cindy cindy;
    private ViewPort view;
    private Point p = new Point();

    public void attach(ViewPort view) {
        this.view = view;
        this.cindy = ((ViewPort)this.view).cindy;
        this.tracker = cindy.eventDispatcher;
    }

    public boolean isVisible2() {
        return tracker.isAmbiguous();
    }

    public PGElement[] createOutputs() {
        this.outputs = new PGElement[] { new PGPoint()};
        outputs[0].construction = this;
        point = (PGPoint)outputs[0];
        return outputs;
    }

    public void moveTo(AffineMatrix sa) {
        ((PGFlat)point).coords.set(sa);
    }

    public void recompute() {

        // Converts the point's coordinates into the screen position p used for the pick.
        view.hitTest(((PGFlat)point).coords,p);
        // The selection is cleared so that the pick starts from nothing selected.
        cindy.program.elements.deselectAll();
        // the point shown while the mouse is held lies under the mouse too: the pick passes over it
        point.setLocked(true);
        // Unlocking right after the pick means only this one pick skips the point.
        tracker.pickFirst(view,p.x,p.y);
        point.setLocked(false);

        // The tracker flag is set before computeLocation, whose result then replaces the point's
        // coordinates.
        tracker.applyFlag(true);

        ((PGFlat)point).coords.set(tracker.computeLocation());
        ((PGFlat)point).coords.reciprocalLargest();
    }

    public boolean isEnabled() {
        return tracker.hasSinglePoint();
    }

    public PGPoint getHandlePoint() {
        return tracker.getSinglePoint();
    }

    public PGElement getElement() {
        return tracker.constructPoint();
    }
}
