/*
 * Defines a conic from a point and a number. recompute squares k and passes the point's
 * coordinates and k² to geometry.conicFromPoint, which writes into the output conic's matrix.
 * createOutputs must run before recompute because it sets solver. setInputs binds the point and k.
 * The conic's invalid flag copies the point's state. A definition counts as complete with exactly
 * one point and a single text content.
 */
package app.animation;

import de.telnetec.algorithms.Definable;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

/**
 * Algorithm that defines a conic from a point and a number.
 */
public class ConicDefiner extends BaseAlgorithm implements Definable {
    public ComplexMatrix3 solver;
    public AffineMatrix point;
    public Complex k;

    // temp
    public Complex tempComplex = new Complex();

    public void recompute() {
        // k² is kept in the reused tempComplex; for example k = 3 gives 9.
        tempComplex.set(k).multiply(k);
        geometry.conicFromPoint(point, tempComplex, solver);
        solver.invalidFlag = point.state;
    }

    public void setInputs(PGElement[] elements) {
        super.setInputs(elements);

        try {
            // Inputs must be the point at index 0 and the number at index 1. A failed cast is only
            // printed, and any field not yet assigned keeps its old value.
            k = ((NumberElement)inputs[1]).value;
            point = ((PGFlat)((PGPoint)inputs[0])).coords;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PGElement[] createOutputs() {
        outputs = new PGElement[] { new PGConic()};
        solver = ((PGConic)outputs[0]).matrix;
        outputs[0].construction = this;
        ((PGConic)outputs[0]).setGeometry(geometry);
        return outputs;
    }

    public void applyDefinition(DefaultSettings m) {
        setInputs(
            new PGElement[] {
                (PGElement)m.elementAt(0),
                (NumberElement)m.elementAt(1)});
    }

    public int nextStep(DefaultSettings m) {
        // Always reports step 0.
        return 0;
    }

    public boolean isComplete(DefaultSettings m) {
        return m.pointCount == 1 && m.getSoleTextContent() != null;
    }
}
