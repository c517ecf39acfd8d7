package de.telnetec.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.animation.AffineMatrix;
import app.animation.ConsoleFrame;
import app.animation.Element;
import app.animation.LocusData;
import app.animation.MouseTool;
import de.telnetec.Cindy;
import de.telnetec.algorithms.CircleBy3;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.modes.SingleAdd;
import org.junit.jupiter.api.Test;

/**
 * The automatic checks (EqualPoints, PointLineIncidence, Orthogonality) as the program runs them
 * on every element built with a tool, reported in the console that OpenConsole opens.
 */
class TheoremCheckTest {
    Cindy cindy = Cindy.createInstance();
    MouseTool tool = new SingleAdd();
    ConsoleFrame console = new ConsoleFrame();

    TheoremCheckTest() {
        tool.setKernel(cindy);
        cindy.program.addListener(console);
    }

    PGElement build(Element algorithm, PGElement... inputs) {
        algorithm.setGeometry(cindy.getGeometry());
        return tool.createElement(algorithm, inputs, true);
    }

    PGElement point(double x, double y) {
        FreePoint free = new FreePoint();
        free.createOutputs();
        ((LocusData) free).placeElement(free.getOutputs()[0], new AffineMatrix(x, y, 1));
        ((LocusData) free).applyConstraints();
        ((LocusData) free).applyDependencies();
        return build(free);
    }

    String report() {
        return console.textArea.getText().trim();
    }

    @Test
    void equalPointsAreFoundAndLookAlikesAreNot() {
        PGElement a = point(0, 0), b = point(4, 2);
        PGElement m = build(new Mid(), a, b);
        PGElement lookAlike = point(2, 1);
        assertNotSame(m, lookAlike);
        assertEquals("", report(), "a free point on the midpoint is no theorem");
        assertSame(m, build(new Mid(), a, b), "the midpoint built again is the one there");
        assertTrue(report().startsWith(m + " equals "), report());
    }

    @Test
    void pointOnALineIsReportedAndAPointMerelyOnItIsNot() {
        PGElement a = point(0, 0), b = point(4, 2);
        PGElement line = build(new Join(), a, b);
        PGElement onIt = point(2, 1);
        assertEquals("", report(), "a free point that happens to lie on the line");
        assertFalse(line.observers.contains(onIt));
        PGElement m = build(new Mid(), a, b);
        assertEquals(m + " lies on " + line + ".", report());
        assertTrue(line.observers.contains(m));
    }

    @Test
    void orthogonalLinesAreReportedAndLinesThatLookOrthogonalAreNot() {
        PGElement a = point(0, 0), b = point(4, 2);
        PGElement line = build(new Join(), a, b);
        PGElement looksOrthogonal = build(new Join(), point(5, 0), point(3, 4));
        assertEquals("", report());
        assertFalse(line.subscribers.contains(looksOrthogonal));
        PGElement perpendicular = build(new Orthogonal(), line, a);
        assertEquals("orthogonal", report());
        assertTrue(line.subscribers.contains(perpendicular));
    }

    @Test
    void aPointOnACircleIsReportedAndThePointsACircleIsBuiltThroughAreNotDeniedIt() {
        PGElement a = point(1, 0.5), b = point(3, 2);
        PGElement circle = build(new CircleMP(), build(new Mid(), a, b), a);
        assertEquals(b + " lies on " + circle + ".", report(), "the circle on AB as diameter passes through B");
        build(new CircleBy3(), a, b, point(0, 4));
        assertEquals(b + " lies on " + circle + ".", report(), "nothing said of the points it is built through");
    }
}
