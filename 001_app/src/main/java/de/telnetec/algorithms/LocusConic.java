/*
 * Fits a conic to the path of a traced point or line from five samples. recompute takes the target
 * at the trace start and after four forward steps of 0.01. It then builds the conic through those
 * five positions from two line-pair conics on the first four, and writes it into the output matrix
 * that createOutputs binds to conicElement.
 */
package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.ComplexMatrix3;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Complex;

/**
 * Locus algorithm creating conics.
 */
public class LocusConic extends Locus implements Definable {

    /**
     * Aliases the output conic's matrix, so createOutputs must run before recompute.
     */
    public ComplexMatrix3 conicElement;

    public AffineMatrix tmpVectorA2 = new AffineMatrix();
    public AffineMatrix tmpVectorB2 = new AffineMatrix();
    public AffineMatrix tmpVectorC2 = new AffineMatrix();
    public AffineMatrix tmpVectorD = new AffineMatrix();
    public AffineMatrix tmpVectorE = new AffineMatrix();
    public AffineMatrix tmpVectorF = new AffineMatrix();
    public AffineMatrix tmpVectorG = new AffineMatrix();
    public Complex tmpComplexA = new Complex();
    public Complex tmpComplexB = new Complex();
    public ComplexMatrix3 transformK = new ComplexMatrix3();
    public AffineMatrix tmpVectorH = new AffineMatrix();
    public AffineMatrix tmpVectorI = new AffineMatrix();
    public ComplexMatrix3 transformN = new ComplexMatrix3();
    public AffineMatrix tmpVectorJ = new AffineMatrix();
    public AffineMatrix tmpVectorK = new AffineMatrix();

    public void recompute() {

        // Does nothing while a trace runs. sorted is then set for the sampling itself, so
        // recomputes nested inside it skip as well.
        if (this.program.sorted) {
            return;
        }

        initParameters();

        this.program.sorted = true;

        /* trace 5 times */
        computeLocusPoint(this.tmpVectorA2);
        advanceTrace(0.01, this.tmpVectorB2);
        advanceTrace(0.01, this.tmpVectorC2);
        advanceTrace(0.01, this.tmpVectorD);
        advanceTrace(0.01, this.tmpVectorE);
        prepareTrace();

        // Cleared before the conic is built, so the next recompute is no longer blocked.
        this.program.sorted = false;

        /* reconstruct conic equation */
        this.tmpVectorK.setProduct(this.tmpVectorB2, this.tmpVectorC2);
        // transformN is the line pair B–C with A–D, and transformK the line pair A–B with C–D;
        // both pass through the first four samples A, B, C, D.
        this.tmpVectorJ.setProduct(this.tmpVectorA2, this.tmpVectorD);
        this.transformN.setProduct(this.tmpVectorK, this.tmpVectorJ).symmetrize().scale(4.0);

        this.tmpVectorH.setProduct(this.tmpVectorA2, this.tmpVectorB2);
        this.tmpVectorI.setProduct(this.tmpVectorC2, this.tmpVectorD);
        this.transformK.setProduct(this.tmpVectorH, this.tmpVectorI).symmetrize().scale(4.0);

        this.tmpVectorG.set(this.tmpVectorE);
        this.tmpVectorG.postMultiply(this.transformK);
        // tmpComplexA and tmpComplexB hold the values of those two line pairs at the fifth sample
        // E.
        this.tmpComplexA.setComponentProduct(this.tmpVectorE, this.tmpVectorG);

        this.tmpVectorF.set(this.tmpVectorE);
        this.tmpVectorF.postMultiply(this.transformN);
        this.tmpComplexB.setComponentProduct(this.tmpVectorE, this.tmpVectorF);

        // transformN·K(E) − transformK·N(E) is also zero at E, so the resulting conic passes
        // through all five samples.
        this.transformN.multiplyComplex(this.tmpComplexA);
        this.transformK.multiplyComplex(this.tmpComplexB);
        this.transformN.subtract(this.transformK);
        this.transformN.normalize();
        this.conicElement.copyFrom(this.transformN);

        if (this.targetFlat instanceof PGLine) {
            // With line targets the samples are lines, so the adjoint of the fitted matrix is
            // stored instead.
            this.conicElement.setAdjoint(transformN);
        }

        this.conicElement.symmetrize();
    }

    public PGElement[] createOutputs() {
        this.outputs = new PGElement[] { new PGConic() };
        this.outputs[0].construction = this;
        this.outputs[0].isLocus = true;
        this.conicElement = ((PGConic) this.outputs[0]).matrix;
        return this.outputs;
    }

}
