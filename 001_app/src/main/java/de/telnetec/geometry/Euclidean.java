/*
 * Specializes Geometry for the Euclidean plane in complex homogeneous coordinates. Distance,
 * squared distance and circles are computed directly from dehomogenized coordinates, in place of
 * the base class's cross-ratio route. The isotropic points (1, i, 0) and (1, -i, 0) and the line
 * (0, 0, 1) are available by name and through PointSource. Per-instance scratch fields hold
 * intermediate values, so every call on one instance overwrites them.
 */
package de.telnetec.geometry;

import app.animation.AffineMatrix;
import app.animation.ComplexMatrix3;
import app.animation.PointSource;

import de.telnetec.math.Complex;

public class Euclidean extends Geometry implements PointSource {
  /*
   * euclidean geometry
   */
  
  public Euclidean() {
    absoluteConic = new ComplexMatrix3(0, 0, 1, 0, 0, 0);
    dualAbsolute = new ComplexMatrix3(1, 1, 0, 0, 0, 0);

    offset = new Complex(0, 0);
    axisOffset = new Complex(0, -.5);
  }

  private final AffineMatrix tmpLineA = new AffineMatrix();
  private final AffineMatrix tmpLineB = new AffineMatrix();
  private final AffineMatrix tmpLineC = new AffineMatrix();
  private final Complex tmpPointA = new Complex();
  private final Complex tmpPointB = new Complex();
  private final Complex tmpPointC = new Complex();
  private final Complex tmpPointD = new Complex();
  private final Complex tmpPointE = new Complex();
  private final Complex tmpPointF = new Complex();

  /**
   * getUpIsotropic and getFirst return this object itself, so it must not be changed in place;
   * reflectPoint works on a copy.
   */
  private AffineMatrix upIsotropic = new AffineMatrix(new Complex(1.0, 0.0), new Complex(0.0, 1.0), new Complex(0.0, 0.0));
  private AffineMatrix downIsotropic = new AffineMatrix(new Complex(1.0, 0.0), new Complex(0.0, -1.0), new Complex(0.0, 0.0));
  private AffineMatrix absoluteLine = new AffineMatrix(0, 0, 1);

  private Complex reflectedA = new Complex();
  private Complex reflectedB = new Complex();
  private Complex reflectedC = new Complex();
  private Complex reflectedD = new Complex();
  private AffineMatrix tmpLineD = new AffineMatrix();
  private AffineMatrix tmpLineE = new AffineMatrix();
  private final AffineMatrix tmpLineF = new AffineMatrix();

  /*
   * splits point a along the two isotropic points and scales one part by exp(b / axisOffset)
   */
  public boolean reflectPoint(AffineMatrix a, Complex b, AffineMatrix c) {
    // With axisOffset = -0.5i the quotient is 2ib, so for a real b the exponential factor below
    // has modulus 1.
    reflectedA.set(b).divide(axisOffset);

    reflectedB.setExp(reflectedA);

    // These are copies because multiply changes its receiver, and the isotropic fields are shared
    // with the getters.
    tmpLineD.set(upIsotropic);
    tmpLineE.set(downIsotropic);

    reflectedC.setTripleProduct(AffineMatrix.UNIT_Z, tmpLineD, a);

    reflectedD.setTripleProduct(AffineMatrix.UNIT_Z, tmpLineE, a).negate();
    reflectedD.multiply(reflectedB);

    tmpLineD.multiply(reflectedD);
    tmpLineE.multiply(reflectedC);

    // c = up·(−[Z,down,a]·exp(b/axisOffset)) + down·[Z,up,a]; c is overwritten and the method
    // always returns true.
    c.set(tmpLineD).add(tmpLineE);
    return true;
  }

