/*
 * Drives the compass tool through ViewUser after three points are placed. Clicks pick a span and
 * then a center. Each circle is compared in world units, with the 50-pixel span divided by the
 * port's scale.
 */
package de.telnetec.modes;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.animation.DirectCompass;
import de.telnetec.algorithms.Compass;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The compass tool: a span from two points or from a circle, carried to a center. */
class CompassToolsTest {
    ViewUser u = new ViewUser();

    /** A(200,100) and B(230,140) are 50 pixels apart; C at (400,200). */
    @BeforeEach
    void points() {
        u.choose("de.telnetec.modes.SingleAdd()");
        u.click(200, 100);
        u.click(230, 140);
        u.click(400, 200);
        u.choose("de.telnetec.modes.DefineCompass()");
    }

    @AfterEach
    void close() {
        u.close();
    }

    @Test
    void theSpanOfTwoPointsOrOfACircleIsCarriedToTheCenter() {
        u.click(200, 100);
        u.click(230, 140);
        u.click(400, 200);
        assertSame(Compass.class, u.last().construction.getClass());
        assertArrayEquals(new double[] {u.wx(400), u.wy(200), 50 / u.port.scale},
                ViewUser.circle(u.last()), 1e-9);

        // (450,200) is 50 pixels to the right of C, so it lies on the circle just built. Picking
        // it and then A makes a DirectCompass circle of the same radius about A.
        u.click(450, 200);
        u.click(200, 100);
        assertSame(DirectCompass.class, u.last().construction.getClass());
        assertArrayEquals(new double[] {u.wx(200), u.wy(100), 50 / u.port.scale},
                ViewUser.circle(u.last()), 1e-9);
    }

    @Test
    void escapeTakesBackTheSpanAndItsPreview() {
        u.click(200, 100);
        u.click(230, 140);
        // Moving after two picks shows a preview, while A and B stay selected.
        u.move(500, 250);
        assertEquals(2, u.cindy.program.elements.getSelected().size());

        u.escape();
        assertTrue(u.port.overlays.isEmpty());
        assertTrue(u.cindy.program.elements.getSelected().isEmpty());
        int before = u.cindy.program.elements.size();
        // With the span taken back, a click on C adds no element.
        u.click(400, 200);
        assertEquals(before, u.cindy.program.elements.size());
    }
}
