/*
 * Runs each selection filter in turn on three points, a Join line, a segment and a circle, and
 * checks the selection that results; each filter replaces the previous selection rather than
 * adding to it.
 */
package de.telnetec.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.animation.ViewBase;
import de.telnetec.TestConstruction;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Segment;
import de.telnetec.geometry.PGElement;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class SelectTest {
    TestConstruction t = new TestConstruction();
    PGElement a = t.point(0, 0), b = t.point(4, 0), c = t.point(0, 3);
    PGElement line = t.build(new Join(), a, b);
    PGElement segment = t.build(new Segment(), b, c);
    PGElement circle = t.build(new CircleMP(), a, c);

    /**
     * Performs the action bound to the test's kernel and returns the selected elements in program
     * order.
     */
    List<PGElement> after(ViewBase action) {
        t.entry(action).perform(null);
        return t.cindy.program.elements.getSelected();
    }

    @Test
    void eachFilterSelectsItsKindAndDropsTheRest() {
        // Starting with the circle selected shows that SelectPoints drops it.
        t.select(circle);
        assertEquals(Arrays.asList(a, b, c), after(new SelectPoints()));
        assertEquals(Arrays.asList(line, segment), after(new SelectLines()));
        assertEquals(Arrays.asList(circle), after(new SelectConics()));
        assertEquals(Arrays.asList(a, b, c, line, segment, circle), after(new SelectAll()));
        assertEquals(Arrays.asList(), after(new SelectNone()));
    }
}
