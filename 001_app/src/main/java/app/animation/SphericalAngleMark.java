/*
 * Draws an angle mark on the sphere as two nested sectors around the point stored in bisector,
 * reusing AngleMarkView's hemisphere clipping and arc sampling. update derives the signed opening
 * angle with atan2 from the projected bisector, firstRay and secondRay points. It then walks
 * points around the center from theta 0 to that angle and back to the center. The inner sector
 * goes into the inherited arrays through addFirstArcPoint, and the wider one into this class's
 * same-named arrays through addSecondArcPoint. paint fills the wider sector, then the inner one
 * over it, and hits always returns false.
 */
package app.animation;

import de.telnetec.geometry.PGAngleMark;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.ports.SphericalPort;

import java.awt.Color;
import java.awt.Graphics;

public class SphericalAngleMark extends AngleMarkView {
    /**
     * These hide the inherited arrays of the same names: inside this class, unqualified names mean
     * the wider sector, and super.upperXs and the like mean the inner one.
     */
    public int[] upperXs;
    public int[] upperYs;
    public int[] lowerXs;
    public int[] lowerYs;
    public int[] innerXs;
    public int[] innerYs;
    public int[] outerXs;
    public int[] outerYs;
    /**
     * Counts for this class's own arrays, the counterparts of the inherited firstPointCount and
     * secondPointCount.
     */
    public int firstArcPointCount = 0;
    public int secondArcPointCount = 0;
    /**
     * −1 until the first point on that sweep's side arrives, then 0; clipping starts only after
     * that, so earlier points contribute no edge. The Alt pair serves addSecondArcPoint.
     */
    public int firstSweepStart;
    public int secondSweepStart;
    public int firstAltSweepStart;
    public int secondAltSweepStart;
    /**
     * scratchPoint is projectPoint's working copy; currentPoint and previousPoint mirror
     * screenPoint and previousScreenPoint for the z < 0 pass of each add call.
     */
    public AffineMatrix scratchPoint = new AffineMatrix();
    public AffineMatrix currentPoint = new AffineMatrix();
    public AffineMatrix previousPoint = new AffineMatrix();
    /**
     * markVertex and the two normals yield the opening angle; arcCenter with arcAxisU and arcAxisV
     * spans the sampled sectors.
     */
    private AffineMatrix markVertex = new AffineMatrix();
    private AffineMatrix startNormal = new AffineMatrix();
    private AffineMatrix startTangent = new AffineMatrix();
    private AffineMatrix endNormal = new AffineMatrix();
    private AffineMatrix arcCenter = new AffineMatrix();
    private AffineMatrix arcAxisU = new AffineMatrix();
    private AffineMatrix arcAxisV = new AffineMatrix();
    private AffineMatrix arcPoint = new AffineMatrix();
    /**
     * Hold setComponentProduct results whose re parts feed atan2.
     */
    private Complex cnum_lastA = new Complex();
    private Complex cnum_lastB = new Complex();

    @Override // app.animation.AngleMarkView, app.animation.ViewPortElement
    public ViewPortElement attach(PGElement pgElement, ViewPort viewPort) {
        super.attach(pgElement, viewPort);
        super.arcScale = 2.0d;
        super.arcStep = 1.0d / super.arcScale;
        // Arrays are reallocated to 40 · arcScale = 80 entries each, replacing the sizes
        // super.attach derived from the vertex count; with arcStep 0.5, each sampled run adds 2
        // points (lambda 0 and 0.5).
        int i = (int) (40.0d * super.arcScale);
        super.upperXs = new int[i];
        super.upperYs = new int[i];
        super.lowerXs = new int[i];
        super.lowerYs = new int[i];
        super.innerXs = new int[i];
        super.innerYs = new int[i];
        super.outerXs = new int[i];
        super.outerYs = new int[i];
        this.upperXs = new int[i];
        this.upperYs = new int[i];
        this.lowerXs = new int[i];
        this.lowerYs = new int[i];
        this.innerXs = new int[i];
        this.innerYs = new int[i];
        this.outerXs = new int[i];
        this.outerYs = new int[i];
        super.radius = ((SphericalPort) viewPort).radius;
        super.centerX = ((SphericalPort) viewPort).center.x;
        super.centerY = ((SphericalPort) viewPort).center.y;
        return this;
    }

