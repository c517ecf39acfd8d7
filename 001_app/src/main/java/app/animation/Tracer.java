/*
 * Moves a LocusData element along a parameter path from 0 to 1 and drags its dependent elements
 * along, adapting the step size so that each step solves. trace manages state shared on the
 * Program: which element is being simulated, the lookup level stack, and the dirty and visible
 * flags. moveAlong runs the stepping loop, and checkAll recomputes and solves one program per
 * step. Two maps on the Program supply the dependents: getSecondaryDependents gives the program
 * checked at intermediate points, and getDependents the one checked at the endpoint.
 */
package app.animation;

import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.Program;
import de.telnetec.math.Complex;

import java.util.Vector;

import org.apache.log4j.Category;

public class Tracer implements Traceable {
    // this Tracer's log category
    public static final Category LOG = Category.getInstance("Tracing");

    /**
     * Contains the program this Tracer works on.
     */
    private Program program;
    /**
     * Reused on every intermediate step; its value is set in place, so no new Complex is
     * allocated.
     */
    public Complex lambda = new Complex();
    /**
     * The element checkAll tried to solve most recently, which logLost reports when the path is
     * lost.
     */
    public Element tracer;

    /**
     * Constructs a new Tracer.
     */
    public Tracer(Program program) {
        this.program = program;
    }

    /**
     * Moves the specified element along its path, making the dependent program
     * follow.
     */
    public void trace(LocusData secondary) {
        program.modified = true;

        // switching to another locus: finish the elements of the previous one first
        if (program.simulationState.element != secondary) {
            // The previously traced element's dependents, or all objects when none was traced,
            // call readPoints before the new element becomes current.
            if (program.simulationState.element != null)
                finishAll(
                    (Vector) program.getSecondaryDependents().get(
                        program.simulationState.element));
            else
                finishAll(program.getObjects());

            program.simulationState.element = secondary;
            program.lookup.pushLevel(0);
        } else {
            // Tracing the same element again pulls a level only when the previous trace ended with
            // visible true, which happens only when that trace returned false.
            if (program.visible)
                program.lookup.pullLevel(0);
        }

        secondary.applyConstraints();

        Vector primaryprog = (Vector) program.getDependents().get(secondary);

        program.dirty = false;
        // visible ends false when every step solved cleanly and true otherwise. After a clean
        // trace, newly hidden elements under blocking in an unsorted program cause a level pull, a
        // second status update and dirty set to true; otherwise a level is pushed.
        if (moveAlong(secondary)) {
            program.updateStatus(primaryprog);

            if (program.anyNewlyHidden && program.blocking.value && !program.sorted) {
                program.lookup.pullLevel(0);

                program.updateStatus(primaryprog);

                program.dirty = true;
            } else {
                program.lookup.pushLevel(0);
            }
            program.visible = false;
        } else {
            program.updateStatus(primaryprog);
            program.visible = true;
        }

        program.updateLocus(primaryprog);
    }