  public boolean squaredDistance(AffineMatrix a, AffineMatrix b, Complex v) {
    // A third coordinate of exactly 0+0i returns false and leaves v untouched.
    if ((a.re3 == 0 && a.im3 == 0) || (b.re3 == 0 && b.im3 == 0))
      return false;

    // ax1 + i·ay1 is a1/a3, computed as a1 times the conjugate of a3 over |a3|²; the second
    // coordinate and b follow the same pattern.
    double n = a.re3 * a.re3 + a.im3 * a.im3;
    double ax1 = (a.re1 * a.re3 + a.im1 * a.im3) / n;
    double ay1 = ( -a.re1 *a.im3 + a.im1 * a.re3) / n;
    double ax2 = (a.re2 * a.re3 + a.im2 * a.im3) / n;
    double ay2 = ( -a.re2 *a.im3 + a.im2 * a.re3) / n;

    n = b.re3 * b.re3 + b.im3 * b.im3;
    double bx1 = (b.re1 * b.re3 + b.im1 * b.im3) / n;
    double by1 = ( -b.re1 *b.im3 + b.im1 * b.re3) / n;
    double bx2 = (b.re2 * b.re3 + b.im2 * b.im3) / n;
    double by2 = ( -b.re2 *b.im3 + b.im2 * b.re3) / n;

    double dx = ax1 - bx1;
    double dy = ay1 - by1;
    double dxi = ax2 - bx2;
    double dyi = ay2 - by2;
    // v = Δx² + Δy² over complex values, without conjugation. For example, a = (3, 4, 1) and b =
    // (0, 0, 1) give 25 + 0i.
    v.setRect(dx * dx - dy * dy + dxi * dxi - dyi * dyi, dx * dy + dy * dx + dxi * dyi + dyi * dxi);

    return true;
  }

  public void conicFromPoint(AffineMatrix p, Complex v, ComplexMatrix3 c) {
    // convert euclidean point to u/v coordinates
    double n = p.re3 * p.re3 + p.im3 * p.im3;
    if (n > 1.0e-12) {
      double x1 = (p.re1 * p.re3 + p.im1 * p.im3) / n;
      double y1 = ( -p.re1 *p.im3 + p.im1 * p.re3) / n;
      double x2 = (p.re2 * p.re3 + p.im2 * p.im3) / n;
      double y2 = ( -p.re2 *p.im3 + p.im2 * p.re3) / n;

      // set conic to the circle around the point with squared radius v
      c.re00 = 1.0;
      c.im00 = 0.0;
      c.re01 = 0.0;
      c.im01 = 0.0;
      c.re02 = -x1;
      c.im02 = -y1;

      c.re10 = 0.0;
      c.im10 = 0.0;
      c.re11 = 1.0;
      c.im11 = 0.0;
      c.re12 = -x2;
      c.im12 = -y2;

      c.re20 = -x1;
      c.im20 = -y1;
      c.re21 = -x2;
      c.im21 = -y2;
      c.re22 = x1 * x1 - y1 * y1 + x2 * x2 - y2 * y2 - v.re;
      c.im22 = 2 * x1 * y1 + 2 * x2 * y2 - v.im;
    }
    else {
      // When |p3|² ≤ 1e-12 only c22 = 1 is set, so the form is z², the line z = 0 taken twice.
      c.re00 = 0.0;
      c.im00 = 0.0;
      c.re01 = 0.0;
      c.im01 = 0.0;
      c.re02 = 0.0;
      c.im02 = 0.0;
      c.re10 = 0.0;
      c.im10 = 0.0;
      c.re11 = 0.0;
      c.im11 = 0.0;
      c.re12 = 0.0;
      c.im12 = 0.0;
      c.re20 = 0.0;
      c.im20 = 0.0;
      c.re21 = 0.0;
      c.im21 = 0.0;
      c.re22 = 1.0;
      c.im22 = 0;
    }
  }

