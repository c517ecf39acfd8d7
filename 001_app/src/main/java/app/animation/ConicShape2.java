/*
 * Draws a conic held by a PGConic element inside a HyperbolicPort, both on screen and as
 * PostScript. update builds integer polylines in xs/ys and arrowXs/arrowYs for paint; refresh runs
 * the same analysis into freshly allocated double arrays dxs/dys and dzs/dws for writePostScript.
 * The counts layer and index serve both sets of arrays. A conic with near-zero determinant is
 * drawn as two lines, each as a circle or a sampled segment. A hyperbolic conic is first tried as
 * one or two circles under 1000 pixels. Otherwise pointAt parametrizes the conic by angle,
 * clipByPlanes with angleOf, normalizeRange and sortThreeAngles picks the angle ranges, and the
 * recursive subdivide traces them, so update or refresh has to run before paint or writePostScript
 * reads the results.
 */
package app.animation;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.HyperbolicPort;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Scratch vectors and complex numbers are kept in fields and reused on every call. A helper such
 * as pointAt overwrites tmpPoint, scaledV and scaledW each time, so the helpers cannot be
 * interleaved with one another.
 */
public final class ConicShape2 extends SpecialView {
  /**
   * Assigned the element's own matrix object on each update or refresh, not a copy of it.
   */
  private ComplexMatrix3 conic;
  /**
   * Screen centre of the first circle, with startLength as its radius in pixels. It is set either
   * from the first line of a degenerate conic or by the hyperbolic circle fit.
   */
  private DoublePoint startPoint = new DoublePoint();
  private double startLength = 0.0D;
  /**
   * Centre and radius of the second circle, used for the second degenerate line or when swapped is
   * true.
   */
  private DoublePoint endPoint = new DoublePoint();
  private double endLength = 0.0D;
  /**
   * True when a hyperbolic conic is drawn as two circles instead of one; it is chosen from the
   * conic's off-diagonal terms.
   */
  private boolean swapped = false;
  /**
   * When true after a non-degenerate pass, paint and writePostScript draw circles, and the angle
   * tracing is skipped.
   */
  private boolean finiteStart = false;
  private AffineMatrix tmpPoint = new AffineMatrix();
  /**
   * pointAt combines these three vectors: basisU is the fixed term, and basisV and basisW are
   * weighted by cosine and sine of the angle.
   */
  private AffineMatrix basisU = new AffineMatrix();
  private AffineMatrix basisV = new AffineMatrix();
  private AffineMatrix basisW = new AffineMatrix();
  private AffineMatrix scaledV = new AffineMatrix();
  private AffineMatrix scaledW = new AffineMatrix();
  /**
   * The three roots from solveRoots, reordered in update and refresh so that firstRoot usually
   * carries the sign the other two lack.
   */
  private Complex firstRoot = new Complex();
  private Complex secondRoot = new Complex();
  private Complex thirdRoot = new Complex();
  /**
   * Absolute ratios of the second and third root's real part to the first root's; pointAt uses
   * them in its normalizer.
   */
  private double ratioSecond;
  private double ratioThird;
  /**
   * The four candidate points from buildFourPoints; clipByPlanes turns the real, non-zero ones
   * into angle bounds.
   */
  private AffineMatrix clipA = new AffineMatrix();
  private AffineMatrix clipB = new AffineMatrix();
  private AffineMatrix clipC = new AffineMatrix();
  private AffineMatrix clipD = new AffineMatrix();
  /**
   * The fixed second conic handed to buildFourPoints in clipByPlanes.
   */
  private ComplexMatrix3 unitConic = new ComplexMatrix3(1.0D, 1.0D, -1.0D, 0.0D, 0.0D, 0.0D);
  private Complex dotU = new Complex();
  private Complex dotV = new Complex();
  private Complex dotW = new Complex();
  private ComplexMatrix3 tmpConic = new ComplexMatrix3();
  /**
   * True after the degenerate path, where each of the two lines is drawn independently as a circle
   * or a polyline.
   */
  private boolean splitMode = false;
  private boolean firstBranchFinite = false;
  private boolean secondBranchFinite = false;
  /**
   * Set by clipByPlanes when no clip point is real. Two half-turn arcs are then traced unless the
   * determinant test in update or refresh marks the conic empty.
   */
  private boolean boundedAtInfinity = false;
  /**
   * True when a second arc, from secondStartAngle to secondEndAngle, is traced into the second
   * pair of arrays.
   */
  private boolean hasSecondSegment = false;
  /**
   * When true, the traced-arc branch of paint and writePostScript draws nothing.
   */
  private boolean empty = true;
  /**
   * Next free slot in the output arrays; subdivide writes there and advances it.
   */
  private int pointCount = 0;
  private AffineMatrix tmpVector = new AffineMatrix();
  /**
   * Angle bounds of the first arc and, for two arcs, of the second; they are read by pointAt
   * through subdivide.
   */
  public double startAngle = 0.0D;
  public double endAngle = 0.0D;
  public double secondStartAngle = 0.0D;
  public double secondEndAngle = 0.0D;
  /**
   * Screen position of the mid-angle point inside subdivide.
   */
  private DoublePoint tmpHit = new DoublePoint();
  private DoublePoint startHit = new DoublePoint();
  private DoublePoint endHit = new DoublePoint();
  private DoublePoint flippedStart = new DoublePoint();
  private DoublePoint flippedEnd = new DoublePoint();
  private DoublePoint samplePoint = new DoublePoint();
  private AffineMatrix tangentLine = new AffineMatrix();
  private AffineMatrix dualLine = new AffineMatrix();
  private AffineMatrix dualPointA = new AffineMatrix();
  private AffineMatrix dualPointB = new AffineMatrix();
  private Complex conicCheck = new Complex();
  private Complex clipBasisA = new Complex();
  private Complex clipBasisB = new Complex();
  private Complex clipBasisC = new Complex();
  private Complex clipTmp1 = new Complex();
  private Complex clipTmp2 = new Complex();
  private Complex clipTmp3 = new Complex();
  private AffineMatrix tangentLineA = new AffineMatrix();
  private AffineMatrix tangentLineB = new AffineMatrix();
  private ComplexMatrix3 dualConic = new ComplexMatrix3();
  private DoublePoint tmpEndpoint = new DoublePoint();

  /**
   * Lets the superclass bind the element and viewport, then clears the cached drawing state, and
   * returns this so the shape serves as the ViewPortElement.
   */
  public ViewPortElement attach(PGElement element, ViewPort viewPort) {
    super.attach(element, viewPort);
    resetState();
    return this;
  }