    /**
     * Adds one point to the inner sector for both hemispheres: the side = 1 pass writes
     * upperXs/innerXs and the side = −1 pass lowerXs/outerXs, each edge running from the previous
     * point to this one. Both calls share the inherited cX..dZ fields, so on a rim-crossing edge
     * the side = −1 call reads the crossing the side = 1 call has just stored.
     */
    private void addFirstArcPoint(AffineMatrix point) {
        super.screenPoint.set(point);
        super.screenPoint.sqrt();
        this.currentPoint.set(super.screenPoint);
        if (this.firstSweepStart != -1) {
            super.firstPointCount = clipArcSegment(super.previousScreenPoint.re1, super.previousScreenPoint.re2, super.previousScreenPoint.re3, super.screenPoint.re1, super.screenPoint.re2, super.screenPoint.re3, super.upperXs, super.upperYs, super.innerXs, super.innerYs, super.firstPointCount, 1);
        } else if (super.screenPoint.re3 > 0.0d) {
            this.firstSweepStart = 0;
        }
        if (this.secondSweepStart != -1) {
            super.secondPointCount = clipArcSegment(this.previousPoint.re1, this.previousPoint.re2, this.previousPoint.re3, this.currentPoint.re1, this.currentPoint.re2, this.currentPoint.re3, super.lowerXs, super.lowerYs, super.outerXs, super.outerYs, super.secondPointCount, -1);
        } else if (this.currentPoint.re3 < 0.0d) {
            this.secondSweepStart = 0;
        }
        super.previousScreenPoint.set(super.screenPoint);
        this.previousPoint.set(this.currentPoint);
    }

    /**
     * Same as addFirstArcPoint, but for the wider sector: it writes this class's arrays and counts
     * and uses the Alt start flags.
     */
    private void addSecondArcPoint(AffineMatrix point) {
        super.screenPoint.set(point);
        super.screenPoint.sqrt();
        this.currentPoint.set(super.screenPoint);
        if (this.firstAltSweepStart != -1) {
            this.firstArcPointCount = clipArcSegment(super.previousScreenPoint.re1, super.previousScreenPoint.re2, super.previousScreenPoint.re3, super.screenPoint.re1, super.screenPoint.re2, super.screenPoint.re3, this.upperXs, this.upperYs, this.innerXs, this.innerYs, this.firstArcPointCount, 1);
        } else if (super.screenPoint.re3 > 0.0d) {
            this.firstAltSweepStart = 0;
        }
        if (this.secondAltSweepStart != -1) {
            this.secondArcPointCount = clipArcSegment(this.previousPoint.re1, this.previousPoint.re2, this.previousPoint.re3, this.currentPoint.re1, this.currentPoint.re2, this.currentPoint.re3, this.lowerXs, this.lowerYs, this.outerXs, this.outerYs, this.secondArcPointCount, -1);
        } else if (this.currentPoint.re3 < 0.0d) {
            this.secondAltSweepStart = 0;
        }
        super.previousScreenPoint.set(super.screenPoint);
        this.previousPoint.set(this.currentPoint);
    }

    /**
     * Maps a homogeneous point to a view direction as AngleMarkView.update does, except that a
     * point with re3 == 0 is not skipped; it is passed on without the rescale.
     */
    private void projectPoint(AffineMatrix source, AffineMatrix target) {
        SphericalPort sphericalPort = (SphericalPort) this.view;
        this.scratchPoint.set(source);
        if (this.scratchPoint.re3 != 0.0d) {
            this.scratchPoint.reciprocalThird();
            this.scratchPoint.re1 *= sphericalPort.inverseScale;
            this.scratchPoint.re2 *= sphericalPort.inverseScale;
            this.scratchPoint.im1 *= sphericalPort.inverseScale;
            this.scratchPoint.im2 *= sphericalPort.inverseScale;
        }
        this.scratchPoint.sqrt();
        sphericalPort.map.transformDirection(this.scratchPoint, target);
    }

