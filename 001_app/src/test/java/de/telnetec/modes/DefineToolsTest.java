/*
 * Exercises the Define tool through ViewUser. Before each test three free points are clicked at
 * pixels (200,100), (300,100) and (200,200). A test then picks a Define entry by its menu
 * description and clicks the inputs onto those points. It checks the element count, the
 * construction's class and the geometry read back with ViewUser's helpers, and the window is
 * disposed after each test.
 */
package de.telnetec.modes;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.algorithms.CircleBy3;
import de.telnetec.algorithms.CircleByFixedRadius;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Define tools: each builds its algorithm's element once its inputs are clicked. */
class DefineToolsTest {
    ViewUser u = new ViewUser();

    @BeforeEach
    void threePoints() {
        u.choose("de.telnetec.modes.SingleAdd()");
        u.click(200, 100);
        u.click(300, 100);
        u.click(200, 200);
    }

    @AfterEach
    void close() {
        u.close();
    }

    @Test
    void circleThroughThreeClickedPoints() {
        u.choose("de.telnetec.modes.Define(de.telnetec.algorithms.CircleBy3)");
        u.click(200, 100);
        u.click(300, 100);
        // Counted before the completing click, so the check below shows that this click adds the
        // circle alone and no new point.
        int before = u.cindy.program.elements.size();
        u.click(200, 200);

        assertEquals(before + 1, u.cindy.program.elements.size());
        assertSame(CircleBy3.class, u.last().construction.getClass());
        // a right angle at (200,100): the center is the middle of the hypotenuse
        double r = Math.hypot(50, 50) / u.port.scale;
        assertArrayEquals(new double[] {u.wx(250), u.wy(150), r}, ViewUser.circle(u.last()), 1e-9);
    }

    @Test
    void aFixedRadiusCircleStartsAtTheRadiusItsAlgorithmOffers() {
        u.choose("de.telnetec.modes.Define(de.telnetec.algorithms.CircleByFixedRadius)");
        u.click(300, 100);

        assertSame(CircleByFixedRadius.class, u.last().construction.getClass());
        // The center is the clicked pixel in world units, while the radius 2 is compared as it
        // stands, without the view's scale.
        assertArrayEquals(new double[] {u.wx(300), u.wy(100), 2}, ViewUser.circle(u.last()), 1e-9);
    }

    @Test
    void escapeDropsAHalfMadeConstruction() {
        u.choose("de.telnetec.modes.Define(de.telnetec.algorithms.Join)");
        u.click(200, 100);
        // After the first Join click, point A is held as the selected first input.
        assertEquals(1, u.cindy.program.elements.getSelected().size());

        u.escape();
        assertTrue(u.cindy.program.elements.getSelected().isEmpty());
        int before = u.cindy.program.elements.size();
        // With the first input dropped, this click on B only starts a new Join, so the element
        // count stays the same.
        u.click(300, 100);
        assertEquals(before, u.cindy.program.elements.size());
    }
}
