/*
 * Draws a hyperbolic line in a disk view from its homogeneous coordinates (a, b, c), the chord
 * a·x+b·y+c=0. It is drawn either as a screen circle or, when its ends are cut, when it passes
 * through the origin or when its circle is too large, as a polyline of sampled points. Both paths
 * map a parameter v to the point (-a·c+v·b·r0, -b·c-v·a·r0, a²+b²), which lies on the chord and
 * reaches the unit circle at v=±1, and tMin/tMax bound v between the two ends. update fills
 * integer samples plus the label placement used by paint and the hit tests, while refresh fills
 * double samples for writePostScript. getv inverts the label mapping so that onDrag and onPress
 * can move the label along the line.
 */
package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Complex;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.HyperbolicPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

public class HyperbolicLine extends LabeledFlatElement {

  /**
   * x0, y0 are the label circle's screen center (set only when labeled); r0 = sqrt(a²+b²−c²)
   * scales v; x1, y1, r1 are the circle center and squared radius in unit-disk coordinates, and
   * x2, y2, r2 are the same values in screen pixels.
   */
  private double  x0, y0, r0, x1, y1, r1, x2, y2, r2;
  /**
   * Scratch point filled by view.handlePress for hit tests and label dragging.
   */
  private AffineMatrix z = new AffineMatrix();

  /**
   * Screen samples for the polyline, sized in attach for the largest sample count, 101.
   */
  private int xp[], yp[];
  /**
   * Double-precision samples filled only by refresh, for PostScript output; null until refresh
   * runs.
   */
  private double xd[], yd[];
  private boolean clip=false;   // true if the line is drawn as a polyline
  /**
   * Number of valid sample entries: 101 for a line cut at its ends, 21 for a polyline across the
   * whole disk.
   */
  private int pointCount=0;


  /*********************************************************
   * Used when line is clipped to the hyperbolic disk
   */

  private double tMin, tMax; // parameter values for clipping
  /**
   * Endpoint coordinates from refreshEnds; update scales them by D0 and converts them to tMin and
   * tMax.
   */
  private AffineMatrix rMin = new AffineMatrix();
  private AffineMatrix rMax = new AffineMatrix();

  /**
   * True when a²+b² ≥ c², i.e. the chord meets the closed unit disk; gates the selected case of
   * paint, the label in paintFadeOut and writePostScript.
   */
  private boolean visible22 = false;
  /**
   * Line coordinates from the last update or refresh, with D0 = a0²+b0².
   */
  private double a0,b0,c0,D0;

  /*********************************************************/
  // label stuff

  private double radius;
  /**
   * −1 when the label offset counts from tMin, 1 when it counts from tMax; getv reads it to invert
   * the mapping.
   */
  private int vord;

  /**
   * Scratch points for sampling and for the two ends handed to the triple product.
   */
  public AffineMatrix binvWorking = new AffineMatrix();
  public AffineMatrix endWorking = new AffineMatrix();
  public Complex orient = new Complex();

  public Point pivot = new Point();
  /**
   * Receives each screen position from hitTestAt during sampling.
   */
  public DoublePoint dlbl = new DoublePoint();

  /**
   * Probe points placed 6 pixels to either side of a click in hits.
   */
  private final AffineMatrix z2 = new AffineMatrix();
  private final AffineMatrix z3 = new AffineMatrix();

  private final Complex orienta = new Complex();
  private final Complex orientb = new Complex();

  /**
   * Drag state: onDrag resets vorD and records the pointer's side of the line in vorZ, and onPress
   * reads both.
   */
  public double vorD;
  public double vorZ;

  public ViewPortElement attach(PGElement e, ViewPort s) {
    super.attach(e, s);
    // 101 matches the largest pointCount that update sets.
    xp = new int[101];
    yp = new int[101];
    handlePoint = new DoublePoint();
    labelPoint = new DoublePoint();
    // This is the element's own label position object, so the offset and side that onPress sets
    // are held by the element.
    labelPosition=((PGFlat)element).labelPosition;
    return this;

  }

  public void refreshEnds(AffineMatrix a, AffineMatrix b) {
    super.refreshEnds(a,b);
    // update multiplies these by D0 before solving for the end parameters.
    rMin.set( a ).reciprocalThird();
    rMax.set( b ).reciprocalThird();
  }

