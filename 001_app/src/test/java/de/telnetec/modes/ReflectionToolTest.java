/*
 * Builds four points, the line AB and a circle of 50 pixels about A, then reflects with
 * DefineReflection. The reflect helper clicks the mirror first and the object second. The test
 * checks the image point's world position for each kind of mirror.
 */
package de.telnetec.modes;

import static de.telnetec.TestConstruction.xy;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Reflection: the first pick is the mirror (a point, a line or a circle), the second its object. */
class ReflectionToolTest {
    ViewUser u = new ViewUser();

    @AfterEach
    void close() {
        u.close();
    }

    void reflect(int mirrorX, int mirrorY, int x, int y) {
        u.choose("de.telnetec.modes.DefineReflection()");
        u.click(mirrorX, mirrorY);
        u.click(x, y);
    }

    @Test
    void aPointIsMirroredInALineInAPointAndInACircle() {
        // A(200,100) B(300,100) C(250,180) D(200,150); line AB; circle about A through D (50 px)
        u.choose("de.telnetec.modes.SingleAdd()");
        u.click(200, 100);
        u.click(300, 100);
        u.click(250, 180);
        u.click(200, 150);
        u.choose("de.telnetec.modes.Define(de.telnetec.algorithms.Join)");
        u.click(200, 100);
        u.click(300, 100);
        u.choose("de.telnetec.modes.Define(de.telnetec.algorithms.CircleMP)");
        u.click(200, 100);
        u.click(200, 150);

        // (260,100) is on AB but on neither point, so the line is the mirror, and C at y 180 goes
        // to y 20.
        reflect(260, 100, 250, 180);
        assertArrayEquals(new double[] {u.wx(250), u.wy(20)}, xy(u.last()), 1e-9);
        // Mirrored in A, C becomes 2A - C = (150,20).
        reflect(200, 100, 250, 180);
        assertArrayEquals(new double[] {u.wx(150), u.wy(20)}, xy(u.last()), 1e-9);
        // B lies 100 px from the center: its inverse lies 50 * 50 / 100 px from it
        reflect(200, 50, 300, 100);
        assertArrayEquals(new double[] {u.wx(225), u.wy(100)}, xy(u.last()), 1e-9);
    }
}
