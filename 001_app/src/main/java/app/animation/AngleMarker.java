/*
 * Draws a filled arc that marks the angle between two lines at their intersection.
 * computeArcDirection must run before paintOver. It stores the intersection's screen position and
 * two direction vectors of length 30, each flipped by side tests against line1 and line2, and
 * paintOver reads these to draw a 66-pixel background disc sector under a 60-pixel shaded one.
 * paintUnder draws nothing.
 */
package app.animation;

import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;

import java.awt.Graphics;
import java.awt.Point;

/**
 * This class implements a drawable 'angle-arc'.
 */
public class AngleMarker implements Drawable {
    private Point point = new Point();
    private AffineMatrix sa = new AffineMatrix();

    private double xS;
    private double yS;
    private double xL;
    private double yL;
    private double len;

    /**
     * Computes the arc that marks the angle between two lines and returns
     * its orientation (1 or -1).
     */
    public int computeArcDirection(
        ViewPort view,
        PGLine l1,
        PGLine l2,
        AffineMatrix line1,
        AffineMatrix line2) {
        // The product of the two lines' coordinate vectors is converted by hitTest into point,
        // which becomes the arc centre.
        sa.setProduct(
            ((PGFlat)l1).coords,
            ((PGFlat)l2).coords);

        view.hitTest(sa, point);

        // For line coefficients (re1, re2) the vector (-re2, re1) runs along the line, and it is
        // then scaled to unit length.
        xS = -((PGFlat)l1).coords.re2;
        yS = ((PGFlat)l1).coords.re1;
        xL = -((PGFlat)l2).coords.re2;
        yL = ((PGFlat)l2).coords.re1;

        len = Math.sqrt(xS * xS + yS * yS);
        xS /= len;
        yS /= len;
        len = Math.sqrt(xL * xL + yL * yL);
        xL /= len;
        yL /= len;

        // s11 is the side of l1 that l2's direction points to, and s12 is the side of l1 on which
        // line2 lies. For example s11 = 2 and s12 = -3 gives a negative product, so l2's direction
        // is negated below.
        double s11 =
            ((PGFlat)l1).coords.re1 * xL + ((PGFlat)l1).coords.re2 * yL;
        double s12 =
            ((PGFlat)l1).coords.re1 * line2.re1
                + ((PGFlat)l1).coords.re2 * line2.re2
                + ((PGFlat)l1).coords.re3 * line2.re3;
        double s21 =
            ((PGFlat)l2).coords.re1 * xS + ((PGFlat)l2).coords.re2 * yS;
        double s22 =
            ((PGFlat)l2).coords.re1 * line1.re1
                + ((PGFlat)l2).coords.re2 * line1.re2
                + ((PGFlat)l2).coords.re3 * line1.re3;
        // Cross product of the two unit directions: its sign gives the turning sense from l1 to
        // l2.
        double peak = xS * yL - xL * yS;

        xS = s21 * s22 > 0 ? xS * 30 : -xS * 30;
        xL = s11 * s12 > 0 ? xL * 30 : -xL * 30;
        yS = s21 * s22 > 0 ? yS * 30 : -yS * 30;
        yL = s11 * s12 > 0 ? yL * 30 : -yL * 30;

        return (s11 * s12 * s21 * s22 * peak > 0) ? 1 : -1;
    }

    public void paintOver(Graphics g, ViewPort p) {
        // Start and sweep are in degrees, and the sweep is wrapped into [-180, 180]. For example a
        // raw sweep of 270 becomes -90.
        double angle2 = Math.atan2(xS, yS) * 180 / Math.PI - 90;
        double angle =
            Math.atan2(xL, yL) * 180 / Math.PI
                - 90
                - angle2;

        if (angle > 180) {
            angle -= 360;
        }

        if (angle < -180) {
            angle += 360;
        }

        // The background sector is 3 pixels larger on each side, leaving a ring around the shaded
        // sector.
        g.setColor(p.theme.getBackground());
        g.fillArc(
            point.x - 33,
            point.y - 33,
            66,
            66,
            (int)angle2,
            (int)angle);
        g.setColor(p.theme.blackToBackground(3));
        g.fillArc(
            point.x - 30,
            point.y - 30,
            60,
            60,
            (int)angle2,
            (int)angle);
    }

    public void paintUnder(Graphics g, ViewPort p) {
    }
}