  public void update() {

    double tmin = 0.0, tmax = 0.0;

    HyperbolicPort hp = (HyperbolicPort) view;

    // Cleared before the end handling below, whose inherited calls may set it; when it is true,
    // the line is sampled only between its ends.
    bothEndsFree = false;
    Appearance app = getAppearance();
    // Clipping mode 2 snaps to the extremes when more than one observer exists; segments use their
    // own handles, and mode 1 takes the construction's two input flats as ends.
    if ((app.clipping == 2) && (element.observers.size() > 1)
        && !(element instanceof PGSegment)) {
      snapToExtremes();
    } else {
      if (element instanceof PGSegment)
        refreshEnds(((PGSegment)element).startHandle,
                    ((PGSegment)element).endHandle);
      else if ( app.clipping == 1 ) {
        PGElement parents[] = element.construction.getInputs();
        refreshEnds( ((PGFlat)parents[0]).coords, ((PGFlat)parents[1]).coords );
      }
    }

    PGFlat l = (PGFlat) element;

    // Drawn only if the element is visible and is either selectable or has a redraw pending.
    visible = (l.visible &&
               (l.selectable || (hp.redrawPending)));

    a0 = l.coords.re1;
    b0 = l.coords.re2;
    c0 = l.coords.re3;
    D0 = a0*a0+b0*b0;
    // The chord meets the unit disk exactly when c² ≤ a²+b²; otherwise r0 below is NaN.
    visible22 = (D0-c0*c0>=0.0);
    r0=Math.sqrt(D0-c0*c0);

    // Cut line: sample 101 points between the parameters of its two ends.
    if (bothEndsFree) {
      clip = true;
      rMin.scale(D0);
      rMax.scale(D0);

      // Since sampled points have re1 = −a·c+v·b·r0 and re2 = −b·c−v·a·r0, v is solved from the
      // coordinate with the larger coefficient |a| or |b|, which avoids dividing by a value near
      // zero.
      if (a0*a0>b0*b0) {
        tMin = (rMin.re2+b0*c0)/(-a0*r0);
        tMax = (rMax.re2+b0*c0)/(-a0*r0);
      } else {
        tMin = (rMin.re1+a0*c0)/(b0*r0);
        tMax = (rMax.re1+a0*c0)/(b0*r0);
      }

      // The ends may arrive in either order along the line; swapping keeps tMin ≤ tMax for the
      // sampling step.
      if (tMax < tMin) {
        double h=tMin; tMin=tMax; tMax=h;
      }

      // Overlap widens the interval at each end by overlap/200 of its length: tMin=0, tMax=0.4 and
      // overlap 50 give t1=2.5 and t2=−0.5, so tMin=−0.1 and tMax=0.5.
      if ( app.overlap > 0) {
        double extend = app.overlap/100d+1;
        double t1 = 1 + extend;
        double t2 = 1 - extend;

        // The new tMax goes into tax first because the new tMin still needs the old tMax.
        double tax = (tMax * t1 + tMin * t2) /2;
        tMin = (tMin * t1 + tMax * t2) /2;
        tMax = tax;
      }
      // Clamped to ±1, the parameters where the chord meets the unit circle.
      if (tMin<-1) tMin=-1;
      if (tMax>1) tMax=1;

      // 100 steps give 101 samples that include both ends.
      double d = (tMax-tMin)/100;
      double v = tMin;
      for (int i=0; i<=100; i++) {
        binvWorking.setReal(-a0*c0+v*b0*r0, -b0*c0-v*a0*r0, D0);
        hp.hitTestAt(binvWorking, dlbl);
        xp[i] = (int) dlbl.getX();
        yp[i] = (int) dlbl.getY();
        v+=d;
      }
      pointCount = 101;
    } else {
      // Uncut line: the full parameter range, which label placement below also uses.
      tMin = -1.0;
      tMax = 1.0;

      // For c≠0 the line is the circle centered at (−a/c, −b/c) with squared radius |center|²−1,
      // which meets the unit circle at right angles; x2, y2 and r2 give the same circle in screen
      // pixels.
      if (l.coords.re3 != 0.0) {
        clip = false;
        x1 = -l.coords.re1/l.coords.re3;
        y1 = -l.coords.re2/l.coords.re3;
        r1 = x1*x1+y1*y1-1;

        x2 = x1*hp.radius+hp.center.x;
        y2 = y1*hp.radius+hp.center.y;
        r2 = r1*hp.radius*hp.radius;
      }

      // With c = 0 the chord passes through the origin and has no circle. Above 6.0e6 squared
      // pixels (a radius of about 2450), 21 samples from v=−1 to 1 in steps of 0.1 replace the
      // circle.
      if (l.coords.re3 == 0.0 || r2 > 6.0e6) { // very large circles are
                                               // approximated by a polyline
        clip = true;
        double d = 0.1;
        double v = -1.0;
        for (int i=0; i<=20; i++) {
          binvWorking.setReal(-a0*c0+v*b0*r0, -b0*c0-v*a0*r0, D0);
          hp.hitTestAt(binvWorking, dlbl);
          xp[i] = (int) dlbl.getX();
          yp[i] = (int) dlbl.getY();
          v+=d;
        }
        pointCount = 21;
      }
    }


    if (app.labeled) {
      labelPosition.orient(l.coords);
      anchorIndex = labelPosition.horizontalPos + app.lineSize;

      // t is the stored fraction of the way along the line at which the label sits.
      double t = labelPosition.getOffset(bothEndsFree);

      // c=0 is replaced by 1e-10, so the division yields a very distant center rather than an
      // infinite one.
      double weight = (l.coords.re3==0)? 1.e-10: l.coords.re3;
      x0 = -l.coords.re1/weight;
      y0 = -l.coords.re2/weight;
      double rs = x0*x0+y0*y0-1;

      double cx = x0*hp.radius+hp.center.x;
      double cy = y0*hp.radius+hp.center.y;

      x0 = cx;
      y0 = cy;
      // Screen radius of the line's circle, kept in radius for getv.
      double cr = Math.sqrt(rs*hp.radius*hp.radius);
      radius = cr;

      binvWorking.setReal(-a0*c0+tMin*b0*r0, -b0*c0-tMin*a0*r0, D0);
      endWorking.setReal (-a0*c0+tMax*b0*r0, -b0*c0-tMax*a0*r0, D0);

      // The sign of the triple product of the two ends with the label position's line decides from
      // which end the offset t is measured.
      orient.setTripleProduct(binvWorking, endWorking, labelPosition.lineCoords);

      double param;

      // Example: tMin=−0.5, tMax=0.5 and t=0.25 give param −0.25 when orient.re<0, and 0.25
      // otherwise.
      if (orient.re<0) {
        param = tMin + (tMax-tMin) * t;
        vord = -1;
      } else {
        param = tMax + (tMin-tMax) * t;
        vord = 1;
      }

      binvWorking.setReal(-a0*c0+param*b0*r0, -b0*c0-param*a0*r0, D0);

      hp.hitTestAt(binvWorking, labelPoint);

      handlePoint.copyFrom(labelPoint);

      double dx = labelPoint.getX()-hp.center.x;
      double dy = labelPoint.getY()-hp.center.y;

      // A point whose squared distance from the disk center exceeds radius²−100 counts as at the
      // rim (for radius 100, beyond about 99.5 pixels); its label is then placed against the disk
      // boundary instead of the line's circle.
      boolean farOut = (dx*dx+dy*dy > hp.radius*hp.radius-100);

      if ( farOut) {
        // simple projection inside
        cx = hp.center.x;
        cy = hp.center.y;
        cr = hp.radius;
      }

      // Unit direction from the chosen circle's center to the label point; the label box is pushed
      // along it.
      dx = labelPoint.getX()-cx;
      dy = labelPoint.getY()-cy;
      double sl = Math.sqrt(dx*dx+dy*dy);
      dx/=sl; dy/=sl;

      anchorIndex = labelPosition.horizontalPos + app.lineSize;
      int h2 = l.cindy.document.fonts.labelAscent + l.cindy.document.fonts.labelDescent;
      // w and h2 are the label's width and height in pixels.
      int w = l.cindy.document.fonts.labelMetrics.stringWidth(l.name);
      double outerAnchor=0;

      // Operator precedence reads this as (relative == (re3 > 0)) && !farOut.
      if (labelPosition.relative == labelPosition.lineCoords.re3 > 0   && !farOut) {
        // pivot on inside of circle
        double rr2 = cr-(anchorIndex);

        // Inside placement moves the box corner that points along the signs of (dx, dy) onto a
        // circle shrunk by anchorIndex; when dx or dy is exactly 0 no case matches and outerAnchor
        // stays 0.
        if ((dx>0)&&(dy>0))
          outerAnchor = intersectionOffset(w/2,h2/2,cx,cy,dx,dy,rr2);
        if ((dx<0)&&(dy<0))
          outerAnchor = intersectionOffset(-w/2,-h2/2,cx,cy,dx,dy,rr2);
        if ((dx>0)&&(dy<0))
          outerAnchor = intersectionOffset(w/2,-h2/2,cx,cy,dx,dy,rr2);
        if ((dx<0)&&(dy>0))
          outerAnchor = intersectionOffset(-w/2,h2/2,cx,cy,dx,dy,rr2);

      } else {
        // pivot on outside of circle
        double rr2 = cr+anchorIndex;
        // Outside placement works against a circle grown by anchorIndex.
        outerAnchor = 0;
        int k=0;
        double h1 = dx*(rr2+h2/2);
        double h2b = dy*w/2;
        double h3 = dy*(rr2+w/2);
        double h4 = dx*h2/2;

        // Each comparison sets one bit of k, comparing the direction (dx, dy) against the box's
        // half-size, so k selects which corner or side of the box faces the circle.
        if ( h1 > h2b ) k+=8;
        if ( h1 > -h2b ) k+=4;
        if ( h3 > h4 ) k+=2;
        if ( h3 > -h4 ) k+=1;

        // Cases 0, 15, 12 and 3 put a box corner on the grown circle. Cases 2, 13, 7 and 8 slide
        // the box along (dx, dy) until its right, left, top or bottom edge sits at the circle's
        // extreme x or y (case 2: box center x = cx−rr2−w/2). Any other k leaves the offset at 0.
        switch (k) {
        /* interesting cases:
         * 0,2,3,7,8,12,13,15
         */
        case 0: outerAnchor = intersectionOffset( w/2, h2/2,cx,cy,dx,dy,rr2);
          break;
        case 15:outerAnchor = intersectionOffset(-w/2,-h2/2,cx,cy,dx,dy,rr2);
          break;
        case 12:outerAnchor = intersectionOffset(-w/2, h2/2,cx,cy,dx,dy,rr2);
          break;
        case 3 :outerAnchor = intersectionOffset( w/2,-h2/2,cx,cy,dx,dy,rr2);
          break;
        case 2 :outerAnchor = (cx-rr2-labelPoint.getX()-w/2)/dx;
          break;
        case 13:outerAnchor = (cx+rr2-labelPoint.getX()+w/2)/dx;
          break;
        case 7 :outerAnchor = (cy+rr2-labelPoint.getY()+h2/2)/dy;
          break;
        case 8 :outerAnchor = (cy-rr2-labelPoint.getY()-h2/2)/dy;
          break;
        }
      }

      // Moves the box center by outerAnchor along (dx, dy), then converts it to the text origin:
      // the left edge and the baseline.
      labelPoint.setCoordinates(
        labelPoint.getX()-w/2+outerAnchor*dx,
        labelPoint.getY()+h2/2-l.cindy.document.fonts.labelDescent+
                              outerAnchor*dy);
    }
  }

