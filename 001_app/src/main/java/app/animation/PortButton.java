/*
 * Draws a 50 by 30 button centred on the anchor computed by PortBase, delegating its inner content
 * to the geometry element's construction. update must run before paint, since it fetches the
 * drawer and sets the top-left origin.
 */
package app.animation;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics;

import org.apache.log4j.Category;

public class PortButton extends PortBase {
    public static Category log = Category.getInstance("cinderella.portbutton");

    public int originX;
    public int originY;
    private Paintable drawer;

    public PortButton() {
    }

    public PortButton(PGElement on_element, ViewPort on_view) {
        super(on_element, on_view);
    }

    public void update() {
        log.debug("PortButton.recalc()");
        super.update();
        // The element's construction must implement Paintable, or this cast throws.
        drawer = (Paintable)super.element.construction;
        // Top-left corner is the anchor minus half the size: anchor (100, 40) gives origin (75,
        // 25).
        originX = (int) super.offset.getX() - 25;
        originY = (int) super.offset.getY() - 15;
    }

    public void paint(Graphics g) {
        g.setColor(((ViewPort) view).theme.getColor(1));
        g.fillRect(originX, originY, 50, 30);
        g.drawRect(originX, originY, 50, 30);
        g.drawRect(originX - 1, originY - 1, 52, 32);

        g.setColor(((ViewPort) view).theme.getColor(1));
        g.fillRect(originX, originY, 50, 30);

        if (super.element.isSelected()) {
            g.setColor(((ViewPort) view).theme.getHighlightColor());
        } else {
            g.setColor(((ViewPort) view).theme.getLineColor(3));
        }
        g.drawRect(originX, originY, 50, 30);
        g.drawRect(originX - 1, originY - 1, 52, 32);

        drawer.draw(g, originX, originY, view);
    }

    /**
     * Strict bounds: with origin (75, 25) only x 76 to 124 and y 26 to 54 hit.
     */
    public boolean hits(int x, int y) {
        return x > originX && x < originX + 50 && y > originY && y < originY + 30;
    }

    public int getHeight() {
        return 30;
    }

    public int getWidth() {
        return 50;
    }

    /**
     * Shifts a top-left layout position to the centre, matching the half-size subtraction in
     * update.
     */
    public void centerHandle() {
        super.offset.shift(getWidth() / 2, getHeight() / 2);
    }
}