  /**
   * Emits the shape from the double arrays and circle fields that refresh fills. The colour and
   * line width are written before the visible check, so a hidden shape still emits its style.
   */
  public void writePostScript() {
    if (!isActiveAtTime()) return;
    Appearance appearance = getAppearance();
    // Alpha is visibility over nine: a visibility of 9 gives 1.0, and 3 gives about 0.33.
    double d = appearance.visibility / 9.0D;
    int i = appearance.color;
    String str = "Line";
    super.writePostScript();
    PostScriptWriter.writeIndexedRgbAlpha(str, i, d);
    PostScriptWriter.writeLineWidth(appearance.lineSize);
    if (!this.visible) return;
    // The branch order matches paint: degenerate lines, then hyperbolic circles, then traced arcs.
    // The second polyline is written only when a second segment or the bounded-at-infinity case
    // was found.
    if (this.splitMode) {
      if (this.firstBranchFinite)
        PostScriptWriter.writePointStroke(this.startPoint, this.startLength);
      else
        PostScriptWriter.writeStrokedPath(this.dxs, this.dys, this.layer);
      if (this.secondBranchFinite)
        PostScriptWriter.writePointStroke(this.endPoint, this.endLength);
      else
        PostScriptWriter.writeStrokedPath(this.dzs, this.dws, this.index);
    }
    else if (this.finiteStart) {
      PostScriptWriter.writePointStroke(this.startPoint, this.startLength);
      if (this.swapped)
        PostScriptWriter.writePointStroke(this.endPoint, this.endLength);
    } else if (!this.empty) {
      PostScriptWriter.writeStrokedPath(this.dxs, this.dys, this.layer);

      if ((this.hasSecondSegment) || (this.boundedAtInfinity))
        PostScriptWriter.writeStrokedPath(this.dzs, this.dws, this.index);
    }
  }

  /**
   * Draws nothing unless the shape is visible and also selected or active at the current time. It
   * reads the integer arrays that update and sampleFewPoints fill, with layer and index as their
   * point counts.
   */
  public void paint(Graphics graphics) {
    if ((!this.visible) || ((!this.displayElement.isSelected()) && (!isActiveAtTime()))) return;
    Appearance appearance = getAppearance();
    Color color = getColor();
    Color backgroundColor = getBackgroundColor();
    if (!this.visible) return;
    // Each degenerate line is drawn as a circle if its radius stayed within the sampleFewPoints
    // limit, otherwise as its nine-point polyline; a non-real line gives a polyline of zero
    // points.
    if (this.splitMode) {
      if (this.firstBranchFinite)
        drawShadowedShape(graphics, backgroundColor, color, this.startLength, this.startPoint.getX(), this.startPoint.getY(), appearance.lineSize);
      else
        drawPolyline(graphics, backgroundColor, color, this.xs, this.ys, this.layer, appearance.lineSize);
      if (this.secondBranchFinite)
        drawShadowedShape(graphics, backgroundColor, color, this.endLength, this.endPoint.getX(), this.endPoint.getY(), appearance.lineSize);
      else
        drawPolyline(graphics, backgroundColor, color, this.arrowXs, this.arrowYs, this.index, appearance.lineSize);
    }
    else if (this.finiteStart) {
      // One circle spans both intersection hits, and a swapped conic adds a second circle.
      drawShadowedShape(graphics, backgroundColor, color, this.startLength, this.startPoint.getX(), this.startPoint.getY(), appearance.lineSize);
      if (this.swapped)
        drawShadowedShape(graphics, backgroundColor, color, this.endLength, this.endPoint.getX(), this.endPoint.getY(), appearance.lineSize);
    } else if (!this.empty) {
      // Traced arcs: the first is always drawn here, and the second only when clipping or the
      // hyperbolic case produced it.
      drawPolyline(graphics, backgroundColor, color, this.xs, this.ys, this.layer, appearance.lineSize);

      if ((this.hasSecondSegment) || (this.boundedAtInfinity))
        drawPolyline(graphics, backgroundColor, color, this.arrowXs, this.arrowYs, this.index, appearance.lineSize);
    }
  }