  /**
   * Solves |labelPoint+(a,b)+s·(dx,dy)−(x,y)| = r for the larger root s, assuming (dx, dy) has
   * unit length; the result is NaN when that ray misses the circle.
   */
  public double intersectionOffset(double a, double b,
                                   double x, double y,
                                   double dx, double dy,
                                   double r) {
    double w = labelPoint.getX()+a-x;
    double h = labelPoint.getY()+b-y;
    double t1 = w*dx+h*dy;
    double t2 = w*w+h*h-r*r;
    return -t1+Math.sqrt(t1*t1-t2);
  }

  /**
   * Repeats update's end handling and sampling with double coordinates for PostScript output; it
   * computes no label and leaves visible22 unchanged.
   */
  public void refresh() {


    // Reallocated on every call, so samples from an earlier refresh are not kept.
    xd = new double[101];
    yd = new double[101];

    HyperbolicPort hp = (HyperbolicPort) view;

    bothEndsFree = false;
    Appearance app = getAppearance();
    if (app.clipping == 2 &&
        element.observers.size() > 1 &&
        !(element instanceof PGSegment)) {
      snapToExtremes();
    } else if (app.clipping == 1 && !(element instanceof PGSegment)) {
      PGElement parents[] = element.construction.getInputs();
      refreshEnds( ((PGFlat)parents[0]).coords, ((PGFlat)parents[1]).coords );
    } else if (element instanceof PGSegment)
      refreshEnds(((PGSegment)element).startHandle,
                  ((PGSegment)element).endHandle);

    PGFlat l = (PGFlat) element;
    visible = (l.visible &&
               (l.selectable || hp.redrawPending));


    if (bothEndsFree) {
      clip = true;
      a0 = l.coords.re1;
      b0 = l.coords.re2;
      c0 = l.coords.re3;
      D0 = a0*a0+b0*b0;
      r0=Math.sqrt(D0-c0*c0);
      rMin.scale(D0);
      rMax.scale(D0);

      if (a0*a0>b0*b0) {
        tMin = (rMin.re2+b0*c0)/(-a0*r0);
        tMax = (rMax.re2+b0*c0)/(-a0*r0);
      } else {
        tMin = (rMin.re1+a0*c0)/(b0*r0);
        tMax = (rMax.re1+a0*c0)/(b0*r0);
      }
      if (tMax < tMin) {
        double h=tMin; tMin=tMax; tMax=h;
      }

      if ( app.overlap > 0) {
        double extend = app.overlap/100d+1;
        double t1 = 1 + extend;
        double t2 = 1 - extend;

        double tax = (tMax * t1 + tMin * t2) /2;
        tMin = (tMin * t1 + tMax * t2) /2;
        tMax = tax;
      }

      if (tMin<-1) tMin=-1;
      if (tMax>1) tMax=1;

      double d = (tMax-tMin)/100;
      double v = tMin;
      for (int i=0; i<=100; i++) {
        binvWorking.setReal(-a0*c0+v*b0*r0, -b0*c0-v*a0*r0, D0);
        hp.hitTestAt(binvWorking, dlbl);
        xd[i] = (dlbl.getX());
        yd[i] = (dlbl.getY());
        v+=d;
      }
      pointCount = 101;

      // A cut line skips the circle computation below.
      return;
    }

    // For an uncut line a0..r0 are recomputed only in the polyline case, since the circle needs
    // only x2, y2 and r2.
    if (l.coords.re3 != 0.0) {
      clip = false;
      x1 = -l.coords.re1/l.coords.re3;
      y1 = -l.coords.re2/l.coords.re3;
      r1 = x1*x1+y1*y1-1;

      x2 = x1*hp.radius+hp.center.x;
      y2 = y1*hp.radius+hp.center.y;
      r2 = r1*hp.radius*hp.radius;
    }

    if (l.coords.re3 == 0.0 || r2 > 6.0e6) { // very large circles are
                                             // approximated by a polyline
      clip = true;
      a0 = l.coords.re1;
      b0 = l.coords.re2;
      c0 = l.coords.re3;
      D0 = a0*a0+b0*b0;
      r0=Math.sqrt(D0-c0*c0);

      double d = 0.1;
      double v = -1.0;
      for (int i=0; i<=20; i++) {
        binvWorking.setReal(-a0*c0+v*b0*r0, -b0*c0-v*a0*r0, D0);
        hp.hitTestAt(binvWorking, dlbl);
        xd[i] = dlbl.getX();
        yd[i] = dlbl.getY();
        v+=d;
      }
      pointCount = 21;
    }
  }

