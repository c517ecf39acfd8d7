/*
 * Opens the Inspector on a selected point through the Inspect action and drives its static slider
 * ranges, checking that each slider writes only its own field of the point's appearance. All
 * window work runs on the event dispatch thread.
 */
package app.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.telnetec.TestConstruction;
import de.telnetec.actions.Inspect;
import de.telnetec.geometry.PGElement;
import java.awt.EventQueue;
import java.awt.Window;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The Inspector, opened on a selected point as Edit/Inspector opens it, edits its appearance. */
class InspectorTest {
    TestConstruction t = new TestConstruction();
    PGElement p = t.point(1, 2);

    /**
     * Disposes every window, the Inspector included, so none outlives the test.
     */
    @AfterEach
    void close() throws Exception {
        EventQueue.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    @Test
    void theVisibilityAndThePointSizeSlidersEachEditTheirOwnValue() throws Exception {
        t.select(p);
        EventQueue.invokeAndWait(() -> t.entry(new Inspect()).perform(null));
        int visibility = p.appearance.visibility;

        // the sliders' models change as a drag on them changes them
        EventQueue.invokeAndWait(() -> Inspector.pointSizeRange.applyValue(8, false));
        assertEquals(8, p.appearance.pointSize);
        // The visibility read before the drag must not move when the point size does.
        assertEquals(visibility, p.appearance.visibility);

        EventQueue.invokeAndWait(() -> Inspector.visibilityRange.applyValue(3, false));
        assertEquals(3, p.appearance.visibility);
        assertEquals(8, p.appearance.pointSize);
    }
}
