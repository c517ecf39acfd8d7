/*
 * Sets up a Geometry whose absolute conic and dual absolute use the same ComplexMatrix3 arguments,
 * with a real offset of -0.5 and an axis offset of -0.5i.
 */
package de.telnetec.geometry;

import app.animation.AffineMatrix;
import app.animation.ComplexMatrix3;

import de.telnetec.math.Complex;

/**
* The hyperbolic geometry
 */

public class Hyperbolic extends Geometry {
    private final AffineMatrix transform = new AffineMatrix();

    public Hyperbolic() {
        absoluteConic = new ComplexMatrix3(1, 1, -1, 0, 0, 0);
        dualAbsolute = new ComplexMatrix3(1, 1, -1, 0, 0, 0);
        offset = new Complex(-0.5, 0);
        axisOffset = new Complex(0, -0.5);
    }

    public String toString() {
        return "hyperbolic";
    }

}
