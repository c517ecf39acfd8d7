/*
 * Assigns two newly computed positions, pointA and pointB, to two outputs in straight or crossed
 * order by comparing them with the previous outputs kept in pointC and pointD. solve picks an
 * order when it clearly costs less than both separations, writes the outputs through applyResult,
 * and returns 1 plus the state flag when the choice is unclear. storePoints then copies the chosen
 * order into pointC and pointD for the next solve.
 */
package app.animation;

import de.telnetec.geometry.PGFlat;

public abstract class SegmentFixer extends BaseAlgorithm {

    public AffineMatrix pointA = new AffineMatrix();
    public AffineMatrix pointB = new AffineMatrix();
    public AffineMatrix pointC = new AffineMatrix();
    public AffineMatrix pointD = new AffineMatrix();
    public IntValue state = new IntValue();
    public double tolerance = 3.0;

    /**
     * With 0 the outputs take pointA then pointB, and with 1 they are crossed; the value is kept
     * between solves when no new order is chosen.
     */
    public int mode = 0;

    public void resetState() {
        state.value = 0;
    }


    public int solve() { 

        // dCD is the new separation and dEE the old one; dAC+dBD is the cost of straight order and
        // dAD+dBC the cost of crossed order.
        double dCD = pointA.distance(pointB);
        double dAC = pointC.distance(pointA);
        double dAD = pointC.distance(pointB);
        double dBC = pointD.distance(pointA);
        double dBD = pointD.distance(pointB);
        double dEE = pointC.distance(pointD);

        boolean samePose = true;
        if (dEE > 0.000001) {
            samePose = false;
        }

        IntValue f = state;

        // the new points clearly match the old ones in the current order
        if (dEE/tolerance > dAC+dBD &&
            dCD/tolerance > dAC+dBD) {
            mode = 0;
            applyResult();
            return 0 + f.value;
        }
         
          // the new points clearly match the old ones in swapped order
          if (dEE/tolerance > dAD+dBC &&
               dCD/tolerance > dAD+dBC) {
             mode = 1;

             applyResult();
             return 0 + f.value;
        }

        // the two new points coincide
        if (dCD < 0.00001) {
            // A collapse of previously distinct points sets state to 2, which persists until
            // resetState and makes later unclear solves write the outputs anyway.
            if (!samePose) {
                f.value = 2;

                applyResult();
                return 0 + f.value;
            }

            applyResult();
            return 0 + f.value;
        }

        // Unclear order with distinct previous points: returns 1 without writing the outputs, and
        // mode keeps its earlier value.
        if (!samePose && f.value != 2) {
            return 1 + f.value;
        }

        applyResult();
        return 0 + f.value;
    }

    public void applyResult() {
        if (mode == 0) {
            ((PGFlat)outputs[0]).coords.set(pointA);
            ((PGFlat)outputs[1]).coords.set(pointB);
        } else {
            ((PGFlat)outputs[0]).coords.set(pointB);
            ((PGFlat)outputs[1]).coords.set(pointA);
        }
    }

    /**
     * Copies in the same order that applyResult uses, so pointC and pointD mirror the outputs.
     */
    public void storePoints() {
        if (mode == 0) {
            pointC.set(pointA);
            pointD.set(pointB);
        } else {
            pointC.set(pointB);
            pointD.set(pointA);
        }
    }
    
    public void readPoints() {
        pointC.set(((PGFlat)outputs[0]).coords);
        pointD.set(((PGFlat)outputs[1]).coords);
    }

    public void attachDeps() {
        super.attachDeps();
        program.lookup.addElement2(state);
        program.lookup.addElement2(pointC);
        program.lookup.addElement2(pointD);

        program.observer.addElement2(state);
        program.observer.addElement2(pointC);
        program.observer.addElement2(pointD);
    }

    public void detachDeps() {
        super.detachDeps();

        program.lookup.removeElement(state);
        program.lookup.removeElement(pointC);
        program.lookup.removeElement(pointD);

        program.observer.removeElement(state);
        program.observer.removeElement(pointC);
        program.observer.removeElement(pointD);
    }

    public int getDegree() {
        return 1;
    }

}
