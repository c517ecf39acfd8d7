/*
 * Tests the simulation's spring, floor and mass behaviours in two ways. The first writes a small
 * binary scene with DataOutputStream and loads it through FileHistory.loadProgram. It then makes
 * SimulationMove the mode and polls until the free point moves, so it checks only the sign of that
 * first move. The other tests build Mass and Floor behaviours directly and call their step methods
 * by hand, so they can check exact velocities and positions. Positions are read back as affine
 * coordinates from the points' homogeneous ones.
 */
package de.telnetec.animations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.animation.AffineMatrix;
import app.animation.Element;
import app.animation.FileHistory;
import app.animation.LocusData;
import app.animation.MouseTool;
import app.animation.SimulationMove;
import de.telnetec.Cindy;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Join;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.modes.Move;
import de.telnetec.modes.SingleAdd;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SimulationTest {
    Cindy cindy = Cindy.createInstance();

    /**
     * Gives affine x as re1/re3; a point with re3 = 0 would give an infinite or NaN value.
     */
    static double x(PGElement p) {
        return ((PGFlat) p).coords.re1 / ((PGFlat) p).coords.re3;
    }

    static double y(PGElement p) {
        return ((PGFlat) p).coords.re2 / ((PGFlat) p).coords.re3;
    }

    /**
     * A .cns file as SodaLoader reads it: a point flagged not free at (0,-4), a free one at
     * (x,-4), a spring of rest length 2 between them; no gravity, no friction.
     */
    File soda(File file, double x) throws Exception {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(0x50da111f);
            out.writeFloat(0); // friction in percent
            out.writeFloat(0.5f); // the floor's damping
            out.writeFloat(0); // gravity
            out.writeInt(1);
            out.writeInt(0);
            out.writeBoolean(true);
            out.writeFloat(0); // the motor's speed, amplitude, phase
            out.writeFloat(0);
            out.writeFloat(0);
            out.writeInt(2);
            // Writes the fixed point first and the free one second. Only px == 0 is flagged not
            // free, so x must not be 0. File coordinates are 100 times the world ones: x = 3 is
            // written as 300 and y = -4 as -400.
            for (double px : new double[] {0, x}) {
                out.writeBoolean(px == 0); // not free
                out.writeFloat((float) (100 * px));
                out.writeFloat(-400);
                out.writeFloat(0);
                out.writeFloat(0);
            }
            out.writeInt(1);
            out.writeInt(0);
            out.writeInt(1);
            // Also in file units of 100 per world unit, so 200 is a length of 2. With x = 3 the
            // spring is stretched by 1; with x = 1 it is compressed by 1.
            out.writeFloat(200); // rest length 2
            out.writeFloat(0); // phase
            out.writeFloat(0);
        }
        return file;
    }

    /** Loads the file, runs the simulation tool and returns where the free point goes first. */
    double firstMove(File file) throws Exception {
        assertEquals(1, FileHistory.loadProgram(cindy, file));
        // Labels follow the order in which the points were written, so A is the fixed point and B
        // the free one.
        PGElement fixed = cindy.program.getElementByLabel("A");
        PGElement free = cindy.program.getElementByLabel("B");
        double start = x(free);
        MouseTool tool = new SimulationMove();
        tool.setKernel(cindy);
        cindy.modeHolder.setValue(tool);
        try {
            // Nothing here steps the simulation, so the loop waits up to 3 seconds for any change
            // of x. Stopping at the first change makes the return value the direction of the first
            // movement.
            long end = System.currentTimeMillis() + 3000;
            while (x(free) == start && System.currentTimeMillis() < end)
                Thread.sleep(2);
            assertEquals(0.0, x(fixed), 1e-12, "the point flagged not free stays");
            assertEquals(-4.0, y(free), 1e-9);
            return x(free) - start;
        } finally {
            MouseTool move = new Move();
            move.setKernel(cindy);
            cindy.modeHolder.setValue(move);
        }
    }

    @Test
    void aStretchedSpringPullsTheMassInAndACompressedOnePushesItOut(@TempDir Path dir) throws Exception {
        assertTrue(firstMove(soda(dir.resolve("stretched.cns").toFile(), 3)) < 0, "pulled in");
        assertTrue(firstMove(soda(dir.resolve("compressed.cns").toFile(), 1)) > 0, "pushed out");
    }

    PGPoint point(MouseTool add, double x, double y) {
        FreePoint free = new FreePoint();
        free.setGeometry(cindy.getGeometry());
        free.createOutputs();
        ((LocusData) free).placeElement(free.getOutputs()[0], new AffineMatrix(x, y, 1));
        ((LocusData) free).applyConstraints();
        ((LocusData) free).applyDependencies();
        return (PGPoint) add.createElement(free, new PGElement[0], true);
    }

    Mass mass(PGPoint p) {
        Mass m = new Mass();
        m.setKernel(cindy);
        m.setParams(p, new Complex(1), new Complex(1), Boolean.FALSE); // as a file sets it: no friction
        m.init();
        // Registered for phases 3 and 5, the two phases the gravity test steps by hand, in that
        // order, each frame.
        cindy.simulation.addBehavior(m, 3);
        cindy.simulation.addBehavior(m, 5);
        return m;
    }

    @Test
    void aMassBelowTheFloorIsPutBackAndBounces() {
        MouseTool add = new SingleAdd();
        add.setKernel(cindy);
        Element join = new Join();
        join.setGeometry(cindy.getGeometry());
        PGLine line = (PGLine) add.createElement(join, new PGElement[] {point(add, -5, 1), point(add, 5, 1)}, true);
        Floor floor = new Floor();
        floor.setKernel(cindy);
        // For the mass at y = 1.2 the expected numbers trace as y0 = 1 - 0.01 = 0.99, vy = -0.8 ·
        // 0.3 = -0.24 and vx = 0.5 · 0.2 = 0.1. The mass at y = 0.5 is on the other side of the
        // line y = 1 and keeps its values.
        floor.setParams(line, new Complex(0.5), new Complex(0.8), new Complex(0.01)); // as a file sets it
        Mass below = mass(point(add, 0, 1.2)), above = mass(point(add, 2, 0.5));
        below.vx = above.vx = 0.2;
        below.vy = above.vy = 0.3;

        floor.step(4);

        assertEquals(0.99, below.y0, 1e-12);
        assertEquals(-0.24, below.vy, 1e-12);
        assertEquals(0.1, below.vx, 1e-12);
        assertEquals(0.5, above.y0, 1e-12);
        assertEquals(0.3, above.vy, 1e-12);
        assertEquals(0.2, above.vx, 1e-12);
    }

    @Test
    void aMassFallsByTheEnvironmentsGravityLessItsFriction() {
        MouseTool add = new SingleAdd();
        add.setKernel(cindy);
        PGPoint p = point(add, 0, -4);
        Mass m = mass(p);
        m.environment = cindy.simulation.getEnvironment();
        // Only 0.01 and 0.1 appear in the expected numbers. Each frame adds 0.01 to vy and keeps
        // 0.9 of the sum, then the point moves by the new vy, so y ends at -4 + 0.009 + 0.0171.
        m.environment.setParams(new Complex(0.2), new Complex(0.01), new Complex(0.1));

        for (int frame = 0; frame < 2; frame++) {
            m.step(3);
            m.step(5);
        }
        // v1 = 0.01 * 0.9, v2 = (v1 + 0.01) * 0.9
        assertEquals(0.0171, m.vy, 1e-12);
        assertEquals(-4 + 0.009 + 0.0171, y(p), 1e-12);
        assertEquals(0.0, x(p), 1e-12);
    }
}
