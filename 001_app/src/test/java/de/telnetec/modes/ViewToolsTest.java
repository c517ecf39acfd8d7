/*
 * Exercises the tools that change the view or the selection: ZoomIn and ZoomOut at a clicked spot,
 * Translation by a drag, and Select with and without Shift. Zooming may finish after the click
 * returns, so zoomAt polls until the zoom is over before the scale is checked.
 */
package de.telnetec.modes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.InputEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Tools that move the Euclidean view or the selection rather than build. */
class ViewToolsTest {
    ViewUser u = new ViewUser();

    @AfterEach
    void close() {
        u.close();
    }

    void zoomAt(ZoomMode zoom, int x, int y) throws InterruptedException {
        double before = u.port.scale;
        u.click(x, y);
        // Polls every 10 ms for up to 200 rounds, about two seconds, while the tool reports that
        // it is zooming or the scale is still unchanged. On timeout it simply returns and the
        // assertions fail.
        for (int i = 0; i < 200 && (zoom.zooming || u.port.scale == before); i++)
            Thread.sleep(10);
    }

    @Test
    void zoomKeepsTheClickedSpotAndTranslationShiftsTheView() throws InterruptedException {
        double wx = u.wx(300), wy = u.wy(200), scale = u.port.scale;

        zoomAt((ZoomMode) u.choose("de.telnetec.modes.ZoomIn()"), 300, 200);
        assertEquals(scale * 1.4, u.port.scale, 1e-9);
        // The origin holds whole pixels, so the kept spot may drift by up to one pixel, given here
        // in world units.
        assertEquals(wx, u.wx(300), 1.0 / u.port.scale);
        assertEquals(wy, u.wy(200), 1.0 / u.port.scale);

        zoomAt((ZoomMode) u.choose("de.telnetec.modes.ZoomOut()"), 300, 200);
        // The factors multiply: 1.4 then 0.7 leaves 0.98 of the starting scale.
        assertEquals(scale * 1.4 * 0.7, u.port.scale, 1e-9);

        int ox = u.port.origin.x, oy = u.port.origin.y;
        u.choose("de.telnetec.modes.Translation()");
        u.drag(300, 200, 260, 240);
        assertEquals(ox - 40, u.port.origin.x);
        assertEquals(oy + 40, u.port.origin.y);
    }

    @Test
    void selectTakesTheClickedElementAndShiftAddsToIt() {
        u.choose("de.telnetec.modes.SingleAdd()");
        u.click(200, 100);
        u.click(300, 100);
        u.click(200, 200);
        u.choose("de.telnetec.modes.Select()");

        u.click(200, 100);
        assertEquals("[\"A\"]", u.cindy.program.elements.getSelected().toString());
        // A plain click replaces the selection rather than adding to it.
        u.click(300, 100);
        assertEquals("[\"B\"]", u.cindy.program.elements.getSelected().toString());
        u.click(200, 200, InputEvent.SHIFT_MASK);
        assertEquals("[\"B\", \"C\"]", u.cindy.program.elements.getSelected().toString());
        u.click(500, 250);
        assertEquals("[]", u.cindy.program.elements.getSelected().toString());
    }
}
