package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.Transform;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Complex;

/**
 * Locus algorithm creating conics.
 */
public class LocusConic extends Locus implements Definable {

    public Transform conicElement;

    public AffineMatrix tmpVectorA2 = new AffineMatrix();
    public AffineMatrix tmpVectorB2 = new AffineMatrix();
    public AffineMatrix tmpVectorC2 = new AffineMatrix();
    public AffineMatrix tmpVectorD = new AffineMatrix();
    public AffineMatrix tmpVectorE = new AffineMatrix();
    public AffineMatrix tmpVectorF = new AffineMatrix();
    public AffineMatrix tmpVectorG = new AffineMatrix();
    public Complex tmpComplexA = new Complex();
    public Complex tmpComplexB = new Complex();
    public Transform transformK = new Transform();
    public AffineMatrix tmpVectorH = new AffineMatrix();
    public AffineMatrix tmpVectorI = new AffineMatrix();
    public Transform transformN = new Transform();
    public AffineMatrix tmpVectorJ = new AffineMatrix();
    public AffineMatrix tmpVectorK = new AffineMatrix();

    public void update() {

        if (this.drawer.updating) {
            return;
        }

        initParameters();

        this.drawer.updating = true;

        /* trace 5 times */
        computeLocusPoint(this.tmpVectorA2);
        advanceTrace(0.01, this.tmpVectorB2);
        advanceTrace(0.01, this.tmpVectorC2);
        advanceTrace(0.01, this.tmpVectorD);
        advanceTrace(0.01, this.tmpVectorE);
        prepareTrace();

        // Cleared before the conic is built, so the next update is no longer blocked.
        this.drawer.updating = false;

        /* reconstruct conic equation */
        this.tmpVectorK.set(this.tmpVectorB2, this.tmpVectorC2);
        this.tmpVectorJ.set(this.tmpVectorA2, this.tmpVectorD);
        this.transformN.set(this.tmpVectorK, this.tmpVectorJ).unitize().scale(4.0);

        this.tmpVectorH.set(this.tmpVectorA2, this.tmpVectorB2);
        this.tmpVectorI.set(this.tmpVectorC2, this.tmpVectorD);
        this.transformK.set(this.tmpVectorH, this.tmpVectorI).unitize().scale(4.0);

        this.tmpVectorG.set(this.tmpVectorE);
        this.tmpVectorG.add(this.transformK);
        this.tmpComplexA.set(this.tmpVectorE, this.tmpVectorG);
        this.tmpComplexA.invert();

        this.tmpVectorF.set(this.tmpVectorE);
        this.tmpVectorF.add(this.transformN);
        this.tmpComplexB.set(this.tmpVectorE, this.tmpVectorF);

        this.transformN.add(this.tmpComplexA);
        this.transformK.add(this.tmpComplexB);
        this.transformN.subtract(this.transformK);
        this.transformN.normalize();
        this.conicElement.set(this.transformN);

        // For a line target the traced values are lines, so the adjoint turns the line conic into
        // a point conic.
        if (this.targetFlat instanceof PGLine) {
            this.conicElement.setAdjoint(transformN);
        }

        this.conicElement.unitize();
    }

    public PGElement[] createElements() {
        this.elements = new PGElement[] { new PGConic() };
        this.elements[0].algorithm = this;
        this.elements[0].isLocus = true;
        this.conicElement = ((PGConic) this.elements[0]).matrix;
        return this.elements;
    }

}
