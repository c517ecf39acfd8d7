package app.animation;

import de.telnetec.geometry.PGFlat;

/**
 * Keeps two computed points matched to the previous pair (pointC, pointD) so the outputs do not
 * swap while moving.
 */
public abstract class SegmentFixer extends BaseAlgorithm {

    public AffineMatrix pointA = new AffineMatrix();
    public AffineMatrix pointB = new AffineMatrix();
    public AffineMatrix pointC = new AffineMatrix();
    public AffineMatrix pointD = new AffineMatrix();
    public IntHolder state = new IntHolder();
    /**
     * Required ratio between pair spacing and total movement before a match counts as clear.
     */
    public double tolerance = 3.0;

    public int mode = 0;

    public void resetState() {
        state.value = 0;
    }


    /**
     * Returns 0 plus the state when the result is applied and 1 plus the state when the match is
     * ambiguous and nothing is written.
     */
    public int solve() { 

        double dCD = pointA.distance(pointB);
        double dAC = pointC.distance(pointA);
        double dAD = pointC.distance(pointB);
        double dBC = pointD.distance(pointA);
        double dBD = pointD.distance(pointB);
        double dEE = pointC.distance(pointD);

        boolean samePose = true;
        // Previous points that are nearly coincident count as the same pose.
        if (dEE > 0.000001) {
            samePose = false;
        }

        IntHolder f = state;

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
            if (!samePose) {
                f.value = 2;

                applyResult();
                return 0 + f.value;
            }

            applyResult();
            return 0 + f.value;
        }

        if (!samePose && f.value != 2) {
            return 1 + f.value;
        }

        applyResult();
        return 0 + f.value;
    }

    public void applyResult() {
        if (mode == 0) {
            ((PGFlat)elements[0]).coords.set(pointA);
            ((PGFlat)elements[1]).coords.set(pointB);
        } else {
            ((PGFlat)elements[0]).coords.set(pointB);
            ((PGFlat)elements[1]).coords.set(pointA);
        }
    }

    /**
     * Saves the points in the order actually applied, so the next solve compares against what the
     * elements show.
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
        pointC.set(((PGFlat)elements[0]).coords);
        pointD.set(((PGFlat)elements[1]).coords);
    }

    public void attachDeps() {
        super.attachDeps();
        board.dependents.add(state);
        board.dependents.add(pointC);
        board.dependents.add(pointD);

        board.observers.add(state);
        board.observers.add(pointC);
        board.observers.add(pointD);
    }

    public void detachDeps() {
        super.detachDeps();

        board.dependents.remove(state);
        board.dependents.remove(pointC);
        board.dependents.remove(pointD);

        board.observers.remove(state);
        board.observers.remove(pointC);
        board.observers.remove(pointD);
    }

    public int getDegree() {
        return 1;
    }

}
