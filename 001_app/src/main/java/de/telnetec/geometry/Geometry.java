/*
 * Measures distances and builds circles in a plane fixed by an absolute conic and its dual; offset
 * scales the logarithm of a cross ratio into a distance. Subclasses set both conics and both
 * offsets in their constructors and override what their geometry computes directly, and the three
 * shared instances are created here. conicFromPoint calls distance and transformConic. Every
 * method reuses per-instance scratch fields, so calls on a shared instance overwrite each other's
 * intermediates.
 */
package de.telnetec.geometry;

import app.animation.AffineMatrix;
import app.animation.ComplexMatrix3;

import de.telnetec.math.Complex;

import java.io.PrintWriter;

public abstract class Geometry {

  /* the three different geometries are saved here */
  public static final Elliptic ELLIPTIC = new Elliptic();

  public static final Euclidean EUCLIDEAN = new Euclidean();

  public static final Hyperbolic HYPERBOLIC = new Hyperbolic();

  public ComplexMatrix3 absoluteConic;

  public ComplexMatrix3 dualAbsolute;

  public Complex offset;

  public Complex axisOffset;

  public ComplexMatrix3 scratchA = new ComplexMatrix3();

  public ComplexMatrix3 scratchB = new ComplexMatrix3();

  public ComplexMatrix3 scratchC = new ComplexMatrix3();

  /* map point pt using the dual absolute and we */
  public void mapPoint(AffineMatrix pt, AffineMatrix we, AffineMatrix pt2) {
    pt2.set(pt).postMultiply(dualAbsolute).multiplyAssign(we);
  }

  /* map the absolute conic using pt and we */
  public void transformConic(AffineMatrix pt, AffineMatrix we, ComplexMatrix3 res) {
    // Locks are always taken in the order A, B, C. scratchA is copied from dualAbsolute again on
    // each call, so no product starts from an earlier call's value.
    synchronized (scratchA) {
      synchronized (scratchB) {
        synchronized (scratchC) {
          scratchA.copyFrom(dualAbsolute);
          scratchB.setSkew(pt);
          scratchC.copyFrom(scratchB).transposeComplex().multiplyBy(scratchA.multiplyBy(scratchB));
          res.sandwich(scratchC, absoluteConic, we);
        }
      }
    }
  }

  /*
   * create a conic, which contains all points whose squared distance from pt is v
   */
  public void conicFromPoint(AffineMatrix pt, Complex v, ComplexMatrix3 res) {
    // This computes exp(√v / offset). With Elliptic's offset of −0.5i, v = 4 gives 2/(−0.5i) = 4i
    // and the factor exp(4i).
    shiftedPoint.set(v).sqrt();
    shiftedPoint.divide(offset);
    conjugatedPoint.setExp(shiftedPoint);
    lineP.setProduct(pt, AffineMatrix.UNIT_X);
    absoluteConic.multiplyThrough(lineP, lineQ, lineR);
    rotationA.setTripleProduct(lineP, lineQ, pt);
    rotationB.setTripleProduct(lineP, lineR, pt).negate();
    rotationB.multiply(conjugatedPoint);
    lineQ.multiply(rotationB);
    lineR.multiply(rotationA);
    // lineQ and lineR are weighted by the triple products and that factor, the same pattern as
    // Euclidean.reflectPoint. distance dispatches to the subclass, and its result lands in
    // shiftedPoint.
    combinedLine.set(lineQ).add(lineR);
    distance(pt, combinedLine, shiftedPoint);
    transformConic(pt, combinedLine, res);
  }

  private Complex shiftedPoint = new Complex();

  private Complex conjugatedPoint = new Complex();

  private Complex rotationA = new Complex();

  private Complex rotationB = new Complex();

  private AffineMatrix lineP = new AffineMatrix();

  private AffineMatrix lineQ = new AffineMatrix();

  private AffineMatrix lineR = new AffineMatrix();

  private AffineMatrix combinedLine = new AffineMatrix();

  private AffineMatrix segmentLine = new AffineMatrix();

  private AffineMatrix splitLineA = new AffineMatrix();

  private AffineMatrix splitLineB = new AffineMatrix();

  private Complex crossA = new Complex();

  private Complex crossB = new Complex();

  private Complex crossC = new Complex();

  private Complex crossD = new Complex();

  private Complex crossSum = new Complex();

  public boolean distance(AffineMatrix a, AffineMatrix b, Complex dst) {
    segmentLine.setProduct(a, b);
    // Coincident points give a zero joining line and a distance of 0.
    if (segmentLine.isNearZeroAll()) {
      dst.setRect(0, 0);
    }
    else {
      absoluteConic.multiplyThrough(segmentLine, splitLineA, splitLineB);
      // logarithm of the cross ratio, scaled by offset
      crossA.setTripleProduct(segmentLine, a, splitLineA);
      crossB.setTripleProduct(segmentLine, a, splitLineB);
      crossC.setTripleProduct(segmentLine, b, splitLineA);
      crossD.setTripleProduct(segmentLine, b, splitLineB);
      // crossSum = [s,a,A]·[s,b,B] / ([s,a,B]·[s,b,A]). With Elliptic's offset of −0.5i, a cross
      // ratio of exp(1.4i) has log 1.4i and gives a distance of 0.7.
      crossSum.set(crossA).divide(crossB).divide(crossC).multiply(crossD);
      dst.setLog(crossSum);

      dst.multiply(offset);
    }
    return true;
  }

  public boolean squaredDistance(AffineMatrix a, AffineMatrix b, Complex c) {
    distance(a, b, c);
    // The distance is squared in place, so 0.7 becomes 0.49.
    c.multiply(c);
    return true;
  }

  public ComplexMatrix3 getAbsoluteConic() {
    return absoluteConic;
  }

  public ComplexMatrix3 getDualAbsolute() {
    return dualAbsolute;
  }

  public Complex getAxisOffset() {
    return axisOffset;
  }

  public void save(PrintWriter pw) {
    // For example, de.telnetec.geometry.Euclidean is saved as "Geometry:=Euclidean;". Classes in
    // other packages keep their full name.
    String s = getClass().getName();
    if (s.startsWith("de.telnetec.geometry."))
      s = s.substring("de.telnetec.geometry.".length());
    pw.println("Geometry:=" + s + ";");

  }

}
