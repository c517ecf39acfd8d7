/*
 * Assigns the four candidate positions in points to four output points so that each output moves
 * little from its previous position in current, and reports whether that assignment is clear.
 * solve matches greedily, starting with current[0], and writes the result to the outputs. It then
 * marks any pair of outputs that were apart before but now coincide, and compares the summed
 * movement with the smallest remaining separation. storePoints or readPoints then copies the
 * outputs back into current, so the next solve measures movement from them. attachDeps registers
 * the edge flags and current positions with the program's lookup and observer.
 */
package app.animation;

import de.telnetec.geometry.PGFlat;

public abstract class QuadPointSolver extends BaseAlgorithm {

    /**
     * Positions to be assigned; sorted and the outputs take them in the order chosen by solve.
     */
    public AffineMatrix[] points = {
        new AffineMatrix(),
        new AffineMatrix(),
        new AffineMatrix(),
        new AffineMatrix()};

    /**
     * Holds references into points, not copies, arranged by order.
     */
    public AffineMatrix[] sorted = new AffineMatrix[4];
    public AffineMatrix[] current = {
        new AffineMatrix(),
        new AffineMatrix(),
        new AffineMatrix(),
        new AffineMatrix()};

    /**
     * order[k] is the index in points given to output k; solve resets it to identity at the start
     * of each call.
     */
    public int[] order = {0, 1, 2, 3};

    /**
     * Coincidence flag for each output pair, either 0 or 2; solve sets a flag to 2 and resetState
     * returns it to 0, so a collapse stays reported until resetState runs.
     */
    private IntValue edge01 = new IntValue();
    private IntValue edge02 = new IntValue();
    private IntValue edge03 = new IntValue();
    private IntValue edge12 = new IntValue();
    private IntValue edge13 = new IntValue();
    private IntValue edge23 = new IntValue();

    /**
     * Sum of the distances from each current point to its assigned position, compared with the
     * smallest separation at the end of solve.
     */
    public double total; // total distance


    public void resetState() {
        edge01.value = 0;
        edge02.value = 0;
        edge03.value = 0;
        edge12.value = 0;
        edge13.value = 0;
        edge23.value = 0;
    }

    public int solve() { 

        // Previous pairwise separations, used later to tell pairs that were distinct (more than
        // 0.001 apart) from pairs that already coincided.
        double dCD01 = current[0].distance(current[1]);
        double dCD02 = current[0].distance(current[2]);
        double dCD03 = current[0].distance(current[3]);
        double dCD12 = current[1].distance(current[2]);
        double dCD13 = current[1].distance(current[3]);
        double dCD23 = current[2].distance(current[3]);

        order[0] = 0;
        order[1] = 1;
        order[2] = 2;
        order[3] = 3;

        // Distances from current[0] to every candidate; in the chain below, ties go to the
        // earliest branch, so if points[0] and points[1] are equally near, points[1] is chosen.
        double dAC0 = current[0].distance(points[0]);
        double dAC1 = current[0].distance(points[1]);
        double dAC2 = current[0].distance(points[2]);
        double dAC3 = current[0].distance(points[3]);

        // greedily assign the nearest remaining point to each current point
        if (dAC1<=dAC0 &&
            dAC1<=dAC2 &&
            dAC1<=dAC3
            ) {
            int ordertmp = order[0];
            order[0] = order[1];
            order[1] = ordertmp;
            total = dAC1;

        } else if (dAC2<=dAC0 &&
                  dAC2<=dAC1 &&
                  dAC2<=dAC3
                  ) {
            int ordertmp = order[0];
            order[0] = order[2];
            order[2] = ordertmp;
            total = dAC2;

        } else if (dAC3<=dAC0 &&
                  dAC3<=dAC1 &&
                  dAC3<=dAC2) {
            int ordertmp = order[0];
            order[0] = order[3];
            order[3] = ordertmp;

            total = dAC3;
        } else {
            total = dAC0;
        }

        // current[1] chooses among the three candidates left in order[1] to order[3]; the swap
        // puts the chosen index into order[1].
        double dAC1_1 = current[1].distance(points[order[1]]);
        double dAC1_2 = current[1].distance(points[order[2]]);
        double dAC1_3 = current[1].distance(points[order[3]]);

        if (dAC1_2<=dAC1_1 &&
            dAC1_2<=dAC1_3) {

            int ordertmp = order[1];
            order[1] = order[2];
            order[2] = ordertmp;

            total += dAC1_2;

        } else if (dAC1_3<=dAC1_1 &&
                   dAC1_3<=dAC1_2) {

            int ordertmp = order[1];
            order[1] = order[3];
            order[3] = ordertmp;

            total += dAC1_3;
        } else {
            total += dAC1_1;
        }

        // Only two candidates remain for current[2], and current[3] takes the last one.
        double dAC2_2 = current[2].distance(points[order[2]]);
        double dAC2_3 = current[2].distance(points[order[3]]);

        if (dAC2_3<=dAC2_2) {

            int ordertmp = order[2];
            order[2] = order[3];
            order[3] = ordertmp;

            total += dAC2_3;
        } else {
            total += dAC2_2;
        }

        double dAC3_3 = current[3].distance(points[order[3]]);
        total += dAC3_3;

        // The outputs receive the candidates in the matched order before the coincidence checks,
        // so those checks read the new positions.
        sorted[0] = points[order[0]];
        sorted[1] = points[order[1]];
        sorted[2] = points[order[2]];
        sorted[3] = points[order[3]];

        ((PGFlat)outputs[0]).coords.set(sorted[0]);
        ((PGFlat)outputs[1]).coords.set(sorted[1]);
        ((PGFlat)outputs[2]).coords.set(sorted[2]);
        ((PGFlat)outputs[3]).coords.set(sorted[3]);

        int r = 0;

        // mark edges whose distinct end points now coincide
        double dR;
        dR = sorted[0].distance(sorted[1]);
        // A pair more than 0.001 apart before and within 0.001 now is flagged 2; a pair that
        // already coincided is not flagged here.
        if (dCD01 > 0.001 && dR < 0.001) {
            edge01.value = 2;
        }
        dR = sorted[0].distance(sorted[2]);
        if (dCD02 > 0.001 && dR < 0.001) {
            edge02.value = 2;
        }
        dR = sorted[0].distance(sorted[3]);
        if (dCD03 > 0.001 && dR < 0.001) {
            edge03.value = 2;
        }
        dR = sorted[1].distance(sorted[2]);
        if (dCD12 > 0.001 && dR < 0.001) {
            edge12.value = 2;
        }
        dR = sorted[1].distance(sorted[3]);
        if (dCD13 > 0.001 && dR < 0.001) {
            edge13.value = 2;
        }
        dR = sorted[2].distance(sorted[3]);
        if (dCD23 > 0.001 && dR < 0.001) {
            edge23.value = 2;
        }

        // Starts at 1000, so if every pair is skipped, the test below compares 1000/3 with total.
        double m = 1000.0;

        // smallest distance between points of unmarked edges
        if ((dCD01 > 0.001 && edge01.value == 0)) {
            double dcdn = sorted[0].distance(sorted[1]);
            if (dcdn<m) {
                m = dcdn;
            }
        }
        if ((dCD02 > 0.001 && edge02.value == 0)) {
            double dcdn = sorted[0].distance(sorted[2]);
            if (dcdn<m) {
                m = dcdn;
            }
        }
        if (( dCD03 > 0.001 && edge03.value == 0)) {
            double dcdn = sorted[0].distance(sorted[3]);
            if (dcdn<m) {
                m = dcdn;
            }
        }
        if ((dCD12 > 0.001 && edge12.value == 0)) {
            double dcdn = sorted[1].distance(sorted[2]);
            if (dcdn<m) {
                m = dcdn;
            }
        }
        if (( dCD13 > 0.001 && edge13.value == 0)) {
            double dcdn = sorted[1].distance(sorted[3]);
            if (dcdn<m) {
                m = dcdn;
            }
        }
        if (( dCD23 > 0.001 && edge23.value == 0)) {
            double dcdn = sorted[2].distance(sorted[3]);
            if (dcdn<m) {
                m = dcdn;
            }
        }
        
        // Returns 0 when the motion is small against the gaps: total 0.5 and m 3 give 1 > 0.5, so
        // 0, while a total of 2 would give 1. Bit value 2 is OR'd in when any edge flag is set, so
        // results range from 0 to 3.
        if (m/3 > total) {
            return 0
                | edge01.value
                | edge02.value
                | edge03.value
                | edge12.value
                | edge13.value
                | edge23.value;
        }

        return 1
                | edge01.value
                | edge02.value
                | edge03.value
                | edge12.value
                | edge13.value
                | edge23.value;
    }

