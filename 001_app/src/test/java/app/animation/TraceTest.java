/*
 * Puts a Euclidean port into a frame, moves a point round a circle with an Animator, and checks
 * the views that a traced midpoint leaves. The traced position at each tick is recorded, and every
 * view in the port is matched to one of them, showing that the copies stay frozen at past
 * positions and that only the latest survive.
 */
package app.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.Cindy;
import de.telnetec.TestConstruction;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Complex;
import de.telnetec.ports.EuclideanPort;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A traced element leaves fading copies of its view in the port while the animation moves it. */
class TraceTest {
    TestConstruction construction = new TestConstruction(false);
    Cindy cindy = construction.cindy;
    EuclideanPort port = new EuclideanPort();
    Frame frame = new Frame();

    /**
     * appletMode is static, so it is reset after the test; disposing the frame releases its native
     * resources.
     */
    @AfterEach
    void noApplet() {
        FileVisitor.appletMode = false;
        frame.dispose();
    }

    @Test
    void aTracedPointLeavesItsLastPositionsBehindAndTheMoverNone() {
        FileVisitor.appletMode = true; // the port manager puts the port into no window of its own
        frame.add(port);
        // addNotify makes the frame and the port inside it displayable without showing the frame.
        frame.addNotify();
        port.setCindy(cindy);
        port.setSize(600, 400);
        cindy.viewManager.openPort(port);
        PGElement circle = construction.build(new CircleMP(), construction.point(0, 0), construction.point(4, 0));
        PGElement mover = construction.point(new PointOnCircle(), 0, 4, circle);
        // The tracer is the midpoint of (6, 0) and the mover, so it moves whenever the mover does.
        PGElement tracer = construction.build(new Mid(), construction.point(6, 0), mover);
        tracer.traceOn();
        tracer.traceParam(new Complex(3), new Complex(1), new Complex(1.0)); // the track keeps 3 copies

        Animator animator = new Animator();
        animator.assignMover(mover, circle);
        animator.setConstruction(port);
        // Called once the mover and the port are set, before the first advance.
        animator.prepareMotion();
        List<double[]> positions = new ArrayList<>();
        for (int tick = 0; tick < 6; tick++) {
            animator.advance(50); // moves the point and refreshes the ports
            AffineMatrix c = ((PGFlat) tracer).coords;
            positions.add(new double[] {c.re1 / c.re3, c.re2 / c.re3});
        }

        // a copy for each tick, frozen where the point was; those of the first ticks have faded out
        List<Integer> ticks = new ArrayList<>();
        // Every view left in the port must be a fading copy of the tracer, none of the circle, the
        // other points or the mover.
        for (Object o : port.views) {
            PointDisplay copy = (PointDisplay) o;
            assertTrue(copy.element == tracer && copy.fading, "a fading copy of the traced point");
            for (int t = 0; t < positions.size(); t++)
                if (Math.abs(positions.get(t)[0] - copy.position.re1 / copy.position.re3) < 1e-9
                        && Math.abs(positions.get(t)[1] - copy.position.re2 / copy.position.re3) < 1e-9)
                    ticks.add(t);
        }
        // Every copy matches a recorded tick, so no copy stands where the tracer never was.
        assertEquals(port.views.size(), ticks.size(), "each copy stands where the point was at a tick");
        assertTrue(ticks.contains(5) && ticks.contains(4) && ticks.contains(3), "the last ticks " + ticks);
        // With three copies kept, ticks 3 to 5 remain while ticks 0 and 1 are gone.
        assertTrue(!ticks.contains(0) && !ticks.contains(1), "the first ticks faded out " + ticks);
    }
}
