/*
 * Computes the meet of two lines as the product of their homogeneous coordinates and converts it
 * and the two pick positions to screen points through the port. The turn direction comes from a
 * cross product in world coordinates. computeOrientation must run before paintOver, because it
 * fills the screen points and the defined flag that painting reads.
 */
package app.animation;

import de.telnetec.geometry.PGLine;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Works out which of the two angles between two lines the user means, from the spots where the
 * lines were picked, and shows that angle as an overlay arc at the lines' meet.
 */
public class AngleCalculator implements Drawable {
    /**
     * Radius of the overlay arc in pixels.
     */
    public int radius = 20;

    private AffineMatrix meet = new AffineMatrix();
    private Point center = new Point();
    private Point first = new Point();
    private Point second = new Point();
    private boolean defined = false;

    /**
     * Returns 0 when the angle from the first pick to the second, seen from the meet of the lines,
     * runs counterclockwise (so the angle goes from the first line to the second), and 1 when it
     * runs clockwise (the lines are to be taken in swapped order). The picks are the world
     * positions stored at the two clicks. Parallel lines give 0.
     */
    public int computeOrientation(ViewPort port, PGLine firstLine, PGLine secondLine,
                                  AffineMatrix firstPick, AffineMatrix secondPick) {
        meet.setProduct(firstLine.coords, secondLine.coords);
        port.hitTest(meet, center);
        port.hitTest(firstPick, first);
        port.hitTest(secondPick, second);
        // A meet whose third coordinate is almost zero lies at infinity; defined then stays false
        // and paintOver draws nothing.
        defined = Math.abs(meet.re3) > 1.0e-12;
        if (!defined) {
            return 0;
        }
        // The meet and the picks are dehomogenised, and the picks are taken as vectors from the
        // meet. Example: meet (0,0), first pick (1,0) and second pick (0,1) give 1*1 - 0*0 = 1,
        // which is above 0, so the result is 1.
        double mx = meet.re1 / meet.re3;
        double my = meet.re2 / meet.re3;
        double ax = firstPick.re1 / firstPick.re3 - mx;
        double ay = firstPick.re2 / firstPick.re3 - my;
        double bx = secondPick.re1 / secondPick.re3 - mx;
        double by = secondPick.re2 / secondPick.re3 - my;
        // World y grows downwards as the screen's does, so counterclockwise on the screen gives a
        // negative cross product.
        return (ax * by - ay * bx) <= 0.0 ? 0 : 1;
    }

    public void paintUnder(Graphics g, ViewPort port) {
    }

    /**
     * Draws the chosen angle as a filled arc from the first pick's direction to the second's.
     */
    public void paintOver(Graphics g, ViewPort port) {
        if (!defined) {
            return;
        }
        // Screen y grows downwards, so the directions are mirrored for the arc angles.
        double start = Math.toDegrees(Math.atan2(center.y - first.y, first.x - center.x));
        double end = Math.toDegrees(Math.atan2(center.y - second.y, second.x - center.x));
        // The difference is brought into -180..180 so that the arc takes the shorter way: start
        // 170 and end -170 give a sweep of -340, which becomes 20.
        double sweep = end - start;
        while (sweep > 180.0) {
            sweep -= 360.0;
        }
        while (sweep < -180.0) {
            sweep += 360.0;
        }
        g.setColor(new Color(1f, 1f, 0.6f));
        g.fillArc(center.x - radius, center.y - radius, 2 * radius, 2 * radius,
                  (int) Math.round(start), (int) Math.round(sweep));
        g.setColor(Color.gray);
        g.drawArc(center.x - radius, center.y - radius, 2 * radius, 2 * radius,
                  (int) Math.round(start), (int) Math.round(sweep));
    }
}