  /**
   * Uses update's integer samples, or the full screen circle when r2 is non-negative.
   */
  private void drawBody(Graphics g) {
    if (clip) {
      g.drawPolyline(xp, yp, pointCount);
    } else if (r2>=0) {
      int r = (int) Math.sqrt(r2);
      g.drawOval((int)(x2-r), (int)(y2-r), 2*r, 2*r);
    }
  }

  /**
   * The polyline copies are shifted left, up, right and down by dw; the translations sum to zero,
   * so g ends unshifted. The circle case also draws an unshifted copy.
   */
  private void drawWithOffsets(Graphics g, int dw) {
    if (clip) {
      g.translate(-dw,0);
      g.drawPolyline(xp, yp, pointCount);
      g.translate(dw,-dw);
      g.drawPolyline(xp, yp, pointCount);
      g.translate(dw,dw);
      g.drawPolyline(xp, yp, pointCount);
      g.translate(-dw,dw);
      g.drawPolyline(xp, yp, pointCount);
      g.translate(0,-dw);
    } else if (r2>=0) {
      int r = (int) Math.sqrt(r2);
      g.drawOval((int)(x2-r), (int)(y2-r), 2*r, 2*r);
      g.drawOval((int)(x2-r)-dw, (int)(y2-r), 2*r, 2*r);
      g.drawOval((int)(x2-r)+dw, (int)(y2-r), 2*r, 2*r);
      g.drawOval((int)(x2-r), (int)(y2-r)-dw, 2*r, 2*r);
      g.drawOval((int)(x2-r), (int)(y2-r)+dw, 2*r, 2*r);
    }
  }