  /**
   * Splits a near-degenerate conic into two lines via the inverse and decompose, then treats each
   * line alike. A real line with non-zero third coordinate becomes a circle centred at (-re1/re3,
   * -re2/re3), with radius squared equal to the centre's squared distance minus one, so it meets
   * the unit circle at right angles. Example: line (-2, 0, 1) gives centre (2, 0) and radius √3,
   * then scaled by port.radius and shifted by port.center.
   */
  public void sampleFewPoints() {
    // Starting at zero lets a line whose re3 is zero reach the polyline test through its first
    // clause.
    double d5 = 0.0D;
    HyperbolicPort port = (HyperbolicPort)this.view;
    this.dualConic.copyFrom(this.conic).inverse();
    this.dualConic.decompose(this.tangentLineA, this.tangentLineB);

    this.tangentLineA.reciprocalLargest();
    this.tangentLineB.reciprocalLargest();
    // All three flags start true, and each branch clears its own flag when it falls back to a
    // polyline or its line is not real.
    this.splitMode = true;
    this.firstBranchFinite = true;
    this.secondBranchFinite = true;
    double d1;
    double d2;
    double d3;
    double d4;
    if (this.tangentLineA.hasZeroImaginary()) {
      // A real line resets visible to element.visible alone, without update's selectable or redraw
      // condition.
      this.visible = this.element.visible;
      if (this.tangentLineA.re3 != 0.0D) {
        d1 = -this.tangentLineA.re1 / this.tangentLineA.re3;
        d2 = -this.tangentLineA.re2 / this.tangentLineA.re3;
        d3 = d1 * d1 + d2 * d2 - 1.0D;
        this.startPoint.setCoordinates(d1 * port.radius + port.center.x, d2 * port.radius + port.center.y);
        // d5 is the radius squared in pixels. Above 6,000,000, a radius of about 2449 pixels, the
        // circle is replaced by a polyline.
        d5 = d3 * port.radius * port.radius;

        this.startLength = Math.sqrt(d5);
      }
      // Too large or at infinity: approximate the branch by a polyline
      if ((this.tangentLineA.re3 == 0.0D) || (d5 > 6000000.0D)) {
        this.firstBranchFinite = false;
        d1 = this.tangentLineA.re1;
        d2 = this.tangentLineA.re2;
        d3 = this.tangentLineA.re3;
        // With the line as d1·x + d2·y + d3 = 0 and points read over the third coordinate d4,
        // (-d1·d3, -d2·d3)/d4 is the foot of the perpendicular from the origin, and d5/d4·(d2,
        // -d1) steps along the line. At parameter ±1 the point lies exactly on the unit circle,
        // since d3²/d4 + (d4 - d3²)/d4 = 1.
        d4 = d1 * d1 + d2 * d2;
        d5 = Math.sqrt(d4 - d3 * d3);

        // The nine samples use parameters 1, 0.95, 0.7, 0.4, 0, -0.4, -0.7, -0.95, -1, and each is
        // mapped by hitTestAt and truncated to int.
        this.tmpVector.setReal(-d1 * d3 + d2 * d5, -d2 * d3 - d1 * d5, d4);
        port.hitTestAt(this.tmpVector, this.tmpEndpoint);
        this.xs[0] = (int)this.tmpEndpoint.getX();
        this.ys[0] = (int)this.tmpEndpoint.getY();
        this.tmpVector.setReal(-d1 * d3 + 0.95D * d2 * d5, -d2 * d3 - 0.95D * d1 * d5, d4);
        port.hitTestAt(this.tmpVector, this.tmpEndpoint);
        this.xs[1] = (int)this.tmpEndpoint.getX();
        this.ys[1] = (int)this.tmpEndpoint.getY();
        this.tmpVector.setReal(-d1 * d3 + 0.7D * d2 * d5, -d2 * d3 - 0.7D * d1 * d5, d4);
        port.hitTestAt(this.tmpVector, this.tmpEndpoint);
        this.xs[2] = (int)this.tmpEndpoint.getX();
        this.ys[2] = (int)this.tmpEndpoint.getY();
        this.tmpVector.setReal(-d1 * d3 + 0.4D * d2 * d5, -d2 * d3 - 0.4D * d1 * d5, d4);
        port.hitTestAt(this.tmpVector, this.tmpEndpoint);
        this.xs[3] = (int)this.tmpEndpoint.getX();
        this.ys[3] = (int)this.tmpEndpoint.getY();
        this.tmpVector.setReal(-d1 * d3, -d2 * d3, d4);
        port.hitTestAt(this.tmpVector, this.tmpEndpoint);
        this.xs[4] = (int)this.tmpEndpoint.getX();
        this.ys[4] = (int)this.tmpEndpoint.getY();
        this.tmpVector.setReal(-d1 * d3 - 0.4D * d2 * d5, -d2 * d3 + 0.4D * d1 * d5, d4);
        port.hitTestAt(this.tmpVector, this.tmpEndpoint);
        this.xs[5] = (int)this.tmpEndpoint.getX();
        this.ys[5] = (int)this.tmpEndpoint.getY();
        this.tmpVector.setReal(-d1 * d3 - 0.7D * d2 * d5, -d2 * d3 + 0.7D * d1 * d5, d4);
        port.hitTestAt(this.tmpVector, this.tmpEndpoint);
        this.xs[6] = (int)this.tmpEndpoint.getX();
        this.ys[6] = (int)this.tmpEndpoint.getY();
        this.tmpVector.setReal(-d1 * d3 - 0.95D * d2 * d5, -d2 * d3 + 0.95D * d1 * d5, d4);
        port.hitTestAt(this.tmpVector, this.tmpEndpoint);
        this.xs[7] = (int)this.tmpEndpoint.getX();
        this.ys[7] = (int)this.tmpEndpoint.getY();
        this.tmpVector.setReal(-d1 * d3 - d2 * d5, -d2 * d3 + d1 * d5, d4);
        port.hitTestAt(this.tmpVector, this.tmpEndpoint);
        this.xs[8] = (int)this.tmpEndpoint.getX();
        this.ys[8] = (int)this.tmpEndpoint.getY();

        // Point count for xs/ys.
        this.layer = 9;
      }
    }
    else {
      // A non-real line has no circle and an empty polyline.
      this.firstBranchFinite = false;
      this.layer = 0;
    }

    // The second line repeats the rule into endPoint/endLength, arrowXs/arrowYs and index. If its
    // re3 is zero, d5 still holds the first line's value, but the re3 == 0 clause already forces
    // the polyline.
    if (this.tangentLineB.hasZeroImaginary()) {
      this.visible = this.element.visible;
      if (this.tangentLineB.re3 != 0.0D) {
        d1 = -this.tangentLineB.re1 / this.tangentLineB.re3;
        d2 = -this.tangentLineB.re2 / this.tangentLineB.re3;
        d3 = d1 * d1 + d2 * d2 - 1.0D;
        this.endPoint.setCoordinates(d1 * port.radius + port.center.x, d2 * port.radius + port.center.y);
        d5 = d3 * port.radius * port.radius;

        this.endLength = Math.sqrt(d5);
      }
      if ((this.tangentLineB.re3 == 0.0D) || (d5 > 6000000.0D)) {
        this.secondBranchFinite = false;
        d1 = this.tangentLineB.re1;
        d2 = this.tangentLineB.re2;
        d3 = this.tangentLineB.re3;
        d4 = d1 * d1 + d2 * d2;
        d5 = Math.sqrt(d4 - d3 * d3);

        this.tmpVector.setReal(-d1 * d3 + d2 * d5, -d2 * d3 - d1 * d5, d4);
        port.hitTestAt(this.tmpVector, this.tmpEndpoint);
        this.arrowXs[0] = (int)this.tmpEndpoint.getX();
        this.arrowYs[0] = (int)this.tmpEndpoint.getY();
        this.tmpVector.setReal(-d1 * d3 + 0.95D * d2 * d5, -d2 * d3 - 0.95D * d1 * d5, d4);
        port.hitTestAt(this.tmpVector, this.tmpEndpoint);
        this.arrowXs[1] = (int)this.tmpEndpoint.getX();
        this.arrowYs[1] = (int)this.tmpEndpoint.getY();
        this.tmpVector.setReal(-d1 * d3 + 0.7D * d2 * d5, -d2 * d3 - 0.7D * d1 * d5, d4);
        port.hitTestAt(this.tmpVector, this.tmpEndpoint);
        this.arrowXs[2] = (int)this.tmpEndpoint.getX();
        this.arrowYs[2] = (int)this.tmpEndpoint.getY();
        this.tmpVector.setReal(-d1 * d3 + 0.4D * d2 * d5, -d2 * d3 - 0.4D * d1 * d5, d4);
        port.hitTestAt(this.tmpVector, this.tmpEndpoint);
        this.arrowXs[3] = (int)this.tmpEndpoint.getX();
        this.arrowYs[3] = (int)this.tmpEndpoint.getY();
        this.tmpVector.setReal(-d1 * d3, -d2 * d3, d4);
        port.hitTestAt(this.tmpVector, this.tmpEndpoint);
        this.arrowXs[4] = (int)this.tmpEndpoint.getX();
        this.arrowYs[4] = (int)this.tmpEndpoint.getY();
        this.tmpVector.setReal(-d1 * d3 - 0.4D * d2 * d5, -d2 * d3 + 0.4D * d1 * d5, d4);
        port.hitTestAt(this.tmpVector, this.tmpEndpoint);
        this.arrowXs[5] = (int)this.tmpEndpoint.getX();
        this.arrowYs[5] = (int)this.tmpEndpoint.getY();
        this.tmpVector.setReal(-d1 * d3 - 0.7D * d2 * d5, -d2 * d3 + 0.7D * d1 * d5, d4);
        port.hitTestAt(this.tmpVector, this.tmpEndpoint);
        this.arrowXs[6] = (int)this.tmpEndpoint.getX();
        this.arrowYs[6] = (int)this.tmpEndpoint.getY();
        this.tmpVector.setReal(-d1 * d3 - 0.95D * d2 * d5, -d2 * d3 + 0.95D * d1 * d5, d4);
        port.hitTestAt(this.tmpVector, this.tmpEndpoint);
        this.arrowXs[7] = (int)this.tmpEndpoint.getX();
        this.arrowYs[7] = (int)this.tmpEndpoint.getY();
        this.tmpVector.setReal(-d1 * d3 - d2 * d5, -d2 * d3 + d1 * d5, d4);
        port.hitTestAt(this.tmpVector, this.tmpEndpoint);
        this.arrowXs[8] = (int)this.tmpEndpoint.getX();
        this.arrowYs[8] = (int)this.tmpEndpoint.getY();

        this.index = 9;
      }
    }
    else {
      this.secondBranchFinite = false;
      this.index = 0;
    }
  }

