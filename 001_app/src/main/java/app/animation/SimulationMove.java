/*
 * Move mode that, when activated, walks every program element and attaches a physics behavior
 * chosen from its construction and tags. It registers these with the kernel's simulation and
 * restarts it; deactivation stops the simulation and rebuilds the views. Free points become a Sun
 * or SunBehavior by tag, or a Mass when large. Joins become springs between two masses or bouncers
 * when neither end is a mass. Segments become velocities from a mass, links between sun behaviors,
 * or gravity.
 */
package app.animation;

import de.telnetec.Cindy;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Segment;
import de.telnetec.animations.Bouncer;
import de.telnetec.animations.Gravity;
import de.telnetec.animations.Mass;
import de.telnetec.animations.Spring;
import de.telnetec.animations.Sun;
import de.telnetec.animations.Velocity;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.modes.Move;

import java.util.Vector;

public class SimulationMove extends Move {

    /**
     * An element that already has an attachment is only reset before returning, so activating the
     * mode again doesn't register a second behavior.
     */
    public void createElementAnimation(final PGElement pgelement) {

        if (pgelement.attachment != null) {
            pgelement.attachment.reset();
            return;
        }

        // Only elements whose scribble is a Scribble take part; all others are left untouched.
        if (pgelement.scribble instanceof Scribble) {
            if (pgelement.construction instanceof FreePoint) {
                /* FULL */
                if (pgelement.hasTag("Full")) {
                    final Sun sun = new Sun();
                    sun.setKernel(super.kernel);
                    pgelement.attachment = sun;
                    sun.point = (PGPoint) pgelement;
                    super.kernel.simulation.addBehavior(sun, 2);
                    sun.point.appearance.setColor(5);
                    sun.masses = super.kernel.simulation.masses;
                    return;
                }
                /* SLASH */
                if (pgelement.hasTag("Slash")) {
                    final SunBehavior sunBehavior = new SunBehavior();
                    sunBehavior.setKernel(super.kernel);
                    pgelement.attachment = sunBehavior;
                    sunBehavior.center = (PGPoint) pgelement;
                    super.kernel.simulation.addBehavior(sunBehavior, 2);
                    sunBehavior.center.appearance.setColor(0);
                    sunBehavior.masses = super.kernel.simulation.masses;
                    return;
                }
                /* BACKSLASH */
                if (pgelement.hasTag("BackSlash")) {
                    final SunBehavior sunBehavior = new SunBehavior();
                    sunBehavior.setKernel(super.kernel);
                    pgelement.attachment = sunBehavior;
                    sunBehavior.center = (PGPoint) pgelement;
                    super.kernel.simulation.addBehavior(sunBehavior, 2);
                    sunBehavior.center.appearance.setColor(1);
                    sunBehavior.masses = super.kernel.simulation.masses;
                    return;
                }

                /* Mass */
                if (pgelement.appearance.pointSize > 4 && pgelement.attachment == null) {
                    final Mass mass = new Mass();
                    mass.setKernel(super.kernel);
                    pgelement.attachment = mass;
                    mass.point = (PGPoint) pgelement;
                    mass.environment = super.kernel.simulation.getEnvironment();
                    super.kernel.simulation.addBehavior(mass, 3);
                    super.kernel.simulation.addBehavior(mass, 5);
                }
            }

            /* Spring */
            if (pgelement.construction instanceof Join) {
                final Join construction = (Join) pgelement.construction;
                if (((PGElement) construction.startPoint).attachment instanceof Mass
                    && ((PGElement) construction.endPoint).attachment instanceof Mass) {
                    final Spring spring = new Spring();
                    pgelement.attachment = spring;
                    spring.setKernel(super.kernel);
                    spring.line = (PGLine) pgelement;
                    spring.point1 = construction.startPoint;
                    spring.point2 = construction.endPoint;
                    spring.motor = super.kernel.simulation.getMotor();
                    spring.environment = super.kernel.simulation.getEnvironment();
                    super.kernel.simulation.addBehavior(spring, 2);
                    // The wiggle tag switches the spring to type 1 and resets it right away.
                    if (pgelement.hasTag("wiggle")) {
                        spring.type = 1;
                        spring.reset();
                    }
                }
            }

            /* Bouncer */
            if (pgelement.construction instanceof Join) {
                final Join construction = (Join) pgelement.construction;
                if (!(((PGElement) construction.startPoint).attachment instanceof Mass)
                    && !(((PGElement) construction.endPoint).attachment instanceof Mass)) {
                    final Bouncer bouncer = new Bouncer();
                    bouncer.setKernel(super.kernel);
                    pgelement.attachment = bouncer;
                    bouncer.line = (PGLine) pgelement;
                    bouncer.pointA = construction.startPoint;
                    bouncer.pointB = construction.endPoint;
                    bouncer.masses = super.kernel.simulation.masses;
                    pgelement.appearance.setColor(1);
                    super.kernel.simulation.addBehavior(bouncer, 4);
                }
            }

            /* Velocity */
            if (pgelement.construction instanceof Segment) {
                final Segment segment = (Segment) pgelement.construction;
                if (((PGElement) segment.startPoint).attachment instanceof Mass) {
                    if (!(((PGElement) segment.endPoint).attachment instanceof Mass)) {
                        final Velocity velocity = new Velocity();
                        velocity.setKernel(super.kernel);
                        pgelement.attachment = velocity;
                        velocity.segment = (PGSegment) pgelement;
                        velocity.start = segment.startPoint;
                        velocity.end = segment.endPoint;
                        super.kernel.simulation.addBehavior(velocity, 5);
                        pgelement.appearance.setColor(1);
                        ((Mass) ((PGElement) segment.startPoint).attachment).environment
                                .setFriction(0.0D);
                    }
                }
            }

            /* Segment linking two sun behaviours */
            if (pgelement.construction instanceof Segment) {
                final Segment segment = (Segment) pgelement.construction;
                if (((PGElement) segment.startPoint).attachment instanceof SunBehavior
                    && ((PGElement) segment.endPoint).attachment instanceof SunBehavior) {
                    ((SunBehavior) ((PGElement) segment.startPoint).attachment)
                            .addTouched(segment.endPoint);
                    return;
                }
            }

            /* Line linking two sun behaviours */
            if (pgelement.construction instanceof Join) {
                final Join construction = (Join) pgelement.construction;
                if (((PGElement) construction.startPoint).attachment instanceof SunBehavior
                    && ((PGElement) construction.endPoint).attachment instanceof SunBehavior) {
                    ((SunBehavior) ((PGElement) construction.startPoint).attachment)
                            .addTouched(construction.endPoint);
                    return;
                }
            }

            /* Gravity */
            if (pgelement.construction instanceof Segment) {
                final Segment construction = (Segment) pgelement.construction;
                if (!(((PGElement) construction.startPoint).attachment instanceof Mass)
                    && !(((PGElement) construction.endPoint).attachment instanceof Mass)) {
                    final Gravity gravity = new Gravity();
                    gravity.setKernel(super.kernel);
                    pgelement.attachment = gravity;
                    gravity.segment = (PGSegment) pgelement;
                    gravity.pointA = construction.startPoint;
                    gravity.pointB = construction.endPoint;
                    gravity.masses = super.kernel.simulation.masses;
                    super.kernel.simulation.addBehavior(gravity, 2);
                    pgelement.appearance.setColor(1);
                }
            }
        }
    }