  /**
   * Parsed as isActiveAtTime() || (displayElement.isSelected() && visible22).
   */
  public void paint(Graphics g)
  {
    if (isActiveAtTime() ||
        displayElement.isSelected() && visible22) {
      int ww = getAppearance().lineSize;
      // Widths above 3 are capped; widths below 1 match no case and draw nothing.
      if (ww > 3) ww = 3;
      Color cc = getColor(), bc = getBackgroundColor();
      switch (ww) {
      case 1:
        // A selected line first gets a background-colored halo one pixel wider than the stroke;
        // the stroke drawn afterwards covers its middle.
        if (displayElement.isSelected()) {
          g.setColor(bc);
          drawWithOffsets(g, 1);
        }
        g.setColor(cc);
        drawBody(g);
        break;
      case 2:
        if (displayElement.isSelected()) {
          g.setColor(bc);
          drawWithOffsets(g, 2);
        }
        g.setColor(cc);
        // Thicker strokes stack offset copies: width 2 adds one-pixel offsets, and width 3 adds
        // two- and one-pixel offsets.
        drawWithOffsets(g, 1);
        drawBody(g);
        break;
      case 3:
        if (displayElement.isSelected()) {
          g.setColor(bc);
          drawWithOffsets(g, 3);
        }
        g.setColor(cc);
        drawWithOffsets(g, 2);
        drawWithOffsets(g, 1);
        drawBody(g);
        break;
      }
    }
  }