  /**
   * The same line split as sampleFewPoints, for PostScript. A long or infinite line is sampled at
   * 101 parameters from -1 upward in steps of 0.02, the reverse direction of sampleFewPoints, and
   * stored unrounded in dxs/dys or dzs/dws.
   */
  public void sampleManyPoints() {
    double d7 = 0.0D;
    double d1;
    double d2;
    HyperbolicPort port = (HyperbolicPort)this.view;
    this.dualConic.copyFrom(this.conic).inverse();
    this.dualConic.decompose(this.tangentLineA, this.tangentLineB);

    this.tangentLineA.reciprocalLargest();
    this.tangentLineB.reciprocalLargest();
    this.splitMode = true;
    this.firstBranchFinite = true;
    this.secondBranchFinite = true;
    double d3;
    double d4;
    double d5;
    double d6;
    double d8;
    if (this.tangentLineA.hasZeroImaginary()) {
      this.visible = this.element.visible;
      if (this.tangentLineA.re3 != 0.0D) {
        d3 = -this.tangentLineA.re1 / this.tangentLineA.re3;
        d4 = -this.tangentLineA.re2 / this.tangentLineA.re3;
        d6 = d3 * d3 + d4 * d4 - 1.0D;
        this.startPoint.setCoordinates(d3 * port.radius + port.center.x, d4 * port.radius + port.center.y);
        d7 = d6 * port.radius * port.radius;

        this.startLength = Math.sqrt(d7);
      }
      // Too large or at infinity: sample 101 points along the branch
      if ((this.tangentLineA.re3 == 0.0D) || (d7 > 6000000.0D)) {
        this.firstBranchFinite = false;
        d3 = this.tangentLineA.re1;
        d4 = this.tangentLineA.re2;
        d8 = this.tangentLineA.re3;
        d6 = d3 * d3 + d4 * d4;
        d5 = Math.sqrt(d6 - d8 * d8);
        d2 = 0.02D;
        d1 = -1.0D;
        // The increment clause advances the parameter while the body advances i, so i runs from 0
        // to 100 and d1 goes -1, -0.98, and so on to about 1 after rounding. The 101 entries fit
        // in the 1000-element arrays from refresh.
        for (int i = 0; i <= 100; d1 += d2) {
          this.tmpVector.setReal(-d3 * d8 + d1 * d4 * d5, -d4 * d8 - d1 * d3 * d5, d6);
          port.hitTestAt(this.tmpVector, this.samplePoint);
          this.dxs[i] = this.samplePoint.getX();
          this.dys[i] = this.samplePoint.getY();
          i++;
        }
        this.layer = 101;
      }
    }
    else {
      this.firstBranchFinite = false;
      this.layer = 0;
    }

    if (this.tangentLineB.hasZeroImaginary()) {
      this.visible = this.element.visible;
      if (this.tangentLineB.re3 != 0.0D) {
        d3 = -this.tangentLineB.re1 / this.tangentLineB.re3;
        d4 = -this.tangentLineB.re2 / this.tangentLineB.re3;
        d6 = d3 * d3 + d4 * d4 - 1.0D;
        this.endPoint.setCoordinates(d3 * port.radius + port.center.x, d4 * port.radius + port.center.y);
        d7 = d6 * port.radius * port.radius;

        this.endLength = Math.sqrt(d7);
      }
      if ((this.tangentLineB.re3 == 0.0D) || (d7 > 6000000.0D)) {
        this.secondBranchFinite = false;
        d3 = this.tangentLineB.re1;
        d4 = this.tangentLineB.re2;
        d8 = this.tangentLineB.re3;
        d6 = d3 * d3 + d4 * d4;
        d5 = Math.sqrt(d6 - d8 * d8);
        d2 = 0.02D;
        d1 = -1.0D;
        for (int i = 0; i <= 100; d1 += d2) {
          this.tmpVector.setReal(-d3 * d8 + d1 * d4 * d5, -d4 * d8 - d1 * d3 * d5, d6);
          port.hitTestAt(this.tmpVector, this.samplePoint);
          this.dzs[i] = this.samplePoint.getX();
          this.dws[i] = this.samplePoint.getY();
          i++;
        }
        this.index = 101;

        return;
      }
    }
    else {
      this.secondBranchFinite = false;
      this.index = 0;
    }
  }

