/*
 * Checks what Meet and CircleBy3 give for degenerate inputs, building every element through one
 * SingleAdd tool on a fresh kernel. Each point starts as a FreePoint placed at homogeneous (x, y,
 * 1) and then goes to createElement with no inputs, like any other element. Results are
 * homogeneous and fixed only up to a factor, so the tests compare ratios of entries or scale their
 * tolerances by another entry.
 */
package de.telnetec.algorithms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.animation.AffineMatrix;
import app.animation.ComplexMatrix3;
import app.animation.Element;
import app.animation.LocusData;
import app.animation.MouseTool;
import de.telnetec.Cindy;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.modes.SingleAdd;
import org.junit.jupiter.api.Test;

/** What the construction rules give when the inputs are in special position. */
class DegenerateInputsTest {
    Cindy cindy = Cindy.createInstance();
    MouseTool tool = new SingleAdd();

    DegenerateInputsTest() {
        // Must run before point or build is called, because both go through this tool.
        tool.setKernel(cindy);
    }

    PGElement point(double x, double y) {
        FreePoint free = new FreePoint();
        free.createOutputs();
        ((LocusData) free).placeElement(free.getOutputs()[0], new AffineMatrix(x, y, 1));
        ((LocusData) free).applyConstraints();
        ((LocusData) free).applyDependencies();
        return tool.createElement(free, new PGElement[0], true);
    }

    PGElement build(Element algorithm, PGElement... inputs) {
        return tool.createElement(algorithm, inputs, true);
    }

    @Test
    void parallelLinesMeetAtInfinityInTheirDirection() {
        // Both lines have slope 1/2: (0,0)-(4,2) and (0,3)-(2,4) are parallel, so their meet has
        // third coordinate 0 and direction (2,1).
        PGElement a = build(new Join(), point(0, 0), point(4, 2));
        PGElement b = build(new Join(), point(0, 3), point(2, 4));
        AffineMatrix m = ((PGFlat) build(new Meet(), a, b)).coords;

        assertEquals(0, m.re3, 1e-12);
        assertEquals(0.5, m.re2 / m.re1, 1e-12);
    }

    @Test
    void aCircleThroughThreeCollinearPointsIsTheirLineWithTheLineAtInfinity() {
        // All three points lie on y = x/2 + 1: 1 = 0 + 1, 2 = 1 + 1 and 4 = 3 + 1.
        PGElement p = point(0, 1), q = point(2, 2), r = point(6, 4);
        ComplexMatrix3 c = ((PGConic) build(new CircleBy3(), p, q, r)).matrix;

        // no quadratic part is left
        assertEquals(0, c.re00, 1e-9 * Math.abs(c.re22));
        assertEquals(0, c.re11, 1e-9 * Math.abs(c.re22));
        assertEquals(0, c.re01, 1e-9 * Math.abs(c.re22));
        // what is left, 2 (a13 x + a23 y) + a33 = 0, is the line y = x / 2 + 1
        assertEquals(0.5, -c.re20 / c.re21, 1e-9);
        assertTrue(Math.abs(c.re22 / (2 * c.re21) + 1) < 1e-9);
    }
}
