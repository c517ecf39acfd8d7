/*
 * Finds the straight path of a traced target from two samples. recompute reads the target at the
 * trace start and 0.01 further on. The product of the two samples, rescaled, is the line through
 * two traced points or the point shared by two traced lines.
 */
package de.telnetec.algorithms;

import app.animation.AffineMatrix;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

/**
 * Locus algorithm creating lines and points.
 */
public class LocusFlat extends Locus implements Definable {

    public AffineMatrix flatElement;

    public AffineMatrix tmpVectorA3 = new AffineMatrix();
    public AffineMatrix tmpVectorB3 = new AffineMatrix();

    public void recompute() {

        if (this.program.sorted) {
            return;
        }

        initParameters();

        this.program.sorted = true;

        /* compute the start position and one step further */
        computeLocusPoint(this.tmpVectorA3);
        advanceTrace(0.01, this.tmpVectorB3);
        prepareTrace();

        this.program.sorted = false;

        // Writes through flatElement into the coordinates of the output that createOutputs
        // created.
        this.flatElement.setProduct(this.tmpVectorA3, this.tmpVectorB3).reciprocalLargest();
    }

    public PGElement[] createOutputs() {

        // A point target traces a line and a line target a point; a null targetFlat falls to the
        // point case.
        if (this.targetFlat instanceof PGPoint) {
            this.outputs = new PGElement[] { new PGLine() };
        } else {
            this.outputs = new PGElement[] { new PGPoint() };
        }

        this.outputs[0].construction = this;
        this.outputs[0].isLocus = true;
        this.flatElement = ((PGFlat) this.outputs[0]).coords;

        return this.outputs;
    }

}