  /**
   * Recomputes screen geometry for paint, trying in turn the degenerate split, the hyperbolic
   * circles, and finally angle tracing with clipping.
   */
  public void update() {
    HyperbolicPort port = (HyperbolicPort)this.view;
    // Drawn only if the element is visible and either selectable or a redraw is pending.
    this.visible = (this.element.visible && (this.element.selectable || (this.view.redrawPending)));
    this.conic = ((PGConic)this.element).matrix;
    // update keeps a copy in conicA; refresh makes no such copy.
    this.conicA.copyFrom(this.conic);
    this.conicCheck.setDeterminant(this.conic);
    this.splitMode = false;
    // Degenerate conic: draw it as a pair of lines
    if (this.conicCheck.isNearZero()) {
      sampleFewPoints();
      return;
    }
    // For a hyperbolic conic, the code first tries to draw it as one or two screen circles.
    if (((PGConic)this.element).isHyperbolic) {
      this.finiteStart = true;

      // The adjoint gives tangentLine, and pairing it with UNIT_Z gives dualLine. multiplyThrough
      // then yields dualPointA and dualPointB, whose screen images become startHit and endHit.
      this.tangentLine.setAdjointOf(this.conic).reciprocalThird();
      double d1 = this.conic.re01;
      double d2 = this.conic.re02;
      double d3 = this.conic.re12;
      double d4 = d1 * d1;
      double d5 = d3 * d3;
      double d6 = d2 * d2;
      // With re01 = re02 = re12 = 1 the test gives 1 + 1 - 1 = 1 > 0, so two circles are used;
      // with re01 = 0.1 and the others 1 it gives 0.01 + 0.01 - 1 < 0, so one circle. When two
      // off-diagonals vanish, the diagonal tests below decide. If all three vanish, the re11 test
      // runs last and wins.
      this.swapped = (d4 * d6 + d4 * d5 - d5 * d6 > 0.0D);
      if ((d4 < 1.0E-014D) && (d6 < 1.0E-014D))
        this.swapped = (-2.0D * this.conic.re00 + this.conic.re11 - this.conic.re22 > 0.0D);
      if ((d4 < 1.0E-014D) && (d5 < 1.0E-014D)) {
        this.swapped = (-2.0D * this.conic.re11 + this.conic.re00 - this.conic.re22 > 0.0D);
      }
      // A second coordinate within ±1e-5 of zero is replaced by the line (1, 0, 0) before
      // intersecting.
      this.dualLine.setProduct(this.tangentLine, AffineMatrix.UNIT_Z);
      if ((this.dualLine.re2 < 1.0E-005D) && (this.dualLine.re2 > -1.0E-005D))
      {
        this.dualLine.setReal(1.0D, 0.0D, 0.0D);
      }
      this.conic.multiplyThrough(this.dualLine, this.dualPointA, this.dualPointB);
      this.dualPointA.reciprocalLargest();
      // Both hit tests must run, so the two results are combined with a non-short-circuit or
      this.visible = (this.visible && ((port.hitTestAt(this.dualPointA, this.startHit) && this.dualPointA.hasZeroImaginary()) | (port.hitTestAt(this.dualPointB, this.endHit) && this.dualPointB.hasZeroImaginary())));
      // If neither dual point is real and hits, visible becomes false, finiteStart stays true and
      // the method returns right after this block, so nothing is traced.
      if (this.visible)
        if (!this.swapped) {
          VectorMath.midpoint(this.startPoint, this.startHit, this.endHit);
          this.startLength = VectorMath.halfDistance(this.startHit, this.endHit);
          // One shape spans both hits: its centre is their midpoint and its radius is half their
          // distance. At 1000 pixels or more, the code falls through to the arc polylines.
          this.finiteStart = ((this.finiteStart) && (this.startLength < 1000.0D));
        } else {
          // Each hit is moved to unit coordinates and inverted in the port circle: (0.5, 0)
          // becomes (0.5/0.25, 0) = (2, 0). Each circle joins one hit with the other hit's
          // inverse, and both radii must stay below 1000 pixels.
          d4 = (this.startHit.getX() - port.center.x) / port.radius;
          d5 = (this.startHit.getY() - port.center.y) / port.radius;
          d6 = d4 * d4 + d5 * d5;
          this.flippedStart.setCoordinates(d4 / d6 * port.radius + port.center.x, d5 / d6 * port.radius + port.center.y);
          d4 = (this.endHit.getX() - port.center.x) / port.radius;
          d5 = (this.endHit.getY() - port.center.y) / port.radius;
          d6 = d4 * d4 + d5 * d5;
          this.flippedEnd.setCoordinates(d4 / d6 * port.radius + port.center.x, d5 / d6 * port.radius + port.center.y);
          VectorMath.midpoint(this.startPoint, this.startHit, this.flippedEnd);
          this.startLength = VectorMath.halfDistance(this.startHit, this.flippedEnd);
          VectorMath.midpoint(this.endPoint, this.flippedStart, this.endHit);
          this.endLength = VectorMath.halfDistance(this.flippedStart, this.endHit);
          this.finiteStart = ((this.finiteStart) && (this.startLength < 1000.0D) && (this.endLength < 1000.0D));
        }
    }
    // With circles chosen, the angle tracing below is skipped.
    if (this.finiteStart)
      return;
    // The roots feed both the basis vectors and the ratios used by pointAt.
    this.conic.solveRoots(this.firstRoot, this.secondRoot, this.thirdRoot);

    // Order the roots by real part
    Complex swap;
    // Three compare-swaps sort the real parts in descending order: -1, 2, 3 becomes 2, -1, 3, then
    // 2, 3, -1, then 3, 2, -1.
    if (this.firstRoot.re < this.secondRoot.re) {
      swap = this.firstRoot; this.firstRoot = this.secondRoot; this.secondRoot = swap;
    }
    if (this.secondRoot.re < this.thirdRoot.re) {
      swap = this.secondRoot; this.secondRoot = this.thirdRoot; this.thirdRoot = swap;
    }
    if (this.firstRoot.re < this.secondRoot.re) {
      swap = this.firstRoot; this.firstRoot = this.secondRoot; this.secondRoot = swap;
    }
    // If the two largest real parts share a sign, with product above 1e-8, the smallest takes the
    // first slot. Example: 3, 2, -1 becomes firstRoot -1, secondRoot 2, thirdRoot 3, while 3, -1,
    // -2 stays as it is.
    if (this.firstRoot.re * this.secondRoot.re > 1.0E-008D) {
      swap = this.firstRoot; this.firstRoot = this.thirdRoot; this.thirdRoot = swap;
    }

    // Tracing needs |firstRoot.re| above 1e-4, because the ratios below divide by it.
    this.visible = (this.visible && this.firstRoot.re * this.firstRoot.re > 1.0E-008D);
    if (this.visible) {
      // basisU and basisV each come from the cofactors of the conic minus that root times the
      // identity, passed through reciprocalLargest and sqrt; basisW is the product of the two.
      this.tmpConic.copyFrom(this.conic).subtractIdentity(this.firstRoot);
      this.basisU.setCofactorOf(this.tmpConic).reciprocalLargest().sqrt();

      this.tmpConic.copyFrom(this.conic).subtractIdentity(this.secondRoot);
      this.basisV.setCofactorOf(this.tmpConic).reciprocalLargest().sqrt();
      this.basisW.setProduct(this.basisU, this.basisV).reciprocalLargest().sqrt();

      // Example: roots -1, 2, 3 give ratioSecond 2 and ratioThird 3; only the magnitudes are kept.
      this.ratioSecond = (this.secondRoot.re / this.firstRoot.re);
      this.ratioThird = (this.thirdRoot.re / this.firstRoot.re);
      this.ratioSecond = (this.ratioSecond > 0.0D ? this.ratioSecond : -this.ratioSecond);
      this.ratioThird = (this.ratioThird > 0.0D ? this.ratioThird : -this.ratioThird);
      // The flags are reset before clipByPlanes, which may set hasSecondSegment, boundedAtInfinity
      // or empty.
      this.empty = false;
      this.hasSecondSegment = false;
      this.boundedAtInfinity = false;
      // A hyperbolic conic is traced as two fixed half-turns, 0 to π and π to 2π.
      if (((PGConic)this.element).isHyperbolic) {
        this.startAngle = 0.0D;
        this.endAngle = 3.141592653589793D;
        this.secondStartAngle = 3.141592653589793D;
        this.secondEndAngle = 6.283185307179586D;

        this.hasSecondSegment = true;
      }
      else {
        clipByPlanes();
      }
      // With no clip points, (AB·IJ − GH·CD)³ is divided twice by the determinant. The conic
      // counts as empty when the determinant is real and that value's real part is below 1, and
      // the method then returns with the arrays untouched.
      if (this.boundedAtInfinity) {
        this.clipBasisA.fromPairAB(this.conic);
        this.clipBasisC.fromPairGH(this.conic);
        this.clipBasisB.fromPairCD(this.conic);
        this.clipTmp1.fromPairIJ(this.conic);

        this.clipBasisA.multiply(this.clipTmp1);
        this.clipBasisC.multiply(this.clipBasisB);
        this.clipTmp2.set(this.clipBasisA).subtract(this.clipBasisC);

        this.clipTmp3.set(this.clipTmp2).multiply(this.clipTmp2).multiply(this.clipTmp2);

        this.clipTmp2.setDeterminant(this.conic);
        this.clipTmp3.divide(this.clipTmp2).divide(this.clipTmp2);
        this.empty = ((this.clipTmp2.isReal()) && (this.clipTmp3.re < 1.0D));
        if (this.empty)
          return;
      }
      // The arc ends are mapped to screen first. xs gets the start, subdivide appends interior
      // points in angle order, and then the end follows, so layer counts all of them: five inner
      // points give a layer of 7.
      DoublePoint startScreen = new DoublePoint();
      pointAt(this.startAngle, this.tmpPoint);
      port.hitTestAt(this.tmpPoint, startScreen);
      DoublePoint endScreen = new DoublePoint();
      pointAt(this.endAngle, this.tmpPoint);
      port.hitTestAt(this.tmpPoint, endScreen);
      this.pointCount = 0;
      this.xs[0] = (int)startScreen.getX();
      this.ys[0] = (int)startScreen.getY();
      this.pointCount += 1;
      subdivide(this.startAngle, this.endAngle, startScreen.getX(), startScreen.getY(), endScreen.getX(), endScreen.getY(), this.xs, this.ys);
      this.xs[this.pointCount] = (int)endScreen.getX();
      this.ys[this.pointCount] = (int)endScreen.getY();
      this.pointCount += 1;
      this.layer = this.pointCount;
      // The second arc reuses the endpoint holders, restarts pointCount at zero and fills
      // arrowXs/arrowYs, with index as its count.
      if ((this.hasSecondSegment) || (this.boundedAtInfinity)) {
        pointAt(this.secondStartAngle, this.tmpPoint);
        port.hitTestAt(this.tmpPoint, startScreen);
        pointAt(this.secondEndAngle, this.tmpPoint);
        port.hitTestAt(this.tmpPoint, endScreen);
        this.pointCount = 0;
        this.arrowXs[0] = (int)startScreen.getX();
        this.arrowYs[0] = (int)startScreen.getY();
        this.pointCount += 1;
        subdivide(this.secondStartAngle, this.secondEndAngle, startScreen.getX(), startScreen.getY(), endScreen.getX(), endScreen.getY(), this.arrowXs, this.arrowYs);
        this.arrowXs[this.pointCount] = (int)endScreen.getX();
        this.arrowYs[this.pointCount] = (int)endScreen.getY();
        this.pointCount += 1;
        this.index = this.pointCount;
      }
    }
  }