  public void paintFadeOut() {
    if (!isActiveAtTime()) return;
    Appearance app = getAppearance();
    // visibility/9 is used as the alpha, so a value of 9 gives 1.0.
    double visibility = app.visibility/9.;
    if (app.labeled && visible22) {
      PostScriptWriter.writeRgbAlpha("black", visibility);
      PostScriptWriter.writeLabel(labelPoint, element.name, 0, 0);
    }
  }

  public void writePostScript() {
    if (!isActiveAtTime()) return;
    if (!visible22) return;
    Appearance app = getAppearance();
    double visibility = app.visibility/9.;
    int color = app.color;

    String prefix = "Line";

    super.writePostScript();

    PostScriptWriter.writeIndexedRgbAlpha(prefix, color, visibility);
    PostScriptWriter.writeLineWidth(app.lineSize);

    // Uses xd and yd from refresh, not update's integer samples.
    if (clip) {
      PostScriptWriter.writeStrokedPath(xd, yd, pointCount);
    } else if (r2>=0) {
      double r = Math.sqrt(r2);
      PostScriptWriter.writeCircleStroke(x2, y2, r);
    }
  }


  /**
   * Turns the pixel into a line parameter with the same inversion update uses and reports whether
   * it lies strictly between tMin and tMax, so a click exactly at an end misses.
   */
  private boolean isParamInRange(int m, int n)
  {
    boolean hit;
    view.handlePress(m, n, z);

    double d=D0;
    z.scale(d);

    double v;
    if (a0*a0>b0*b0) {
      v = (z.re2+b0*c0)/(-a0*r0);
    } else {
      v = (z.re1+a0*c0)/(b0*r0);
    }

    if (v>tMin && v<tMax) {
      hit= true;
    } else {
      hit= false;
    }
    return hit;
  }



