/*
 * Builds the two diagonals of the square (0,0)-(4,4) through the SingleAdd tool and meets them. It
 * checks that the meet is registered under its label and lies at (2,2).
 */
package de.telnetec.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.animation.AffineMatrix;
import app.animation.Element;
import app.animation.LocusData;
import app.animation.MouseTool;
import de.telnetec.Cindy;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Meet;
import de.telnetec.modes.SingleAdd;
import org.junit.jupiter.api.Test;

class ProgramTest {
    Cindy cindy = Cindy.createInstance();
    /**
     * Gets its kernel only at the start of the test, so point and build must not run before that.
     */
    MouseTool tool = new SingleAdd();

    PGElement build(Element algorithm, PGElement... inputs) {
        // Each algorithm gets the kernel's geometry before createElement builds it.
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

    @Test
    void meetOfTwoJoinsIsComputedFromTheFreePoints() {
        tool.setKernel(cindy);
        PGElement ab = build(new Join(), point(0, 0), point(4, 4));
        PGElement cd = build(new Join(), point(0, 4), point(4, 0));
        PGPoint m = (PGPoint) build(new Meet(), ab, cd);

        assertSame(m, cindy.program.getElementByLabel(m.name));
        AffineMatrix p = new AffineMatrix();
        p.set(m.coords);
        // After reciprocalThird, the first two entries are expected to be the affine x and y: y =
        // x and y = 4 - x meet at (2,2).
        p.reciprocalThird();
        assertEquals(2.0, p.re1, 1e-9);
        assertEquals(2.0, p.re2, 1e-9);
    }
}