  /**
   * The same analysis as update, for PostScript. Each call allocates four new 1000-element double
   * arrays, uses sampleManyPoints for the degenerate case and stores unrounded points. layer and
   * index are set here too, so they hold whichever pass ran last.
   */
  public void refresh() {
    this.dxs = new double[1000];
    this.dys = new double[1000];
    this.dzs = new double[1000];
    this.dws = new double[1000];

    HyperbolicPort port = (HyperbolicPort)this.view;
    this.visible = (this.element.visible && (this.element.selectable || (this.view.redrawPending)));
    this.conic = ((PGConic)this.element).matrix;
    this.conicCheck.setDeterminant(this.conic);
    this.splitMode = false;
    if (this.conicCheck.isNearZero()) {
      sampleManyPoints();
      return;
    }
    if (((PGConic)this.element).isHyperbolic) {
      this.finiteStart = true;

      this.tangentLine.setAdjointOf(this.conic).reciprocalThird();
      double d1 = this.conic.re01;
      double d2 = this.conic.re02;
      double d3 = this.conic.re12;
      double d4 = d1 * d1;
      double d5 = d3 * d3;
      double d6 = d2 * d2;
      this.swapped = (d4 * d6 + d4 * d5 - d5 * d6 > 0.0D);
      if ((d4 < 1.0E-014D) && (d6 < 1.0E-014D))
        this.swapped = (-2.0D * this.conic.re00 + this.conic.re11 - this.conic.re22 > 0.0D);
      if ((d4 < 1.0E-014D) && (d5 < 1.0E-014D)) {
        this.swapped = (-2.0D * this.conic.re11 + this.conic.re00 - this.conic.re22 > 0.0D);
      }
      this.dualLine.setProduct(this.tangentLine, AffineMatrix.UNIT_Z);
      if ((this.dualLine.re2 < 1.0E-005D) && (this.dualLine.re2 > -1.0E-005D))
      {
        this.dualLine.setReal(1.0D, 0.0D, 0.0D);
      }
      this.conic.multiplyThrough(this.dualLine, this.dualPointA, this.dualPointB);
      this.dualPointA.reciprocalLargest();
      this.visible = (this.visible && ((port.hitTestAt(this.dualPointA, this.startHit) && this.dualPointA.hasZeroImaginary()) | (port.hitTestAt(this.dualPointB, this.endHit) && this.dualPointB.hasZeroImaginary())));
      if (this.visible)
        if (!this.swapped) {
          VectorMath.midpoint(this.startPoint, this.startHit, this.endHit);
          this.startLength = VectorMath.halfDistance(this.startHit, this.endHit);
          this.finiteStart = ((this.finiteStart) && (this.startLength < 1000.0D));
        } else {
          d4 = (this.startHit.getX() - port.center.x) / port.radius;
          d5 = (this.startHit.getY() - port.center.y) / port.radius;
          d6 = d4 * d4 + d5 * d5;
          this.flippedStart.setCoordinates(d4 / d6 * port.radius + port.center.x, d5 / d6 * port.radius + port.center.y);
          d4 = (this.endHit.getX() - port.center.x) / port.radius;
          d5 = (this.endHit.getY() - port.center.y) / port.radius;
          d6 = d4 * d4 + d5 * d5;
          this.flippedEnd.setCoordinates(d4 / d6 * port.radius + port.center.x, d5 / d6 * port.radius + port.center.y);
          VectorMath.midpoint(this.startPoint, this.startHit, this.flippedEnd);
          this.startLength = VectorMath.halfDistance(this.startHit, this.flippedEnd);
          VectorMath.midpoint(this.endPoint, this.flippedStart, this.endHit);
          this.endLength = VectorMath.halfDistance(this.flippedStart, this.endHit);
          this.finiteStart = ((this.finiteStart) && (this.startLength < 1000.0D) && (this.endLength < 1000.0D));
        }
    }
    if (this.finiteStart)
      return;
    // Root ordering, basis building and clipping match update; only the output arrays differ.
    this.conic.solveRoots(this.firstRoot, this.secondRoot, this.thirdRoot);

    Complex swap;
    if (this.firstRoot.re < this.secondRoot.re) {
      swap = this.firstRoot; this.firstRoot = this.secondRoot; this.secondRoot = swap;
    }
    if (this.secondRoot.re < this.thirdRoot.re) {
      swap = this.secondRoot; this.secondRoot = this.thirdRoot; this.thirdRoot = swap;
    }
    if (this.firstRoot.re < this.secondRoot.re) {
      swap = this.firstRoot; this.firstRoot = this.secondRoot; this.secondRoot = swap;
    }
    if (this.firstRoot.re * this.secondRoot.re > 1.0E-008D) {
      swap = this.firstRoot; this.firstRoot = this.thirdRoot; this.thirdRoot = swap;
    }

    this.visible = (this.visible && this.firstRoot.re * this.firstRoot.re > 1.0E-008D);
    if (this.visible) {
      this.tmpConic.copyFrom(this.conic).subtractIdentity(this.firstRoot);
      this.basisU.setCofactorOf(this.tmpConic).reciprocalLargest().sqrt();

      this.tmpConic.copyFrom(this.conic).subtractIdentity(this.secondRoot);
      this.basisV.setCofactorOf(this.tmpConic).reciprocalLargest().sqrt();
      this.basisW.setProduct(this.basisU, this.basisV).reciprocalLargest().sqrt();

      this.ratioSecond = (this.secondRoot.re / this.firstRoot.re);
      this.ratioThird = (this.thirdRoot.re / this.firstRoot.re);
      this.ratioSecond = (this.ratioSecond > 0.0D ? this.ratioSecond : -this.ratioSecond);
      this.ratioThird = (this.ratioThird > 0.0D ? this.ratioThird : -this.ratioThird);
      this.empty = false;
      this.hasSecondSegment = false;
      this.boundedAtInfinity = false;
      if (((PGConic)this.element).isHyperbolic) {
        this.startAngle = 0.0D;
        this.endAngle = 3.141592653589793D;
        this.secondStartAngle = 3.141592653589793D;
        this.secondEndAngle = 6.283185307179586D;

        this.hasSecondSegment = true;
      }
      else {
        clipByPlanes();
      }
      if (this.boundedAtInfinity) {
        this.clipBasisA.fromPairAB(this.conic);
        this.clipBasisC.fromPairGH(this.conic);
        this.clipBasisB.fromPairCD(this.conic);
        this.clipTmp1.fromPairIJ(this.conic);

        this.clipBasisA.multiply(this.clipTmp1);
        this.clipBasisC.multiply(this.clipBasisB);
        this.clipTmp2.set(this.clipBasisA).subtract(this.clipBasisC);

        this.clipTmp3.set(this.clipTmp2).multiply(this.clipTmp2).multiply(this.clipTmp2);

        this.clipTmp2.setDeterminant(this.conic);
        this.clipTmp3.divide(this.clipTmp2).divide(this.clipTmp2);
        this.empty = ((this.clipTmp2.isReal()) && (this.clipTmp3.re < 1.0D));
        if (this.empty)
          return;
      }
      DoublePoint startScreen = new DoublePoint();
      pointAt(this.startAngle, this.tmpPoint);
      port.hitTestAt(this.tmpPoint, startScreen);
      DoublePoint endScreen = new DoublePoint();
      pointAt(this.endAngle, this.tmpPoint);
      port.hitTestAt(this.tmpPoint, endScreen);
      this.pointCount = 0;
      // Coordinates go to dxs/dys and dzs/dws as doubles, without truncation.
      this.dxs[0] = startScreen.getX();
      this.dys[0] = startScreen.getY();
      this.pointCount += 1;
      subdivide(this.startAngle, this.endAngle, startScreen.getX(), startScreen.getY(), endScreen.getX(), endScreen.getY(), this.dxs, this.dys);
      this.dxs[this.pointCount] = endScreen.getX();
      this.dys[this.pointCount] = endScreen.getY();
      this.pointCount += 1;
      this.layer = this.pointCount;
      if ((this.hasSecondSegment) || (this.boundedAtInfinity)) {
        pointAt(this.secondStartAngle, this.tmpPoint);
        port.hitTestAt(this.tmpPoint, startScreen);
        pointAt(this.secondEndAngle, this.tmpPoint);
        port.hitTestAt(this.tmpPoint, endScreen);
        this.pointCount = 0;
        this.dzs[0] = startScreen.getX();
        this.dws[0] = startScreen.getY();
        this.pointCount += 1;
        subdivide(this.secondStartAngle, this.secondEndAngle, startScreen.getX(), startScreen.getY(), endScreen.getX(), endScreen.getY(), this.dzs, this.dws);
        this.dzs[this.pointCount] = endScreen.getX();
        this.dws[this.pointCount] = endScreen.getY();
        this.pointCount += 1;
        this.index = this.pointCount;
      }
    }
  }