    /**
     * Returns false when any step needed a recompute (solve bit 2) or the path was lost; it
     * returns true only when every step solved cleanly.
     */
    public boolean moveAlong(LocusData secondary) {
        Vector tracingprogram =
            (Vector) program.getSecondaryDependents().get(secondary);
        // This local shadows the field, so the field is reached through this.program below.
        Vector program = (Vector) this.program.getDependents().get(secondary);
        Vector curProg = program;

        //
        // Iterate along the trace
        //
        double min = 0.0;
        double max = 1.0;
        double pos = min;
        // The first step is half the range; a good step grows it by 1.25 and a failed one halves
        // it and retries from the old position.
        double step = (max - pos) / 2;

        initAll(tracingprogram);

        boolean cont = true;

        int counter = 0;

        while (pos < max) {
            counter++;

            this.program.drawProgressBar(counter);

            double oldPos = pos;
            pos += step;

            // The final step clamps to 1, applies the real dependencies and checks the endpoint
            // program. Earlier steps put lambda on the upper half of the circle with center 0.5
            // and radius 0.5 and check the tracing program: pos 0.5 gives 0.5+0.5i, and pos 1
            // would give 1.
            if (pos >= max) {
                pos = max;
                secondary.applyDependencies();
                curProg = program;
            }else{
                lambda.setRect((1 - Math.cos (pos*Math.PI))/2.0, (Math.sin (pos*Math.PI))/2.0);
                secondary.setComplexValue(lambda);
                curProg = tracingprogram;
            }

            switch (checkAll(curProg)){
                case 0: //ok, increase 
                    step *= 1.25;
                    continue;
                case 1: //too big a step, retry with half of it
                    pos = oldPos;
                    step /= 2;
                    // True once step is too small to change pos in double precision; the path
                    // counts as lost, the simulated element is cleared and the loop ends.
                    if (pos + step <= pos) {
                        logLost(pos,lambda, secondary, tracer, tracingprogram,program, curProg);
                        pos = max;
                        cont = false;
                        this.program.simulationState.element = null;
                    }
                    continue;
                case 2: //success but recompute
                    cont = false;
                    step *= 1.25;
                    continue;
                default:
                    continue;
                 }
        }
        // Only the program used in the last check is reset; on a lost path that is whichever
        // program the final attempt used.
        resetAll(curProg);

        // The closing progress call runs only after more than 100 steps and when graphics exist.
        if (counter > 100 && Program.graphics!=null) {
            this.program.drawProgressBar(205);
        }
        Program.drawCounter = counter;
        return cont;
    }

    private boolean resetAll(Vector program) {
        int cnt = program.size();
        for (int i = 0; i < cnt; i++) {
            ((Element) program.elementAt(i)).reset();
        }
        return true;
    }

    private void initAll(Vector tracingprogram) {
        int cnt = tracingprogram.size();
        for (int i = 0; i < cnt; i++) {
            ((Element) tracingprogram.elementAt(i)).resetState();
        }
    }

    /**
     * Returns 1 at the first element whose solve result has bit 1 set, leaving later elements
     * unsolved and no points stored. Otherwise it returns 2 if any result had bit 2, else 0. Locus
     * elements skip the solve pass but still store points. Example: results 0, 2, 0 give 2, and 0,
     * 3 gives 1 because bit 1 is tested first.
     */
    private int checkAll(Vector program) {
        int cnt = program.size();
        int result = 0;
        for (int i = 0; i < cnt; i++) {
            Element e = (Element) program.elementAt(i);
            if (e instanceof Locus)
                continue;
            e.recompute();
            if (this.program.repaintEnabled)
                e.bumpVersion();
            tracer = e;
            int test = e.solve();
            if ((test & 1) != 0) {
                return 1;
            } else if ((test & 2) != 0) {
                result = 2;
            }
        }
        for (int i = 0; i < cnt; i++)
            ((Element) program.elementAt(i)).storePoints();
        return result;
    }

    /**
     * Unlike checkAll, each element stores its points before solving, and solve results are not
     * checked, so elements that still fail stay as computed.
     */
    private void logLost(
        double oldpos,
        Complex lambda,
        LocusData secondary,
        Element tracer,
        Vector tracingprogram,
        Vector program,
        Vector curProg) {
        LOG.debug("=======================");
        LOG.debug("I AM LOST!");
        LOG.debug("Step too small at " + oldpos);
        LOG.debug("Lambda is " + lambda);

        LOG.debug("Moving " + secondary);
        LOG.debug("Tracer is " + tracer);

        LOG.debug("\nTracingprogram:\n" + tracingprogram);
        LOG.debug("\nProgram:\n" + program);
        LOG.debug("\nUsing:\n" + curProg);

        int cnt = program.size();

        // jump to the end of the path and recompute the program there
        secondary.applyDependencies();
        for (int i = 0; i < cnt; i++) {
            Element e = (Element) program.elementAt(i);
            e.recompute();
            e.storePoints();
            e.solve();
        }
    }

    /**
     * Used by trace so that the previous locus's dependents call readPoints before another element
     * is traced.
     */
    private void finishAll(Vector program) {
        int cnt = program.size();
        for (int i = 0; i < cnt; i++) {
            ((Element) program.elementAt(i)).readPoints();
        }
    }

}
