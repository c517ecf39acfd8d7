/*
 * Checks that SingleAdd picks its construction from what lies under the click, using the two
 * crossing lines that ViewUser.twoCrossingLines builds. Empty ground gives a FreePoint, the
 * crossing gives a Meet, and a spot on a line gives a PointOnLine bound to that line. It then
 * builds a Mid on A and B and drags A with Move to check that the dependents follow.
 */
package de.telnetec.modes;

import static de.telnetec.TestConstruction.xy;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.geometry.PGElement;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Add a point (SingleAdd) and the default drag tool (Move), clicked in the Euclidean view. */
class PointToolsTest {
    ViewUser u = new ViewUser();

    @AfterEach
    void close() {
        u.close();
    }

    @Test
    void addAPointMakesAFreePointAPointOnALineOrTheMeetUnderTheMouse() {
        u.twoCrossingLines();
        u.choose("de.telnetec.modes.SingleAdd()");

        // (450,60) lies off both lines and away from all four points.
        u.click(450, 60);
        PGElement free = u.last();
        assertSame(FreePoint.class, free.construction.getClass());
        assertArrayEquals(new double[] {u.wx(450), u.wy(60)}, xy(free), 1e-9);

        u.click(250, 175);
        assertSame(Meet.class, u.last().construction.getClass());
        assertArrayEquals(new double[] {u.wx(250), u.wy(175)}, xy(u.last()), 1e-9);

        // (160,130) lies on AB: the point is bound to that line, at the foot of the click
        u.click(160, 130);
        assertSame(PointOnLine.class, u.last().construction.getClass());
        assertArrayEquals(new double[] {u.wx(160), u.wy(130)}, xy(u.last()), 1e-9);
        assertSame(u.el("a"), u.last().construction.getInputs()[0]);
    }

    @Test
    void draggingAFreePointMovesWhatIsBuiltOnIt() {
        u.twoCrossingLines();
        u.choose("de.telnetec.modes.Define(de.telnetec.algorithms.Mid)");
        // These clicks land on the existing points A and B, which become the Mid's inputs.
        u.click(200, 150);
        u.click(300, 200);
        PGElement mid = u.last();
        assertSame(Mid.class, mid.construction.getClass());

        u.choose("de.telnetec.modes.Move()");
        u.drag(200, 150, 100, 300);

        assertArrayEquals(new double[] {u.wx(100), u.wy(300)}, xy(u.el("A")), 1e-9);
        // The midpoint of the moved A (100,300) and B (300,200) is (200,250).
        assertArrayEquals(new double[] {u.wx(200), u.wy(250)}, xy(mid), 1e-9);
        // AB now runs from (100,300) to (300,200): slope -1/2 in pixels and in world units
        double[] ab = ViewUser.line(u.el("a"));
        assertEquals(-0.5, ab[0], 1e-9);
        // The intercept is y - slope * x taken at the moved A.
        assertEquals(u.wy(300) + 0.5 * u.wx(100), ab[1], 1e-9);
    }
}