  /**
   * Turns a point into an angle from its component products with the three basis vectors.
   * atan(dotW/dotV), shifted by π for a negative dotV, is wrapped into [0, 2π]. Example: dotV =
   * -1, dotW = 1 gives -π/4 + π = 3π/4; dotV = 1, dotW = -1 gives -π/4 + 2π = 7π/4.
   */
  public double angleOf(AffineMatrix point) {
    this.dotU.setComponentProduct(point, this.basisU);
    // Negating in place makes dotU non-negative, so the point and its negative give the same
    // angle. The caller's vector, a clip point, is changed.
    if (this.dotU.re < 0.0D) {
      point.scale(-1.0D);
    }
    this.dotV.setComponentProduct(point, this.basisV);
    this.dotW.setComponentProduct(point, this.basisW);

    // A zero dotV.re gives an infinite quotient and atan returns ±π/2; 0/0 gives NaN, which passes
    // the range checks unchanged because comparisons with NaN are false.
    double d = Math.atan(this.dotW.re / this.dotV.re);
    if (this.dotV.re < 0.0D) d += 3.141592653589793D;
    if (d < 0.0D) d += 6.283185307179586D;
    if (d > 6.283185307179586D) d -= 6.283185307179586D;
    return d;
  }

  /**
   * Orders the two bounds, then tests the point at the middle angle. Example: bounds 1 and 2 with
   * an outside midpoint become start 1 + 2π ≈ 7.28 and end 2, so the traced midpoint is about
   * 4.64, on the complementary arc.
   */
  public void normalizeRange() {
    if (this.startAngle > this.endAngle) {
      double d = this.startAngle;
      this.startAngle = this.endAngle;
      this.endAngle = d;
    }
    double d = (this.startAngle + this.endAngle) / 2.0D;
    pointAt(d, this.tmpPoint);
    this.tmpPoint.reciprocalThird();
    // Midpoint outside the unit disk: take the arc the other way round
    if (this.tmpPoint.re1 * this.tmpPoint.re1 + this.tmpPoint.re2 * this.tmpPoint.re2 > 1.0D)
    {
      // subdivide only averages the bounds, so a start above the end still traces correctly.
      this.startAngle += 6.283185307179586D;
    }
  }

  /**
   * Six compare-swaps sort all four angles ascending. Each of the two arcs then joins neighbouring
   * angles, after the midpoint test below has chosen which pairs inside the disk belong together.
   */
  public void sortThreeAngles() {
    if (this.startAngle > this.endAngle) {
      double d1 = this.startAngle;
      this.startAngle = this.endAngle;
      this.endAngle = d1;
    }
    if (this.startAngle > this.secondStartAngle) {
      double d1 = this.startAngle;
      this.startAngle = this.secondStartAngle;
      this.secondStartAngle = d1;
    }
    if (this.startAngle > this.secondEndAngle) {
      double d1 = this.startAngle;
      this.startAngle = this.secondEndAngle;
      this.secondEndAngle = d1;
    }
    if (this.endAngle > this.secondStartAngle) {
      double d1 = this.endAngle;
      this.endAngle = this.secondStartAngle;
      this.secondStartAngle = d1;
    }
    if (this.endAngle > this.secondEndAngle) {
      double d1 = this.endAngle;
      this.endAngle = this.secondEndAngle;
      this.secondEndAngle = d1;
    }
    if (this.secondStartAngle > this.secondEndAngle) {
      double d1 = this.secondStartAngle;
      this.secondStartAngle = this.secondEndAngle;
      this.secondEndAngle = d1;
    }
    double d1 = (this.startAngle + this.endAngle) / 2.0D;
    pointAt(d1, this.tmpPoint);
    this.tmpPoint.reciprocalThird();
    // First arc lies outside the unit disk: rotate the angles by one position
    if (this.tmpPoint.re1 * this.tmpPoint.re1 + this.tmpPoint.re2 * this.tmpPoint.re2 > 1.0D) {
      // Example: sorted angles 0.5, 1, 2, 3 with an outside first midpoint become arcs 1 to 2 and
      // 3 to 0.5 + 2π ≈ 6.78.
      double d2 = this.startAngle + 6.283185307179586D;
      this.startAngle = this.endAngle;
      this.endAngle = this.secondStartAngle;
      this.secondStartAngle = this.secondEndAngle;
      this.secondEndAngle = d2;
    }
  }

