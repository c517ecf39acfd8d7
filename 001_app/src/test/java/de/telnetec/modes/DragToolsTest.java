/*
 * Exercises SemiMultiAdd tools with ViewUser.drag, which sends a press, four drag steps and a
 * release. The press picks or makes the center or anchor point, and the release position sets the
 * radius or direction. If the release lands on an existing point, the two-point algorithm CircleMP
 * is built with that point instead.
 */
package de.telnetec.modes;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.telnetec.algorithms.CircleByRadius;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.Through;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Tools that take one point and a drag (SemiMultiAdd): the drag gives the radius or direction. */
class DragToolsTest {
    ViewUser u = new ViewUser();

    @AfterEach
    void close() {
        u.close();
    }

    @Test
    void circleByRadiusAndLineThroughAPointFollowTheDrag() {
        u.choose("de.telnetec.modes.SingleAdd()");
        u.click(200, 150);

        u.choose("de.telnetec.modes.SemiMultiAdd(de.telnetec.algorithms.CircleByRadius)");
        // The drag runs 30 pixels right and 40 down, so the radius is 50 pixels.
        u.drag(200, 150, 230, 190);
        assertSame(CircleByRadius.class, u.last().construction.getClass());
        assertArrayEquals(new double[] {u.wx(200), u.wy(150), 50 / u.port.scale},
                ViewUser.circle(u.last()), 1e-9);

        // a press on empty ground makes the point too; the line runs along the drag
        u.choose("de.telnetec.modes.SemiMultiAdd(de.telnetec.algorithms.Through)");
        u.drag(400, 250, 440, 230);
        assertSame(Through.class, u.last().construction.getClass());
        // Both axes share one scale, so the pixel slope -20/40 = -0.5 is also the world slope, and
        // the intercept follows from that slope through (400,250).
        assertArrayEquals(new double[] {-0.5, u.wy(250) + 0.5 * u.wx(400)}, ViewUser.line(u.last()), 1e-9);
    }

    @Test
    void aDragOntoAPointBuildsTheTwoPointElementInstead() {
        u.choose("de.telnetec.modes.SingleAdd()");
        u.click(200, 150);
        u.click(230, 190);
        // Counted once both points exist, so the +1 below means the drag reused B instead of
        // making a new point.
        int before = u.cindy.program.elements.size();

        u.choose("de.telnetec.modes.SemiMultiAdd(de.telnetec.algorithms.CircleByRadius)");
        u.drag(200, 150, 230, 190);
        assertEquals(before + 1, u.cindy.program.elements.size());
        assertSame(CircleMP.class, u.last().construction.getClass());
        // Input 1 is the point the drag ended on.
        assertSame(u.el("B"), u.last().construction.getInputs()[1]);
        assertArrayEquals(new double[] {u.wx(200), u.wy(150), 50 / u.port.scale},
                ViewUser.circle(u.last()), 1e-9);
    }
}
