package app.animation;

import de.telnetec.geometry.PGFlat;

/**
 * Matches four new points to the four previous ones by nearest distance so that outputs keep their
 * identity.
 */
public abstract class QuadPointSolver extends BaseAlgorithm {

    public AffineMatrix[] points = {
        new AffineMatrix(),
        new AffineMatrix(),
        new AffineMatrix(),
        new AffineMatrix()};

    public AffineMatrix[] sorted = new AffineMatrix[4];
    public AffineMatrix[] current = {
        new AffineMatrix(),
        new AffineMatrix(),
        new AffineMatrix(),
        new AffineMatrix()};

    /**
     * order[i] is the index in points given to output i; it is rebuilt on every solve.
     */
    public int[] order = {0, 1, 2, 3};

    private IntHolder edge01 = new IntHolder();
    private IntHolder edge02 = new IntHolder();
    private IntHolder edge03 = new IntHolder();
    private IntHolder edge12 = new IntHolder();
    private IntHolder edge13 = new IntHolder();
    private IntHolder edge23 = new IntHolder();

    /**
     * Sum of movement distances of the chosen assignment.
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

        sorted[0] = points[order[0]];
        sorted[1] = points[order[1]];
        sorted[2] = points[order[2]];
        sorted[3] = points[order[3]];

        ((PGFlat)elements[0]).coords.set(sorted[0]);
        ((PGFlat)elements[1]).coords.set(sorted[1]);
        ((PGFlat)elements[2]).coords.set(sorted[2]);
        ((PGFlat)elements[3]).coords.set(sorted[3]);

        int r = 0;

        // mark edges whose distinct end points now coincide
        double dR;
        dR = sorted[0].distance(sorted[1]);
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

        // The 1000 cap applies when every edge is marked or was already degenerate.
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
        
        // Unambiguous when the total movement is below a third of the smallest spacing; e.g.
        // spacing 9 allows a total under 3.
        if (m/3 > total) {
            return 0
                | edge01.value
                | edge02.value
                | edge03.value
                | edge12.value
                | edge13.value
                | edge23.value;
        }

        // The low bit flags ambiguity, and bit 2 comes from any collapsed edge.
        return 1
                | edge01.value
                | edge02.value
                | edge03.value
                | edge12.value
                | edge13.value
                | edge23.value;
    }

    public void storePoints() {
        current[0].set(((PGFlat)elements[0]).coords);
        current[1].set(((PGFlat)elements[1]).coords);
        current[2].set(((PGFlat)elements[2]).coords);
        current[3].set(((PGFlat)elements[3]).coords);
    }
    
    public void readPoints() {
        current[0].set(((PGFlat)elements[0]).coords);
        current[1].set(((PGFlat)elements[1]).coords);
        current[2].set(((PGFlat)elements[2]).coords);
        current[3].set(((PGFlat)elements[3]).coords);
    }

    public void attachDeps() {
        super.attachDeps();

        board.dependents.add(edge01);
        board.dependents.add(edge02);
        board.dependents.add(edge03);
        board.dependents.add(edge12);
        board.dependents.add(edge13);
        board.dependents.add(edge23);
        board.dependents.add(current[0]);
        board.dependents.add(current[1]);
        board.dependents.add(current[2]);
        board.dependents.add(current[3]);

        board.observers.add(edge01);
        board.observers.add(edge02);
        board.observers.add(edge03);
        board.observers.add(edge12);
        board.observers.add(edge13);
        board.observers.add(edge23);
        board.observers.add(current[0]);
        board.observers.add(current[1]);
        board.observers.add(current[2]);
        board.observers.add(current[3]);
    }

    /**
     * The current points and edges are removed only from observers, while attachDeps also adds
     * them to dependents.
     */
    public void detachDeps() {
        super.detachDeps();

        board.observers.remove(edge01);
        board.observers.remove(edge02);
        board.observers.remove(edge03);
        board.observers.remove(edge12);
        board.observers.remove(edge13);
        board.observers.remove(edge23);
        board.observers.remove(current[0]);
        board.observers.remove(current[1]);
        board.observers.remove(current[2]);
        board.observers.remove(current[3]);
    }

    public int getDegree() {
        return 1;
    }

}
