/*
 * Drives the angle tools with screen clicks through ViewUser. Once a tool is chosen, each pick
 * clicks AB on A's side and then CD at a given spot. The tests then check the angle or bisector
 * made from that pair of picks.
 */
package de.telnetec.modes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.animation.AngleElement;
import de.telnetec.algorithms.AngularBisector;
import de.telnetec.geometry.PGElement;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Angle and angle bisector: two lines are picked, and the spots where they are picked tell which
 * of the two angles between them is meant. Lines AB (A(200,150), B(300,200)) and CD (C(200,250),
 * D(300,100)) cross at (250,175); on the screen AB runs at 153.43 degrees towards A and CD at
 * 236.31 degrees towards C and 56.31 degrees towards D.
 */
class AngleToolsTest {
    ViewUser u = new ViewUser();

    @BeforeEach
    void twoLines() {
        u.twoCrossingLines();
    }

    @AfterEach
    void close() {
        u.close();
    }

    /** Picks AB on A's side, then CD at (x,y), moving there first as a hand does. */
    PGElement pick(int x, int y) {
        // (220,160) lies on AB, whose screen slope from A is 1/2: 150 + 20/2 = 160.
        u.click(220, 160);
        u.move(x, y);
        u.click(x, y);
        return u.last();
    }

    @Test
    void theAngleIsTheOneBetweenThePickedSides() {
        u.choose("de.telnetec.modes.DefineAngle()");
        AngleElement towardsC = (AngleElement) u.el("α0");
        assertEquals(null, towardsC);

        // (230,205) lies on CD on C's side (250 - 1.5 · 30 = 205), so the angle runs from 153.43
        // to 236.31 degrees, which is 82.88 degrees.
        pick(230, 205);
        assertEquals(236.31 - 153.43, Math.toDegrees(((AngleElement) u.el("α0")).value.re), 0.01);
        // (280,130) lies on CD on D's side (250 - 1.5 · 80 = 130), giving 153.43 - 56.31 = 97.12
        // degrees under the next label, α1.
        pick(280, 130);
        assertEquals(153.43 - 56.31, Math.toDegrees(((AngleElement) u.el("α1")).value.re), 0.01);
    }

    @Test
    void theBisectorHalvesThePickedAngle() {
        u.choose("de.telnetec.modes.DefineAngularBisector()");
        PGElement bisector = pick(230, 205);
        assertSame(AngularBisector.class, bisector.construction.getClass());
        // direction (153.43 + 236.31) / 2 on the screen; world y grows downwards
        double slope = -Math.tan(Math.toRadians((153.43 + 236.31) / 2));
        assertEquals(slope, ViewUser.line(bisector)[0], 1e-3);
    }
}