    /**
     * Elements are processed in program order, which decides which end points already carry a Mass
     * or SunBehavior when a line or segment is reached.
     */
    private void attachAnimations() {
        final Vector vector = super.kernel.program.elements;
        for (int i = 0; i < vector.size(); i++) {
            final PGElement pgelement = (PGElement) vector.elementAt(i);
            createElementAnimation(pgelement);
        }
    }

    /**
     * Behaviors are attached before the simulation is told about the sync object and restarted.
     * The motor and environment are notified only when present. The startup message key is the
     * mode name followed by _Startup, looked up with the .message suffix.
     */
    public void activate() {
        super.activate();
        attachAnimations();
        super.kernel.program.refreshAll();
        super.kernel.viewManager.repaintAll();
        super.kernel.setMessage(Localizer.translateMessage(((new StringBuffer()).append(getModeName())).append("_Startup")
                                             .toString()));
        MenuEntry.log.debug("Start Simulation");
        super.kernel.simulation.move = this;
        super.kernel.simulation.elementAdded(super.kernel.sync);
        if (super.kernel.simulation.motor != null) {
            super.kernel.simulation.motor.elementAdded(super.kernel.sync);
        }
        if (super.kernel.simulation.environment != null) {
            super.kernel.simulation.environment.elementAdded(super.kernel.sync);
        }
        super.kernel.simulation.restart();
    }


    /**
     * The simulation is stopped before the views are rebuilt and the inherited move mode
     * deactivates.
     */
    public void deactivate() {
        super.kernel.simulation.stop();
        super.kernel.viewManager.rebuild();
        super.deactivate();
        super.kernel.program.refreshAll();
        super.kernel.viewManager.repaintAll();
        MenuEntry.log.debug("Stop Simulation");
    }

    public void reset() {
    }

    public void kernelChanged(final Cindy cindy) {
    }
}
