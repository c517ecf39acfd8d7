/*
 * Builds a hand-drawn construction, chooses the simulation tool, and checks which elements get
 * which behaviour, that the masses move, and that choosing another tool puts them back. Elements
 * are added through the SingleAdd tool and each is marked scribbled. Positions are read from
 * homogeneous coordinates while the masses move on their own, so the test polls under a shared
 * deadline.
 */
package app.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.Cindy;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Segment;
import de.telnetec.animations.Gravity;
import de.telnetec.animations.Mass;
import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.modes.SingleAdd;
import org.junit.jupiter.api.Test;

/**
 * The simulation tool gives behaviours to the elements drawn by hand (those with a scribble): a
 * Mass to a big point, a Spring to a line between two masses, Gravity to a segment between two
 * other points; the masses then move, and choosing another tool stops them and puts them back.
 */
class SimulationMoveTest {
    Cindy cindy = Cindy.createInstance();
    MouseTool add = new SingleAdd();

    PGElement scribbled(PGElement e) {
        e.setScribble();
        return e;
    }

    /**
     * The algorithm needs the kernel's geometry before the tool creates its element.
     */
    PGElement build(Element algorithm, PGElement... inputs) {
        algorithm.setGeometry(cindy.getGeometry());
        return scribbled(add.createElement(algorithm, inputs, true));
    }

    /**
     * The free point is placed, constrained and its dependents updated before it is added; size 6
     * makes a mass, size 3 does not.
     */
    PGElement point(double x, double y, int size) {
        FreePoint free = new FreePoint();
        free.createOutputs();
        ((LocusData) free).placeElement(free.getOutputs()[0], new AffineMatrix(x, y, 1));
        ((LocusData) free).applyConstraints();
        ((LocusData) free).applyDependencies();
        PGElement p = build(free);
        p.appearance.setPointSize(size);
        return p;
    }

    /**
     * Dehomogenises: x = re1 / re3, and y below uses re2 the same way.
     */
    static double x(PGElement p) {
        return ((PGFlat) p).coords.re1 / ((PGFlat) p).coords.re3;
    }

    static double y(PGElement p) {
        return ((PGFlat) p).coords.re2 / ((PGFlat) p).coords.re3;
    }

    @Test
    void theToolGivesBehavioursRunsTheMassesAndPutsThemBack() throws Exception {
        add.setKernel(cindy);
        PGElement p = point(-1.5, -4, 6), q = point(1.5, -4, 6);
        PGElement small = point(4, -4, 3);
        PGElement spring = build(new Join(), p, q);
        PGElement gravity = build(new Segment(), point(-6, -6, 3), point(-6, -4, 3));

        SimulationMove tool = new SimulationMove();
        tool.setKernel(cindy);
        cindy.modeHolder.setValue(tool); // chosen in the menu
        try {
            assertTrue(p.attachment instanceof Mass && q.attachment instanceof Mass);
            assertNull(small.attachment, "a small point is no mass");
            assertTrue(spring.attachment instanceof Spring);
            assertTrue(gravity.attachment instanceof Gravity);
            // the spring pulls the masses together and gravity pulls them towards larger y
            long end = System.currentTimeMillis() + 3000;
            // p and q start 3 apart, at -1.5 and 1.5; a shrink to 2.9 shows the spring acting.
            while (x(q) - x(p) > 2.9 && System.currentTimeMillis() < end)
                Thread.sleep(5);
            assertTrue(x(q) - x(p) <= 2.9, "moved together: " + x(p) + " " + x(q));
            // The wait ends once p's stored y passes its start of -4.
            while (y(p) <= -4 && System.currentTimeMillis() < end)
                Thread.sleep(5);
            assertTrue(y(p) > -4, "fell: " + y(p));
        } finally {
            MouseTool move = new de.telnetec.modes.Move();
            move.setKernel(cindy);
            cindy.modeHolder.setValue(move); // another tool chosen
        }
        // Back at their starting points within 1e-9, although they moved before.
        assertEquals(-1.5, x(p), 1e-9);
        assertEquals(-4.0, y(p), 1e-9);
        assertEquals(1.5, x(q), 1e-9);
    }
}