  /**
   * Intersects the conic with unitConic and turns the real crossing points into angle ranges for
   * tracing. angleOf may negate the clip points in place.
   */
  public void clipByPlanes() {
    this.conic.buildFourPoints(this.unitConic, this.clipA, this.clipB, this.clipC, this.clipD);
    this.clipA.reciprocalLargest().sqrt();
    this.clipB.reciprocalLargest().sqrt();
    this.clipC.reciprocalLargest().sqrt();
    this.clipD.reciprocalLargest().sqrt();
    // Bit mask of the real, non-zero intersection points
    int i = 0;
    if ((this.clipA.hasZeroImaginary()) && (!this.clipA.isZero())) i++;
    if ((this.clipB.hasZeroImaginary()) && (!this.clipB.isZero())) i += 2;
    if ((this.clipC.hasZeroImaginary()) && (!this.clipC.isZero())) i += 4;
    if ((this.clipD.hasZeroImaginary()) && (!this.clipD.isZero())) i += 8;
    // Two real points (masks 3, 5, 6, 9, 10, 12) give one arc, and four (15) give two arcs. None
    // (0) gives two half-turns plus the determinant test in the caller. One or three points fall
    // out of the switch and mark the conic empty. Example: A and C real gives 1 + 4 = 5, an arc
    // from angleOf(clipA) to angleOf(clipC).
    switch (i) {
    case 3:
      this.startAngle = angleOf(this.clipA);
      this.endAngle = angleOf(this.clipB);
      normalizeRange();
      return;
    case 6:
      this.startAngle = angleOf(this.clipB);
      this.endAngle = angleOf(this.clipC);
      normalizeRange();
      return;
    case 5:
      this.startAngle = angleOf(this.clipA);
      this.endAngle = angleOf(this.clipC);
      normalizeRange();
      return;
    case 12:
      this.startAngle = angleOf(this.clipC);
      this.endAngle = angleOf(this.clipD);
      normalizeRange();
      return;
    case 10:
      this.startAngle = angleOf(this.clipB);
      this.endAngle = angleOf(this.clipD);
      normalizeRange();
      return;
    case 9:
      this.startAngle = angleOf(this.clipA);
      this.endAngle = angleOf(this.clipD);
      normalizeRange();
      return;
    case 15:
      this.startAngle = angleOf(this.clipA);
      this.endAngle = angleOf(this.clipB);
      this.secondStartAngle = angleOf(this.clipC);
      this.secondEndAngle = angleOf(this.clipD);

      sortThreeAngles();
      this.hasSecondSegment = true;
      return;
    case 0:
      this.startAngle = 0.0D;
      this.endAngle = 3.141592653589793D;
      this.secondStartAngle = 3.141592653589793D;
      this.secondEndAngle = 6.283185307179586D;
      this.boundedAtInfinity = true;
      return;
    case 1:
    case 2:
    case 4:
    case 7:
    case 8:
    case 11:
    case 13:
    case 14: }
    this.empty = true;
    return;
  }

  /**
   * Returns basisU + (cos θ·basisV + sin θ·basisW)/√(sin²θ·ratioThird + cos²θ·ratioSecond) in
   * result, overwriting scaledV and scaledW. Example: θ = 0 with ratioSecond 4 gives basisU +
   * basisV/2, and θ = π/2 with ratioThird 9 gives basisU + basisW/3.
   */
  private void pointAt(double angle, AffineMatrix result)
  {
    double d1 = Math.sin(angle);
    double d2 = Math.cos(angle);
    double d3 = Math.sqrt(d1 * d1 * this.ratioThird + d2 * d2 * this.ratioSecond);

    this.scaledV.set(this.basisV).scale(d2 / d3);
    this.scaledW.set(this.basisW).scale(d1 / d3);
    result.set(this.basisU).add(this.scaledV).add(this.scaledW);
  }

  // Splits the arc until the midpoint lies close enough to the chord
  private void subdivide(double fromAngle, double toAngle, double x1, double y1, double x2, double y2, int[] outX, int[] outY)
  {
    // d4 is twice the signed area of the triangle formed by the chord ends and the mid-angle
    // point, so splitting continues while the chord length times the midpoint's distance from it
    // exceeds one square pixel. Example: ends (0,0) and (10,0) with midpoint (5, 0.3) give d4 = 3
    // and split; a midpoint of (5, 0.05) gives 0.5 and stops.
    double d1 = (fromAngle + toAngle) / 2.0D;
    pointAt(d1, this.tmpPoint);
    this.view.hitTestAt(this.tmpPoint, this.tmpHit);

    double d2 = this.tmpHit.getX();
    double d3 = this.tmpHit.getY();
    double d4 = x1 * y2 + x2 * d3 + d2 * y1 - y1 * x2 - y2 * d2 - d3 * x1;

    if (d4 * d4 > 1.0D)

    {
      // Recursing left, storing the midpoint, then recursing right writes points in angle order at
      // pointCount. The caller must point pointCount at the next free slot first, and this version
      // truncates coordinates to int.
      subdivide(fromAngle, d1, x1, y1, d2, d3, outX, outY);

      outX[this.pointCount] = (int)d2;
      outY[this.pointCount] = (int)d3;

      this.pointCount += 1;
      subdivide(d1, toAngle, d2, d3, x2, y2, outX, outY);
    }
  }

  /**
   * Same recursion for the double arrays built by refresh, storing coordinates unrounded.
   */
  private void subdivide(double fromAngle, double toAngle, double x1, double y1, double x2, double y2, double[] outX, double[] outY)
  {
    double d1 = (fromAngle + toAngle) / 2.0D;
    pointAt(d1, this.tmpPoint);
    this.view.hitTestAt(this.tmpPoint, this.tmpHit);

    double d2 = this.tmpHit.getX();
    double d3 = this.tmpHit.getY();
    double d4 = x1 * y2 + x2 * d3 + d2 * y1 - y1 * x2 - y2 * d2 - d3 * x1;

    if (d4 * d4 > 1.0D)

    {
      subdivide(fromAngle, d1, x1, y1, d2, d3, outX, outY);

      outX[this.pointCount] = d2;
      outY[this.pointCount] = d3;

      this.pointCount += 1;
      subdivide(d1, toAngle, d2, d3, x2, y2, outX, outY);
    }
  }
}