    /**
     * Rebuilds both sectors from the element's stored points on every call; nothing from a
     * previous update is used except the reused vectors.
     */
    @Override // app.animation.AngleMarkView, app.animation.ViewPortElement
    public void update() {
        PGAngleMark angleMark = (PGAngleMark) this.element;
        SphericalPort sphericalPort = (SphericalPort) this.view;
        super.radius = sphericalPort.radius;
        super.centerX = sphericalPort.center.x;
        super.centerY = sphericalPort.center.y;
        this.visible = angleMark.visible && (angleMark.selectable || ((ViewPort) sphericalPort).redrawPending);
        double angleValue = angleMark.center == null ? 3.141592653589793d : angleMark.center.re;
        projectPoint(angleMark.bisector, this.markVertex);
        projectPoint(angleMark.firstRay, this.startNormal);
        projectPoint(angleMark.secondRay, this.endNormal);
        this.startNormal.multiplyAssign(this.markVertex);
        this.endNormal.multiplyAssign(this.markVertex);
        this.startNormal.sqrt();
        this.endNormal.sqrt();
        this.startTangent.set(this.startNormal);
        this.startTangent.multiplyAssign(this.markVertex);
        // The two component products pair endNormal with startNormal and with startTangent; their
        // re parts become the x and y arguments of atan2.
        this.cnum_lastA.setComponentProduct(this.startNormal, this.endNormal);
        this.cnum_lastB.setComponentProduct(this.startTangent, this.endNormal);
        // signed angle at the vertex between the two sides
        double atan2 = Math.atan2(this.cnum_lastB.re, this.cnum_lastA.re);
        projectPoint(angleMark.bisector, this.arcCenter);
        projectPoint(angleMark.firstRay, this.arcAxisU);
        this.arcAxisV.setProduct(this.arcCenter, this.arcAxisU);
        this.arcAxisU.setProduct(this.arcCenter, this.arcAxisV);
        this.arcCenter.sqrt();
        this.arcAxisU.sqrt();
        this.arcAxisV.sqrt();
        double fullTurn = 6.283185307179586d;
        double markAngle;
        // Falls back to π when no angle is stored.
        if (angleMark.center == null) {
            markAngle = 3.141592653589793d;
        } else {
            markAngle = angleMark.center.re;
        }
        // Reduces markAngle into [−2π, 2π] by whole turns; 7.0 becomes 7.0 − 6.2832 = 0.7168.
        while (markAngle > fullTurn || markAngle < -fullTurn) {
            if (markAngle > fullTurn) {
                markAngle -= fullTurn;
            }
            if (markAngle < -fullTurn) {
                markAngle += fullTurn;
            }
        }
        // atan2 returns a value in (−π, π], so a reflex stored angle is restored by a full turn:
        // stored 4.0 with atan2 = −2.2832 becomes 4.0.
        if (markAngle > 3.141592653589793d) {
            atan2 += fullTurn;
        }
        if (markAngle < -3.141592653589793d) {
            atan2 -= fullTurn;
        }
        // Angular sizes come from the appearance: pointSize 3 gives 3 / 130 + 0.07 ≈ 0.093, and
        // lineSize 1 adds about 0.0077 for the wider sector.
        double arcRadius = angleMark.appearance.pointSize / 130.0d + 0.07d;
        double arcWidth = angleMark.appearance.lineSize / 130.0d;
        // Each sample is cos(r) · arcCenter − sin(r) · (arcAxisV · sin θ + arcAxisU · cos θ), so r
        // sets the distance from arcCenter and θ sweeps around it.
        double sinRadius = -Math.sin(arcRadius);
        double cosRadius = Math.cos(arcRadius);
        // The sweep follows the sign of atan2, so the condition sign · θ < sign · atan2 also works
        // for negative angles; atan2 = 0 gives sign −1 and no loop samples.
        int sign = atan2 > 0.0d ? 1 : -1;
        super.firstPointCount = 0;
        super.secondPointCount = 0;
        this.firstSweepStart = -1;
        this.secondSweepStart = -1;
        // The sector starts and ends at arcCenter, so the clipped outline closes through the
        // center.
        addFirstArcPoint(this.arcCenter);
        // With atan2 = 1.0, the loop samples θ = 0, 0.2, 0.4, 0.6, 0.8, up to floating rounding;
        // the exact end point at θ = atan2 is added after it.
        for (double theta = 0.0d; sign * theta < sign * atan2; theta += sign * 0.2d) {
            this.arcPoint.re1 = cosRadius * this.arcCenter.re1 + sinRadius * this.arcAxisV.re1 * Math.sin(theta) + sinRadius * this.arcAxisU.re1 * Math.cos(theta);
            this.arcPoint.re2 = cosRadius * this.arcCenter.re2 + sinRadius * this.arcAxisV.re2 * Math.sin(theta) + sinRadius * this.arcAxisU.re2 * Math.cos(theta);
            this.arcPoint.re3 = cosRadius * this.arcCenter.re3 + sinRadius * this.arcAxisV.re3 * Math.sin(theta) + sinRadius * this.arcAxisU.re3 * Math.cos(theta);
            addFirstArcPoint(this.arcPoint);
        }
        this.arcPoint.re1 = cosRadius * this.arcCenter.re1 + sinRadius * this.arcAxisV.re1 * Math.sin(atan2) + sinRadius * this.arcAxisU.re1 * Math.cos(atan2);
        this.arcPoint.re2 = cosRadius * this.arcCenter.re2 + sinRadius * this.arcAxisV.re2 * Math.sin(atan2) + sinRadius * this.arcAxisU.re2 * Math.cos(atan2);
        this.arcPoint.re3 = cosRadius * this.arcCenter.re3 + sinRadius * this.arcAxisV.re3 * Math.sin(atan2) + sinRadius * this.arcAxisU.re3 * Math.cos(atan2);
        addFirstArcPoint(this.arcPoint);
        addFirstArcPoint(this.arcCenter);
        // The wider sector repeats the walk with radius arcRadius + arcWidth into this class's own
        // arrays.
        double sinOuter = -Math.sin(arcRadius + arcWidth);
        double cosOuter = Math.cos(arcRadius + arcWidth);
        this.firstArcPointCount = 0;
        this.secondArcPointCount = 0;
        this.firstAltSweepStart = -1;
        this.secondAltSweepStart = -1;
        addSecondArcPoint(this.arcCenter);
        for (double theta = 0.0d; sign * theta < sign * atan2; theta += sign * 0.2d) {
            this.arcPoint.re1 = cosOuter * this.arcCenter.re1 + sinOuter * this.arcAxisV.re1 * Math.sin(theta) + sinOuter * this.arcAxisU.re1 * Math.cos(theta);
            this.arcPoint.re2 = cosOuter * this.arcCenter.re2 + sinOuter * this.arcAxisV.re2 * Math.sin(theta) + sinOuter * this.arcAxisU.re2 * Math.cos(theta);
            this.arcPoint.re3 = cosOuter * this.arcCenter.re3 + sinOuter * this.arcAxisV.re3 * Math.sin(theta) + sinOuter * this.arcAxisU.re3 * Math.cos(theta);
            addSecondArcPoint(this.arcPoint);
        }
        this.arcPoint.re1 = cosOuter * this.arcCenter.re1 + sinOuter * this.arcAxisV.re1 * Math.sin(atan2) + sinOuter * this.arcAxisU.re1 * Math.cos(atan2);
        this.arcPoint.re2 = cosOuter * this.arcCenter.re2 + sinOuter * this.arcAxisV.re2 * Math.sin(atan2) + sinOuter * this.arcAxisU.re2 * Math.cos(atan2);
        this.arcPoint.re3 = cosOuter * this.arcCenter.re3 + sinOuter * this.arcAxisV.re3 * Math.sin(atan2) + sinOuter * this.arcAxisU.re3 * Math.cos(atan2);
        addSecondArcPoint(this.arcPoint);
        addSecondArcPoint(this.arcCenter);
        // Pads only the inherited counts; firstArcPointCount and secondArcPointCount can stay 0,
        // in which case their fills draw nothing.
        padEmptyArcs();
    }

