package app.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.Cindy;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.Segment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.modes.SingleAdd;
import org.junit.jupiter.api.Test;

/** The animator as the animation tool and the applet set it up, stepped tick by tick. */
class AnimatorTest {
    Cindy cindy = Cindy.createInstance();
    MouseTool add = new SingleAdd();

    PGElement build(Element algorithm, PGElement... inputs) {
        algorithm.setGeometry(cindy.getGeometry());
        return add.createElement(algorithm, inputs, true);
    }

    /** A free point, or a point on the road, as the point tool builds it. */
    PGElement point(Element e, double x, double y, PGElement... road) {
        e.setGeometry(cindy.getGeometry());
        e.setInputs(road);
        e.createOutputs();
        ((LocusData) e).placeElement(e.getOutputs()[0], new AffineMatrix(x, y, 1));
        ((LocusData) e).applyConstraints();
        ((LocusData) e).applyDependencies();
        return add.createElement(e, road, true);
    }

    static double x(PGElement p) {
        return ((PGFlat) p).coords.re1 / ((PGFlat) p).coords.re3;
    }

    static double y(PGElement p) {
        return ((PGFlat) p).coords.re2 / ((PGFlat) p).coords.re3;
    }

    @Test
    void aPointOnACircleGoesRoundItByTheSpeedAndStopPutsItBack() {
        add.setKernel(cindy);
        PGElement circle = build(new CircleMP(), point(new FreePoint(), 1, 1), point(new FreePoint(), 5, 1));
        PGElement mover = point(new PointOnCircle(), 1, 5, circle);
        double startX = x(mover), startY = y(mover);

        Animator animator = new Animator();
        animator.assignMover(mover, circle);
        animator.setSpeed(500); // 5 degrees a tick
        animator.prepareMotion();
        double last = Double.NaN;
        for (int tick = 0; tick < 5; tick++) {
            animator.advance(50);
            assertEquals(4.0, Math.hypot(x(mover) - 1, y(mover) - 1), 1e-9, "on the circle");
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
        add.setKernel(cindy);
        PGElement segment = build(new Segment(), point(new FreePoint(), -2, 0), point(new FreePoint(), 2, 0));
        PGElement mover = point(new PointOnLine(), 1, 0, segment);

        Animator animator = new Animator(); // as the applet's mover, road, animspeed parameters set it up
        animator.setProgram(cindy.program);
        animator.setCindy(cindy);
        animator.configure(mover, segment, null, 2000); // a tenth of the segment a tick
        animator.prepareMotion();
        double min = 0, max = 0, last = x(mover);
        int turns = 0, direction = 0;
        for (int tick = 0; tick < 40; tick++) {
            animator.advance(50);
            double step = x(mover) - last;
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
