/*
 * Sets up elliptic geometry: identical absolute and dual conics, offset -0.5i, and a distance
 * whose real part above pi/2 is folded back to pi minus it.
 */
package de.telnetec.geometry;

import app.animation.AffineMatrix;
import app.animation.ComplexMatrix3;

import de.telnetec.math.Complex;

public class Elliptic extends Geometry {
  /*
   * elliptic geometry
   */

  public Elliptic() {
    /* identity */
    absoluteConic = new ComplexMatrix3(1, 1, 1, 0, 0, 0);
    dualAbsolute = new ComplexMatrix3(1, 1, 1, 0, 0, 0);

    offset = new Complex(0, -.5);
    axisOffset = new Complex(0, -.5);
  }

  public boolean distance(AffineMatrix p1, AffineMatrix p2, Complex v) {
    super.distance(p1, p2, v);
    // For example, 2.0 becomes about 1.14.
    if (v.re > Math.PI / 2)
      v.re = Math.PI - v.re;
    return true;
  }

  public String toString() {
    return "elliptic";
  }
}
