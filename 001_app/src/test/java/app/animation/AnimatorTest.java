/*
 * Checks that the animator moves a point along its road one tick at a time. The circle test sets
 * the animator up through assignMover and setSpeed. The segment test sets it up the way the applet
 * does: program, kernel, then configure. Both tests call prepareMotion before the first advance
 * and read the mover's coordinates after every advance. The circle test also checks that finish
 * returns the mover to where it started.
 */
package app.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.Cindy;
import de.telnetec.TestConstruction;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.Segment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import org.junit.jupiter.api.Test;

/** The animator as the animation tool and the applet set it up, stepped tick by tick. */
class AnimatorTest {
    TestConstruction construction = new TestConstruction(false);
    Cindy cindy = construction.cindy;

    /**
     * Divides the first homogeneous coordinate by the third to get the Euclidean x. The cast fails
     * for anything that is not a PGFlat, and a zero third coordinate gives an infinite or NaN
     * result.
     */
    static double x(PGElement p) {
        return ((PGFlat) p).coords.re1 / ((PGFlat) p).coords.re3;
    }

    static double y(PGElement p) {
        return ((PGFlat) p).coords.re2 / ((PGFlat) p).coords.re3;
    }

    @Test
    void aPointOnACircleGoesRoundItByTheSpeedAndStopPutsItBack() {
        PGElement circle = construction.build(new CircleMP(), construction.point(1, 1), construction.point(5, 1));
        PGElement mover = construction.point(new PointOnCircle(), 1, 5, circle);
        double startX = x(mover), startY = y(mover);

        Animator animator = new Animator();
        animator.assignMover(mover, circle);
        animator.setSpeed(500); // 5 degrees a tick
        animator.prepareMotion();
        // NaN marks that there is no previous angle yet, so tick 0 only records one.
        double last = Double.NaN;
        for (int tick = 0; tick < 5; tick++) {
            animator.advance(50);
            assertEquals(4.0, Math.hypot(x(mover) - 1, y(mover) - 1), 1e-9, "on the circle");
            // atan2(dx, dy) measures the angle from the vertical through the centre (1, 1), so the
            // start point (1, 5) sits at angle 0.
            double angle = Math.atan2(x(mover) - 1, y(mover) - 1);
            if (tick > 0)
                assertEquals(Math.toRadians(5), Math.IEEEremainder(angle - last, 2 * Math.PI), 1e-9);
            last = angle;
        }

        animator.finish();
        assertEquals(startX, x(mover), 1e-9);
        assertEquals(startY, y(mover), 1e-9);
    }

    @Test
    void aPointOnASegmentTurnsAtBothEnds() {
        PGElement segment = construction.build(new Segment(), construction.point(-2, 0), construction.point(2, 0));
        PGElement mover = construction.point(new PointOnLine(), 1, 0, segment);

        Animator animator = new Animator(); // as the applet's mover, road, animspeed parameters set it up
        animator.setProgram(cindy.program);
        animator.setCindy(cindy);
        animator.configure(mover, segment, null, 2000); // a tenth of the segment a tick
        animator.prepareMotion();
        // min and max start at 0 rather than the start x of 1, so they reach -2 and 2 only if the
        // mover actually touches both ends.
        double min = 0, max = 0, last = x(mover);
        int turns = 0, direction = 0;
        for (int tick = 0; tick < 40; tick++) {
            animator.advance(50);
            double step = x(mover) - last;
            // A turn is a step whose sign is opposite to the last nonzero direction. A zero step,
            // such as resting at an end, leaves the direction unchanged. At 0.4 a tick, one
            // end-to-end run takes about 10 ticks, so 40 ticks leave room for three or more turns.
            if (step * direction < 0)
                turns++;
            if (step != 0)
                direction = step > 0 ? 1 : -1;
            min = Math.min(min, x(mover));
            max = Math.max(max, x(mover));
            last = x(mover);
            assertEquals(0.0, y(mover), 1e-9);
        }
        assertEquals(-2.0, min, 1e-9);
        assertEquals(2.0, max, 1e-9);
        assertTrue(turns >= 3, turns + " turns");
    }
}