  public boolean hits(int m, int n) {

    boolean hit=true;


    // A cut line reacts only between its ends.
    if (bothEndsFree && !isParamInRange(m,n)) return false;

    if (getAppearance().visibility <= view.direction) return false;


    // Probes 6 pixels left and right of the click; a negative real part of the quotient of the
    // line's products with the two probes counts as a hit, and the same test then runs vertically.
    view.handlePress(m-6, n, z2);
    view.handlePress(m+6, n, z3);
    orienta.setComponentProduct(((PGLine)element).coords, z2);
    orientb.setComponentProduct(((PGLine)element).coords, z3);
    orienta.divide(orientb);

    if (orienta.re<0 && visible) {
      return hit;
    }
    view.handlePress(m, n+6, z2);
    view.handlePress(m, n-6, z3);
    orienta.setComponentProduct(((PGLine)element).coords, z2);
    orientb.setComponentProduct(((PGLine)element).coords, z3);
    orienta.divide(orientb);

    if (orienta.re<0 && visible) {
      return hit;
    }

    // hit is never changed, so this returns false.
    return !hit;
  }

  public boolean hitsStrict(int m, int n)
  {
    // The label box runs from 5 pixels left of the text origin to 5 pixels past its width, and
    // from ascent+5 above the baseline to descent+5 below it.
    int xc = (int) labelPoint.getX();
    int yc = (int) labelPoint.getY();
    int dx = element.cindy.document.fonts.labelMetrics.stringWidth(element.name);
    return getAppearance().labeled &&
      (xc-m < 5) && (m-xc < dx+5) && (n-yc < element.cindy.document.fonts.labelDescent+5) &&
        (yc-n < element.cindy.document.fonts.labelAscent+5);
  }


  /**
   * Projects (x, y) radially onto the line's screen circle (x0, y0 and radius from update), turns
   * the result into a parameter h, and expresses h as a fraction of [tMin, tMax] measured from the
   * same end update used.
   */
  public double getv(double x, double y)
  {
    double dx = x - x0;
    double dy = y - y0;

    double k = Math.sqrt(dx*dx+dy*dy);

    double h, res;

    int m = (int) (x0 + dx/k*radius);
    int n = (int) (y0 + dy/k*radius);

    view.handlePress(m, n, z);

    double d=D0;
    z.scale(d);

    if (a0*a0>b0*b0) {
      h = (z.re2+b0*c0)/(-a0*r0);
    } else {
      h = (z.re1+a0*c0)/(b0*r0);
    }

    // Example: tMin=−0.5, tMax=0.5 and h=0.25 give 0.25; with vord=−1 this becomes 0.75, which
    // matches param = tMin+(tMax−tMin)·t.
    res = ((tMax-h)/(tMax-tMin));
    if (vord == -1) res = 1-res;

    if (z.re1*z.re1+z.re2*z.re2 > 0.9995*d*d) {
      // near the boundary, snap to the first or last position
      return (res<0.5)?0:1;
    }
    return res;
  }

  public void onPress(int x, int y)
  {
    // vorD, reset to 0 by onDrag, is added before the result is clamped to [0, 1].
    double v = getv(x, y)+vorD;

    if (v>1) v=1; else if (v<0) v=0;
    labelPosition.setOffset(v, bothEndsFree);

    view.handlePress(x, y, z);
    orient.setComponentProduct(z, labelPosition.lineCoords);
    // onDrag stores vorZ with its sign inverted when relative was set. Staying on the recorded
    // side therefore leaves relative unchanged, and crossing the line toggles it.
    labelPosition.relative = vorZ*orient.re < 0;
  }

  public void onDrag(int x, int y)
  {
    // Must run before onPress for vorD and vorZ to describe the current drag.
    vorD = 0;
    view.handlePress(x, y, z);
    orient.setComponentProduct(z, labelPosition.lineCoords);
    vorZ = orient.re;
    // invert sign to get useful information from anchor
    if (labelPosition.relative) vorZ = -vorZ;
  }
}