    /**
     * Copies the outputs into current so the next solve measures movement from them; readPoints
     * performs the same copy.
     */
    public void storePoints() {
        current[0].set(((PGFlat)outputs[0]).coords);
        current[1].set(((PGFlat)outputs[1]).coords);
        current[2].set(((PGFlat)outputs[2]).coords);
        current[3].set(((PGFlat)outputs[3]).coords);
    }
    
    public void readPoints() {
        current[0].set(((PGFlat)outputs[0]).coords);
        current[1].set(((PGFlat)outputs[1]).coords);
        current[2].set(((PGFlat)outputs[2]).coords);
        current[3].set(((PGFlat)outputs[3]).coords);
    }

    /**
     * After the inherited registration, adds the six edge flags and the four current positions to
     * both lookup and observer.
     */
    public void attachDeps() {
        super.attachDeps();

        program.lookup.addElement2(edge01);
        program.lookup.addElement2(edge02);
        program.lookup.addElement2(edge03);
        program.lookup.addElement2(edge12);
        program.lookup.addElement2(edge13);
        program.lookup.addElement2(edge23);
        program.lookup.addElement2(current[0]);
        program.lookup.addElement2(current[1]);
        program.lookup.addElement2(current[2]);
        program.lookup.addElement2(current[3]);

        program.observer.addElement2(edge01);
        program.observer.addElement2(edge02);
        program.observer.addElement2(edge03);
        program.observer.addElement2(edge12);
        program.observer.addElement2(edge13);
        program.observer.addElement2(edge23);
        program.observer.addElement2(current[0]);
        program.observer.addElement2(current[1]);
        program.observer.addElement2(current[2]);
        program.observer.addElement2(current[3]);
    }

    /**
     * After the inherited removal, removes the same ten values from the observer.
     */
    public void detachDeps() {
        super.detachDeps();

        program.observer.removeElement(edge01);
        program.observer.removeElement(edge02);
        program.observer.removeElement(edge03);
        program.observer.removeElement(edge12);
        program.observer.removeElement(edge13);
        program.observer.removeElement(edge23);
        program.observer.removeElement(current[0]);
        program.observer.removeElement(current[1]);
        program.observer.removeElement(current[2]);
        program.observer.removeElement(current[3]);
    }

    public int getDegree() {
        return 1;
    }

}