  public void transformConic(AffineMatrix p, AffineMatrix l, ComplexMatrix3 c) {
    /* degenerate line? */
    if (l.re3 * l.re3 + l.im3 * l.im3 > 1.0e-12) {
      // The upper part is p3·(x² + y²) − 2p1·x − 2p2·y, a circle form centred at p that needs no
      // division by p3.
      c.re00 = p.re3;
      c.im00 = p.im3;
      c.re01 = 0.0;
      c.im01 = 0.0;
      c.re02 = -p.re1;
      c.im02 = -p.im1;
      c.re10 = 0.0;
      c.im10 = 0.0;
      c.re11 = p.re3;
      c.im11 = p.im3;
      c.re12 = -p.re2;
      c.im12 = -p.im2;
      c.re20 = -p.re1;
      c.im20 = -p.im1;
      c.re21 = -p.re2;
      c.im21 = -p.im2;

      // x and y are the real and imaginary parts of C·l with c22 still unset (c20 stands in for
      // c02 by symmetry). X + iY is then lᵀ·C·l without its c22·l3² term.
      double x1 = c.re00 *l.re1 - c.im00 * l.im1 + c.re20 * l.re3 - c.im20 * l.im3;
      double x2 = c.re11 *l.re2 - c.im11 * l.im2 + c.re21 * l.re3 - c.im21 * l.im3;
      double x3 = c.re02 *l.re1 - c.im02 * l.im1 + c.re12 * l.re2 - c.im12 * l.im2;
      double y1 = c.re00 *l.im1 + c.im00 * l.re1 + c.re20 * l.im3 + c.im20 * l.re3;
      double y2 = c.re11 *l.im2 + c.im11 * l.re2 + c.re21 * l.im3 + c.im21 * l.re3;
      double y3 = c.re02 *l.im1 + c.im02 * l.re1 + c.re12 * l.im2 + c.im12 * l.re2;

      double X = l.re1 * x1 - l.im1 * y1 + l.re2 * x2 - l.im2 * y2 + l.re3 * x3 - l.im3 * y3;
      double Y = l.re1 * y1 + l.im1 * x1 + l.re2 * y2 + l.im2 * x2 + l.re3 * y3 + l.im3 * x3;

      // m = l3², and c22 = −(X + iY)/l3² makes the form vanish at l. For example, p = (0,0,1) and
      // l = (3,4,1) give X = 25 and c22 = −25, the circle of radius 5.
      double m1 = l.re3 * l.re3 - l.im3 * l.im3;
      double m2 = l.re3 * l.im3 + l.im3 * l.re3;

      double mn = m1 * m1 + m2 * m2;
      c.re22 = -(X * m1 + Y * m2) / mn;
      c.im22 = -( -X *m2 + Y * m1) / mn;
    }
    else {
      c.re00 = 0.0;
      c.im00 = 0.0;
      c.re01 = 0.0;
      c.im01 = 0.0;
      c.re02 = 0.0;
      c.im02 = 0.0;
      c.re10 = 0.0;
      c.im10 = 0.0;
      c.re11 = 0.0;
      c.im11 = 0.0;
      c.re12 = 0.0;
      c.im12 = 0.0;
      c.re20 = 0.0;
      c.im20 = 0.0;
      c.re21 = 0.0;
      c.im21 = 0.0;
      c.re22 = 1.0;
      c.im22 = 0;
    }
  }

  public boolean distance(AffineMatrix a, AffineMatrix b, Complex c) {
    // Points that are at infinity, or that hasZeroImaginary rejects, return false with c
    // untouched.
    if (a.re3 == 0 || b.re3 == 0)
      return false;
    if (!a.hasZeroImaginary() || !b.hasZeroImaginary())
      return false;
    // The result is the ordinary length of the dehomogenized difference, always real. For example,
    // (3,4,1) and (0,0,1) give 5 + 0i.
    double ux = a.re1 / a.re3;
    double vx = b.re1 / b.re3;
    double uy = a.re2 / a.re3;
    double vy = b.re2 / b.re3;
    ux = ux - vx;
    uy = uy - vy;
    ux = Math.sqrt(ux * ux + uy * uy);
    c.setRect(ux, 0);
    return true;
  }

  public void reflectPoints(AffineMatrix a, AffineMatrix b, AffineMatrix c, AffineMatrix result) {
    // The (a, b) pair is combined first; tmpLineF is consumed by the multiply below, so it can be
    // reused for the (a, c) pair.
    tmpLineA.set(a).reciprocalThird();
    tmpLineF.set(b).reciprocalThird().add(tmpLineA);
    tmpLineA.setProduct(a, b).sqrt();

    tmpLineA.re3 = 0;
    tmpLineA.im3 = 0;

    tmpLineA.multiplyAssign(tmpLineF).sqrt();

    // result is overwritten before a is reused and before c is read, so result must be neither a
    // nor c.
    result.set(a).reciprocalThird();
    tmpLineF.set(c).reciprocalThird().add(result);
    result.setProduct(a, c).sqrt();

    result.re3 = 0;
    result.im3 = 0;

    result.multiplyAssign(tmpLineF).sqrt();

    result.multiplyAssign(tmpLineA).sqrt();
  }

  public AffineMatrix getUpIsotropic() {
    return upIsotropic;
  }

  public AffineMatrix getDownIsotropic() {
    return downIsotropic;
  }

  public AffineMatrix getAbsoluteLine() {
    return absoluteLine;
  }

  /**
   * The PointSource accessors return the shared fields themselves.
   */
  public AffineMatrix getFirst() {
    return getUpIsotropic();
  }

  public AffineMatrix getSecond() {
    return getDownIsotropic();
  }

  public AffineMatrix getThird() {
    return getAbsoluteLine();
  }

  public String toString() {
    return "euclidean";
  }
}
