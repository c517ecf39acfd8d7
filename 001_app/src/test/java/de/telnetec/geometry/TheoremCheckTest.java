/*
 * The program checks every element built through the construction helper, and the console,
 * registered as a program listener, collects the reports as text. Each test builds one element a
 * check should catch next to a free look-alike that only happens to fit the same relation. It then
 * asserts that only the built element is reported and attached.
 */
package de.telnetec.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.animation.ConsoleFrame;
import de.telnetec.TestConstruction;
import de.telnetec.algorithms.CircleBy3;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Orthogonal;
import org.junit.jupiter.api.Test;

/**
 * The automatic checks (EqualPoints, PointLineIncidence, Orthogonality) as the program runs them
 * on every element built with a tool, reported in the console that OpenConsole opens.
 */
class TheoremCheckTest {
    TestConstruction t = new TestConstruction(false);
    ConsoleFrame console = new ConsoleFrame();

    TheoremCheckTest() {
        t.cindy.program.addListener(console);
    }

    String report() {
        // Trimmed, so surrounding whitespace does not affect the comparisons.
        return console.textArea.getText().trim();
    }

    @Test
    void equalPointsAreFoundAndLookAlikesAreNot() {
        PGElement a = t.point(0, 0), b = t.point(4, 2);
        PGElement m = t.build(new Mid(), a, b);
        PGElement lookAlike = t.point(2, 1);
        assertNotSame(m, lookAlike);
        assertEquals("", report(), "a free point on the midpoint is no theorem");
        // Building the midpoint of A and B a second time returns the existing element, and only
        // then is the equality reported.
        assertSame(m, t.build(new Mid(), a, b), "the midpoint built again is the one there");
        assertTrue(report().startsWith(m + " equals "), report());
    }

    @Test
    void pointOnALineIsReportedAndAPointMerelyOnItIsNot() {
        PGElement a = t.point(0, 0), b = t.point(4, 2);
        PGElement line = t.build(new Join(), a, b);
        PGElement onIt = t.point(2, 1);
        assertEquals("", report(), "a free point that happens to lie on the line");
        assertFalse(line.observers.contains(onIt));
        PGElement m = t.build(new Mid(), a, b);
        assertEquals(m + " lies on " + line + ".", report());
        assertTrue(line.observers.contains(m));
    }

    @Test
    void orthogonalLinesAreReportedAndLinesThatLookOrthogonalAreNot() {
        PGElement a = t.point(0, 0), b = t.point(4, 2);
        PGElement line = t.build(new Join(), a, b);
        // (5,0)-(3,4) has direction (-2,4). Its dot product with AB's direction (4,2) is -8 + 8 =
        // 0, so the line is orthogonal, but only by where its points were placed.
        PGElement looksOrthogonal = t.build(new Join(), t.point(5, 0), t.point(3, 4));
        assertEquals("", report());
        assertFalse(line.subscribers.contains(looksOrthogonal));
        PGElement perpendicular = t.build(new Orthogonal(), line, a);
        assertEquals("orthogonal", report());
        assertTrue(line.subscribers.contains(perpendicular));
    }

    @Test
    void aPointOnACircleIsReportedAndThePointsACircleIsBuiltThroughAreNotDeniedIt() {
        PGElement a = t.point(1, 0.5), b = t.point(3, 2);
        // The circle about the midpoint of A and B through A has AB as its diameter, so B lies on
        // it even though it was not used to build it.
        PGElement circle = t.build(new CircleMP(), t.build(new Mid(), a, b), a);
        assertEquals(b + " lies on " + circle + ".", report(), "the circle on AB as diameter passes through B");
        t.build(new CircleBy3(), a, b, t.point(0, 4));
        // The report stays the same: A and B lie on the new circle, but as points it is built
        // through they are not reported.
        assertEquals(b + " lies on " + circle + ".", report(), "nothing said of the points it is built through");
    }
}
