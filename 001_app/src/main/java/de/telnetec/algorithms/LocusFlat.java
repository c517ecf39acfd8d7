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

    public void update() {

        if (this.drawer.updating) {
            return;
        }

        initParameters();

        this.drawer.updating = true;

        /* compute the start position and one step further */
        computeLocusPoint(this.tmpVectorA3);
        advanceTrace(0.01, this.tmpVectorB3);
        prepareTrace();

        this.drawer.updating = false;

        this.flatElement.set(this.tmpVectorA3, this.tmpVectorB3).normalize();
    }

    public PGElement[] createElements() {

        // A point target traces a line and a line target traces a point, so the element type is
        // the dual of the target.
        if (this.targetFlat instanceof PGPoint) {
            this.elements = new PGElement[] { new PGLine() };
        } else {
            this.elements = new PGElement[] { new PGPoint() };
        }

        this.elements[0].algorithm = this;
        this.elements[0].isLocus = true;
        this.flatElement = ((PGFlat) this.elements[0]).coords;

        return this.elements;
    }

}