    /**
     * Fills the wider sector's z ≥ 0 pieces and antipodes in the element color, or in the
     * background color when selected. It then fills the inner sector's pieces over them in the
     * theme's blackToBackground(2) color.
     */
    @Override // app.animation.AngleMarkView, app.animation.ViewPortElement
    public void paint(Graphics graphics) {
        if (this.visible && (this.element.isSelected() || isActiveAtTime())) {
            Color color = getColor();
            Color backgroundColor = getBackgroundColor();
            graphics.setColor(color);
            if (this.element.isSelected()) {
                graphics.setColor(backgroundColor);
            }
            graphics.fillPolygon(this.outerXs, this.outerYs, this.secondArcPointCount);
            graphics.fillPolygon(this.upperXs, this.upperYs, this.firstArcPointCount);
            graphics.setColor(((ViewPort) this.view).theme.blackToBackground(2));
            graphics.fillPolygon(super.outerXs, super.outerYs, super.secondPointCount);
            graphics.fillPolygon(super.upperXs, super.upperYs, super.firstPointCount);
        }
    }

    /**
     * Fills the inner sector's z < 0 pieces and antipodes in the mixed element color, then the
     * wider sector's pieces after them in the mixed background color.
     */
    @Override // app.animation.AngleMarkView, app.animation.ViewPortElement
    public void paintContent(Graphics graphics) {
        Color color = getColor();
        Color backgroundColor = getBackgroundColor();
        Color mixColor = mixColor(color);
        Color mixedBackground = mixColor(backgroundColor);
        if (this.visible && isActiveAtTime()) {
            graphics.setColor(mixColor);
            graphics.fillPolygon(super.innerXs, super.innerYs, super.firstPointCount);
            graphics.fillPolygon(super.lowerXs, super.lowerYs, super.secondPointCount);
            graphics.setColor(mixedBackground);
            // The outer-band arrays are filled using the outer band's own counts.
            graphics.fillPolygon(this.innerXs, this.innerYs, this.firstArcPointCount);
            graphics.fillPolygon(this.lowerXs, this.lowerYs, this.secondArcPointCount);
        }
    }

    /**
     * Always false, so this mark is never picked by a hit test.
     */
    @Override // app.animation.AngleMarkView, app.animation.ViewPortElement
    public boolean hits(int i, int i2) {
        return false;
    }
}
