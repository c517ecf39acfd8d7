/*
 * Turns a conic's 3×3 complex coefficient matrix into drawable geometry for a 2D view port, then
 * paints or exports it. update fills integer screen polylines for paint, and refresh fills
 * parallel double arrays for writePostScript. Both choose among three cases: a screen circle for
 * Euclidean circles of at most 500 pixels radius, two line segments when the determinant is near
 * zero, or row-by-row sampling into up to two pieces, each with a left and a right branch. Row
 * sampling intersects the conic with three rows through computeCoefficients, then steps the
 * quadratic under the square root with forward differences. The coefficient matrix, branch arrays,
 * counts and the swapped and isCircleMode flags are written by the update step and read by the
 * drawing step, so an update must run before painting.
 */
package app.animation;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;

/**
 * Holds one conic's on-screen geometry in reusable buffers. endpoint and anchorCount expose the
 * circle's centre and radius point. When overlay is set and rendering is on, the overlay replaces
 * both the drawing and the hit test.
 */
public final class ConicShape extends SpecialView implements ArrowHost {
    /**
     * Midpoint (cx) and value under the square root (cy) from the latest computeCoefficients call.
     * Callers copy them out before the next call overwrites them.
     */
    private double cx, cy;
    /**
     * Working matrix: a copy, or a normalized adjoint, of the element's matrix. The rotated
     * samplers and swapAxes rewrite it in place, so update rebuilds it from conicCopy on every
     * call.
     */
    private ComplexMatrix3 conicCoeffs = new ComplexMatrix3();
    /**
     * Snapshot of the element's matrix. update skips refreshing it while pooled is set, so a
     * fading shape keeps the coefficients captured before the fade.
     */
    private ComplexMatrix3 conicCopy = new ComplexMatrix3();
    private AffineMatrix scratchVec = new AffineMatrix();
    /**
     * Screen positions of the two roots on the current row, and half the distance between them.
     * halfWidth is in pixels in update and refresh but unscaled in the rotated samplers.
     */
    private double branchX1, branchX2, halfWidth;
    /**
     * Values under the square root at the first three sampled rows (-5, -4, -3); they seed the
     * forward-difference stepping.
     */
    private double segTop, segMid, segBottom;
    /**
     * Root midpoints at rows -5 and -4; their difference is the per-row step of the linear
     * midpoint.
     */
    private double sampleA, sampleB;
    /**
     * Forward-difference state. curveP is the current midpoint, with step curveDp. curveQ is the
     * current value under the root, with first difference curveDq and constant second difference
     * curveR.
     */
    private double curveP, curveDp, curveQ, curveDq, curveR;
    private Point tmpScreenPoint = new Point();
    /**
     * Integer screen points of the first sampled piece: the left arrays hold midpoint plus root,
     * the right arrays midpoint minus root. leftCount1 and rightCount1 give their lengths.
     */
    private int[] leftXs, leftYs, rightXs, rightYs;
    /**
     * Second piece, started when the value under the root first drops to zero or below; leftCount2
     * and rightCount2 give its lengths.
     */
    private int[] altLeftXs, altLeftYs, altRightXs, altRightYs;
    /**
     * Scratch outline for fillSegment, sized 2*sampleCount+10 so it holds both branches plus three
     * closing points.
     */
    private int[] polyXs, polyYs;
    /**
     * Double-precision counterparts of the point arrays. refresh allocates and fills them, and
     * writePostScript reads them.
     */
    private double[] dLeftX, dLeftY, dRightX, dRightY, dAltLeftX, dAltLeftY, dAltRightX, dAltRightY;
    /**
     * Lengths shared by the int and double buffers; whichever of update or refresh ran last
     * decides them.
     */
    private int leftCount1, leftCount2, rightCount1, rightCount2;
    /**
     * pointA is the circle centre in screen coordinates. pointB holds the unscaled radius as (r,
     * 0) and is set only by update.
     */
    private DoublePoint pointA = new DoublePoint();
    private DoublePoint pointB = new DoublePoint();
    private DoublePoint tmpScreenPoint2 = new DoublePoint();
    private AffineMatrix tmpVec = new AffineMatrix();
    /**
     * Circle radius in pixels. The fallback test also reads it, so a radius over 500 or NaN routes
     * the conic to sampling.
     */
    private double radius = 60.0;
    public Complex axisComplex = new Complex();
    public Complex tmpComplexA2 = new Complex();
    public Complex tmpComplexB2 = new Complex();
    public Complex discriminantComplex = new Complex();
    public Complex offsetComplex = new Complex();
    public Complex scaleComplex = new Complex();
    public Complex coefComplex0 = new Complex();
    public Complex coefComplex1 = new Complex();
    public Complex coefComplex2 = new Complex();
    public Complex coefComplex3 = new Complex();
    public Complex coefComplex4 = new Complex();
    public Complex coefComplex5 = new Complex();
    public Complex coefComplex6 = new Complex();
    public Complex coefComplex7 = new Complex();
    public Complex coefComplex8 = new Complex();
    /**
     * True when swapAxes exchanged the x and y roles. The sampled row index, stored in the Y
     * arrays, is then a screen x, so paint and writePostScript pass the Y arrays as x coordinates.
     */
    public boolean swapped = false;
    /**
     * Set when the conic is drawn as a circle from pointA and radius rather than from the point
     * arrays.
     */
    public boolean isCircleMode = false;
    /**
     * Optional replacement drawing. When it is present and the appearance's rendering flag is on,
     * paint, hits and update delegate to it.
     */
    public DrawNode overlay;
    private AffineMatrix tmpVecA = new AffineMatrix();
    private AffineMatrix tmpVecB = new AffineMatrix();
    /**
     * Result of testPoint at screen (0, 0), recomputed on each update.
     */
    private boolean originInside;
    /**
     * Current length of the int point arrays; resetState reallocates them only when the wanted
     * size differs.
     */
    public int sampleCount = 0;
    public Polygon polygonBuffer = new Polygon();
    /**
     * Number of points queued in polyXs and polyYs.
     */
    public int polyCount = 0;
    /**
     * Determinant of the working matrix. A value near zero selects the two-line case, and
     * fillSegment fades the fill as the value shrinks.
     */
    private Complex conicComplex = new Complex();
    private AffineMatrix intersectA = new AffineMatrix();
    private AffineMatrix intersectB = new AffineMatrix();
    private AffineMatrix tmpLocal = new AffineMatrix();
    /**
     * Inverse of the working matrix, which decompose splits into the two lines of a degenerate
     * conic.
     */
    private ComplexMatrix3 conicTransform = new ComplexMatrix3();

    /**
     * Index 1 gives the circle centre and index 2 the radius point; 0 and any other index fall
     * back to the centre.
     */
    public DoublePoint endpoint(int index) {
        switch (index) {
            case 1: return pointA;
            case 2: return pointB;
            case 0: default: return pointA;
        }
    }

    public int anchorCount() { return 5; }

    public void setHandle(DrawNode handle) {
        this.overlay = handle;
    }

    /**
     * Sizes the buffers for the port's current dimensions, then registers with the element's
     * scribble if it is a Scribble.
     */
    public ConicShape(PGElement element, ViewPort viewPort) {
        super(element, viewPort);
        resetState();
        attachToPort();
    }

    /**
     * Leaves every buffer unallocated, so attach must run before update or paint.
     */
    public ConicShape() {
    }

    /**
     * Re-initialises the view for a new element and port, resizing the buffers to the new port.
     */
    @Override
    public ViewPortElement attach(PGElement element, ViewPort viewPort) {
        super.attach(element, viewPort);
        resetState();
        attachToPort();
        return this;
    }

    /**
     * Size example: a 400×300 port gives 2*400+15 = 815 slots. The rotated sampler visits rows -5
     * through 2*(400+3), which is 812 rows, plus one appended closing point. It fits when getSize
     * matches the port dimensions.
     */
    public void resetState() {
        int size = 2 * Math.max(view.getPortHeight(), view.getPortWidth()) + 15;
        if (size != sampleCount) {
            sampleCount = size;
            leftXs = new int[size];
            leftYs = new int[size];
            rightXs = new int[size];
            rightYs = new int[size];
            altLeftXs = new int[size];
            altLeftYs = new int[size];
            altRightXs = new int[size];
            altRightYs = new int[size];
            polyXs = new int[2 * size + 10];
            polyYs = new int[2 * size + 10];
        }
    }

    /**
     * Registers this view with the element's scribble only when that scribble is a Scribble; any
     * other value is ignored.
     */
    private void attachToPort() {
        if (((PGElement)this.element).scribble instanceof Scribble) {
            ((Scribble) ((PGElement)this.element).scribble).attachTo(this);
        }
    }

    /**
     * Exports the shape. Opacity comes from the appearance's visibility divided by 9, passed
     * through fadeValue. The shape is written as a circle, or as four branch paths from the
     * d-arrays, which only refresh allocates.
     */
    @Override
    public void writePostScript() {
        Appearance appearance = getAppearance();
        if (!isActiveAtTime()) return;
        double alpha = fadeValue(appearance.visibility / 9.0);
        int colorIndex = appearance.color;
        String lineType = "Line";
        super.writePostScript();
        PostScriptWriter.writeIndexedRgbAlpha(lineType, colorIndex, alpha);
        PostScriptWriter.writeLineWidth(appearance.lineSize);
        if (isCircleMode) {
            PostScriptWriter.writePointStroke(pointA, radius);
        } else if (!swapped) {
            PostScriptWriter.writeStrokedPath(dLeftX, dLeftY, leftCount1);
            PostScriptWriter.writeStrokedPath(dRightX, dRightY, rightCount1);
            PostScriptWriter.writeStrokedPath(dAltLeftX, dAltLeftY, leftCount2);
            PostScriptWriter.writeStrokedPath(dAltRightX, dAltRightY, rightCount2);
        } else {
            PostScriptWriter.writeStrokedPath(dLeftY, dLeftX, leftCount1);
            PostScriptWriter.writeStrokedPath(dRightY, dRightX, rightCount1);
            PostScriptWriter.writeStrokedPath(dAltLeftY, dAltLeftX, leftCount2);
            PostScriptWriter.writeStrokedPath(dAltRightY, dAltRightX, rightCount2);
        }
    }

    /**
     * Draws from the int buffers and flags that update filled.
     */
    public void paint(Graphics graphics) {
        Appearance appearance = getAppearance();
        // An overlay with rendering on replaces all of the drawing below.
        if (overlay != null && appearance.rendering) {
            overlay.draw(graphics);
        } else {
            // The shape is drawn only when it is selected or active at the current time.
            if (((ViewPortElement)this).displayElement.isSelected() || isActiveAtTime()) {
                Color color = getColor();
                Color color2 = getBackgroundColor();
                // Lines thicker than one pixel get a colour toned against the theme background.
                if (appearance.lineSize > 1) color = ColorUtil.toneColor(color, ((ViewPort)view).theme.getBackground());
                int startIndex;
                int endIndex;
                // clip mode 2 draws the conic only around its incident points
                if (appearance.clipping == 2) {
                    // Makes one pass per observer, so with no observers nothing is drawn in this
                    // mode.
                    endIndex = ((PGElement)element).observers.size();
                    startIndex = 0;
                } else {
                    // A single pass with index -1 draws without a clip.
                    startIndex = -1;
                    endIndex = 0;
                }
                for (int i = startIndex; i < endIndex; i++) {
                    Graphics clipped;
                    if (i > -1) {
                        PGPoint point = (PGPoint) ((PGElement)element).observers.elementAt(i);
                        view.hitTest(((PGFlat)point).coords, tmpScreenPoint);
                        int overlap = point.appearance.overlap;
                        tmpScreenPoint.x -= overlap;
                        tmpScreenPoint.y -= overlap;
                        // A fresh Graphics for each point keeps each clip from affecting the
                        // caller's context.
                        clipped = graphics.create();
                        // The clip is a square of side 2*overlap+1 centred on the point: an
                        // overlap of 4 gives a 9×9 square whose corner is 4 pixels up and left of
                        // it.
                        clipped.setClip(tmpScreenPoint.x, tmpScreenPoint.y, overlap * 2 + 1, overlap * 2 + 1);
                    } else {
                        clipped = graphics;
                    }

                    if (isCircleMode) {
                        // A fixed appearance fills the disc before the outline is drawn.
                        if (appearance.getFixed()) {
                            clipped.setColor(getColorWithDefault());
                            DrawUtils.fillCircle(clipped, radius, pointA.getX(), pointA.getY());
                        }
                        drawShadowedShape(clipped, color2, color, radius, pointA.getX(), pointA.getY(), appearance.lineSize);
                    }
                    if (!isCircleMode) {
                        if (appearance.getFixed()) {
                            if (!swapped) {
                                // Fills use the same transposition as the outlines when swapped.
                                fillSegment(clipped, view, leftXs, leftYs, rightXs, rightYs, leftCount1, rightCount1, altLeftXs, altLeftYs, altRightXs, altRightYs, leftCount2, rightCount2);
                            } else {
                                fillSegment(clipped, view, leftYs, leftXs, rightYs, rightXs, leftCount1, rightCount1, altLeftYs, altLeftXs, altRightYs, altRightXs, leftCount2, rightCount2);
                            }
                        }
                        // Draws both branches of each piece; an empty piece has count 0.
                        if (!swapped) {
                            drawPolyline(clipped, color2, color, leftXs, leftYs, leftCount1, appearance.lineSize);
                            drawPolyline(clipped, color2, color, rightXs, rightYs, rightCount1, appearance.lineSize);
                            drawPolyline(clipped, color2, color, altLeftXs, altLeftYs, leftCount2, appearance.lineSize);
                            drawPolyline(clipped, color2, color, altRightXs, altRightYs, rightCount2, appearance.lineSize);
                        } else {
                            drawPolyline(clipped, color2, color, leftYs, leftXs, leftCount1, appearance.lineSize);
                            drawPolyline(clipped, color2, color, rightYs, rightXs, rightCount1, appearance.lineSize);
                            drawPolyline(clipped, color2, color, altLeftYs, altLeftXs, leftCount2, appearance.lineSize);
                            drawPolyline(clipped, color2, color, altRightYs, altRightXs, rightCount2, appearance.lineSize);
                        }
                    }
                }
            }
        }
    }

    /**
     * Does no bounds check, so callers must keep polyCount below polyXs.length.
     */
    private void addPolyPoint(int x, int y) {
        polyXs[polyCount] = x;
        polyYs[polyCount] = y;
        polyCount++;
    }

    private void resetPoly() {
        polyCount = 0;
    }

    /**
     * Fills the area between the branches of each piece. When a branch spans every sampled row, it
     * instead fills the region beyond each branch, away from the other.
     */
    private void fillSegment(Graphics graphics, ViewPort viewPort, int[] xs1, int[] ys1, int[] xs2, int[] ys2,
                               int leftLen, int rightLen, int[] altXs1, int[] altYs1, int[] altXs2, int[] altYs2,
                               int altLeftLen, int altRightLen) {
        Color color = getColorWithDefault();
        graphics.setColor(color);
        double one = 1.0;
        // Fade weight: ratio = 1e-5 / |det|². Above 100 (|det|² below 1e-7), d = (ratio - 100) /
        // 1000, and the colour is blended with the background using exp(-d²). For example, a ratio
        // of 1100 gives d = 1 and a weight of about 0.37.
        double ratio = 1.0E-5 / conicComplex.normSquared();
        if (ratio > 100.0) {
            double d = (Math.abs(ratio) - 100.0) / 1000.0;
            double exp = Math.exp(-d * d);
            graphics.setColor(ColorUtil.blendColor(color, viewPort.theme.getBackground(), exp));
        }
        // The sampling loops emit rows -5 through size+3, which is size+9 rows. So a first-piece
        // length of 9 plus the port height (or width) means the branch had a real root on every
        // row. That case, when isVisibleInBounds also holds, takes the open fill below.
        if (!isVisibleInBounds() || (leftLen != 9 + viewPort.getPortWidth() && leftLen != 9 + viewPort.getPortHeight())) {
            resetPoly();
            // The outline runs down the left branch and back up the right. fillPolygon is given
            // polyCount-1, so the last queued point is left out.
            if (leftLen > 1) {
                for (int k = 0; k < leftLen; k++) addPolyPoint(xs1[k], ys1[k]);
                for (int k = rightLen - 1; k >= 0; k--) addPolyPoint(xs2[k], ys2[k]);
                graphics.fillPolygon(polyXs, polyYs, polyCount - 1);
            }
            resetPoly();
            if (altLeftLen > 1) {
                for (int k = 0; k < altLeftLen; k++) addPolyPoint(altXs1[k], altYs1[k]);
                for (int k = altRightLen - 1; k >= 0; k--) addPolyPoint(altXs2[k], altYs2[k]);
                graphics.fillPolygon(polyXs, polyYs, polyCount - 1);
            }
        } else {
            // branches spanning the whole port are closed against far-away points
            if (leftLen == 9 + viewPort.getPortHeight() && leftLen > 1) {
                // The left (larger-root) branch is closed toward x = 5000 and the right branch
                // toward x = -5000, far beyond the port edge.
                resetPoly();
                addPolyPoint(5000, ys1[0]);
                for (int k = 0; k < leftLen; k++) addPolyPoint(xs1[k], ys1[k]);
                // Adds two closing points: the far edge at the last row, then the far edge at the
                // first row. polyCount-1 omits the second one, so the polygon closes from the
                // last-row far point back to the start.
                addPolyPoint(5000, ys1[leftLen - 1]);
                addPolyPoint(5000, ys1[0]);
                graphics.fillPolygon(polyXs, polyYs, polyCount - 1);

                resetPoly();
                addPolyPoint(-5000, ys2[rightLen - 1]);
                for (int k = rightLen - 1; k >= 0; k--) addPolyPoint(xs2[k], ys2[k]);
                addPolyPoint(-5000, ys2[0]);
                addPolyPoint(-5000, ys2[rightLen - 1]);
                graphics.fillPolygon(polyXs, polyYs, polyCount - 1);
            }

            // Same closing, done along y, for a length that matches the port width.
            if (leftLen == 9 + viewPort.getPortWidth() && leftLen > 1) {
                resetPoly();
                addPolyPoint(xs1[0], 5000);
                for (int k = 0; k < leftLen; k++) addPolyPoint(xs1[k], ys1[k]);
                addPolyPoint(xs1[leftLen - 1], 5000);
                addPolyPoint(xs1[0], 5000);
                graphics.fillPolygon(polyXs, polyYs, polyCount - 1);

                resetPoly();
                addPolyPoint(xs2[rightLen - 1], -5000);
                for (int k = rightLen - 1; k >= 0; k--) addPolyPoint(xs2[k], ys2[k]);
                addPolyPoint(xs2[0], -5000);
                addPolyPoint(xs2[rightLen - 1], -5000);
                graphics.fillPolygon(polyXs, polyYs, polyCount - 1);
            }
        }
    }

    /**
     * Handles conics whose two diagonal terms are near zero by rotating the coefficients 45° in
     * place and sampling along diagonals. It returns false without touching anything when the
     * off-diagonal term is also small (squared magnitude below 1e-5).
     */
    private boolean sampleConicRotated() {
        if (conicCoeffs.re01 * conicCoeffs.re01 + conicCoeffs.im01 * conicCoeffs.im01 < 1.0E-5) {
            return false;
        }
        double sqrt2 = Math.sqrt(0.5);
        double invSqrt2 = 1.0 / sqrt2;
        // rotate by 45°

        double new00 = (conicCoeffs.re00 + conicCoeffs.re11) / 2.0 - conicCoeffs.re01;
        double new00i= (conicCoeffs.im00 + conicCoeffs.im11) / 2.0 - conicCoeffs.im01;
        double new01 = (conicCoeffs.re00 - conicCoeffs.re11) / 2.0;
        double new01i= (conicCoeffs.im00 - conicCoeffs.im11) / 2.0;
        double new11 = (conicCoeffs.re00 + conicCoeffs.re11) / 2.0 + conicCoeffs.re01;
        double new11i= (conicCoeffs.im00 + conicCoeffs.im11) / 2.0 + conicCoeffs.im01;
        double new02 = (conicCoeffs.re02 - conicCoeffs.re12) * sqrt2;
        double new02i= (conicCoeffs.im02 - conicCoeffs.im12) * sqrt2;
        double new12 = (conicCoeffs.re02 + conicCoeffs.re12) * sqrt2;
        double new12i= (conicCoeffs.im02 + conicCoeffs.im12) * sqrt2;

        // Worked example: for xy - 1 = 0, re01 = 0.5 and both diagonals are 0. This gives new00 =
        // -0.5, new11 = 0.5 and new01 = 0, a form with no cross term that rows can sample. Each
        // off-diagonal value is written to both mirrored slots, so the matrix stays symmetric.
        conicCoeffs.re00 = new00; conicCoeffs.im00 = new00i;
        conicCoeffs.re01 = new01; conicCoeffs.im01 = new01i;
        conicCoeffs.re10 = new01; conicCoeffs.im10 = new01i;
        conicCoeffs.re11 = new11; conicCoeffs.im11 = new11i;
        conicCoeffs.re02 = new02; conicCoeffs.im02 = new02i;
        conicCoeffs.re20 = new02; conicCoeffs.im20 = new02i;
        conicCoeffs.re12 = new12; conicCoeffs.im12 = new12i;
        conicCoeffs.re21 = new12; conicCoeffs.im21 = new12i;

        int originX = ((EuclideanPort)view).origin.x;
        int originY = ((EuclideanPort)view).origin.y;
        double scale2 = ((EuclideanPort)view).scale;
        // Horizontal shift of (originX - originY)/2, added to the scaled roots in the rotated
        // frame.
        double offset = -originY * 0.5 + originX * 0.5;

        // World point of screen (0, 0). Its first two components, with the scale and origin, give
        // the diagonal offset at which sampling starts.
        view.handlePress(0, 0, scratchVec);
        double scaled = -sqrt2 * (scratchVec.re1 + scratchVec.re2) * scale2 - originY;

        // Diagonals are longer than either side, so the loop below runs to twice the larger port
        // dimension.
        int portMax = Math.max(view.getSize().width + 3, view.getSize().height + 3);

        // Three consecutive diagonal rows, spaced √2 apart in this coordinate, seed the
        // differences.
        computeCoefficients(-5.0 * invSqrt2 - scaled, conicCoeffs);
        sampleA = cx;
        segTop = cy;

        computeCoefficients(-4.0 * invSqrt2 - scaled, conicCoeffs);
        sampleB = cx;
        segMid = cy;

        computeCoefficients(-3.0 * invSqrt2 - scaled, conicCoeffs);
        segBottom = cy;

        int[] curLeftXs = this.leftXs, curLeftYs = this.leftYs;
        int[] curRightXs = this.rightXs, curRightYs = this.rightYs;

        int leftIdx = 0, rightIdx = 0, altCount = 0;

        curveP = sampleA;
        curveDp = sampleB - sampleA;
        curveQ = segTop;
        curveDq = segMid - segTop;
        // Second difference example: values 25, 16, 9 at rows -5, -4, -3 give curveDq = -9 and
        // curveR = 2. The stepping then yields 16, 9, 4, 1, exactly, because the value under the
        // root is quadratic in the row; the midpoint is linear and needs only curveDp.
        curveR = segBottom - segMid - (segMid - segTop);

        // Rows without a real root are skipped, except the first one, which switches storage to
        // the second piece. Later gap rows are skipped, and later real rows keep appending to the
        // second piece.
        for (int yy = -5; yy <= 2 * portMax; yy++) {
            if (curveQ > 0.0) {
                halfWidth = Math.sqrt(curveQ);
                branchX1 = scale2 * sqrt2 * (curveP + halfWidth) + offset;
                branchX2 = scale2 * sqrt2 * (curveP - halfWidth) + offset;

                // Offsets are clamped to ±10000 before the int casts, so branches heading toward
                // infinity stay bounded.
                double ix1c = branchX1 < -10000.0 ? -10000.0 : (branchX1 > 10000.0 ? 10000 : (int) branchX1);
                double jx1c = branchX2 < -10000.0 ? -10000.0 : (branchX2 > 10000.0 ? 10000 : (int) branchX2);

                // The diagonal index and offset map back to screen as (yy + offset, yy - offset);
                // for example, yy = 10 and offset 3 give (13, 7).
                curLeftXs[leftIdx] = (int) (yy + ix1c);
                curLeftYs[leftIdx++] = (int) (yy - ix1c);
                curRightXs[rightIdx] = (int) (yy + jx1c);
                curRightYs[rightIdx++] = (int) (yy - jx1c);
            } else if (altCount == 0) {
                curLeftXs = altLeftXs;
                curLeftYs = altLeftYs;
                curRightXs = altRightXs;
                curRightYs = altRightYs;
                leftCount1 = leftIdx;
                rightCount1 = rightIdx;
                leftIdx = 0;
                rightIdx = 0;
                altCount = 1;
                // Slot 0 of the second piece's left branch is reserved here and filled after the
                // loop.
                leftIdx++;
            }
            curveP += curveDp;
            curveQ += curveDq;
            curveDq += curveR;
        }
        // Joins the branches. The second piece's left branch starts at its right branch's first
        // point. If the first piece is empty (for example an ellipse, whose first row has no real
        // root), the second piece's last left point is appended to its right branch; otherwise the
        // first piece is closed that way.
        if (altCount != 0) {
            altLeftXs[0] = altRightXs[0];
            altLeftYs[0] = altRightYs[0];
            leftCount2 = leftIdx;
            rightCount2 = rightIdx;
            if (leftCount1 == 0) {
                altRightXs[rightCount2] = altLeftXs[leftCount2 - 1];
                altRightYs[rightCount2] = altLeftYs[leftCount2 - 1];
                rightCount2++;
            } else {
                rightXs[rightCount1] = leftXs[leftCount1 - 1];
                rightYs[rightCount1] = leftYs[leftCount1 - 1];
                rightCount1++;
            }
        } else {
            // No gap row was found, so everything is one piece and the second is cleared.
            leftCount1 = leftIdx;
            rightCount1 = rightIdx;
            leftCount2 = 0;
            rightCount2 = 0;
        }
        return true;
    }

    /**
     * Exchanges the x and y roles in the matrix: the diagonal terms and the linear terms in both
     * mirrored slots. re01 and re22 are unchanged by the exchange and stay put. Sets swapped,
     * which update and refresh clear beforehand.
     */
    private void swapAxes(ComplexMatrix3 m) {
        double t;
        t = m.re00; m.re00 = m.re11; m.re11 = t;
        t = m.im00; m.im00 = m.im11; m.im11 = t;
        t = m.re02; m.re02 = m.re12; m.re12 = t;
        t = m.im02; m.im02 = m.im12; m.im12 = t;
        t = m.re20; m.re20 = m.re21; m.re21 = t;
        t = m.im20; m.im20 = m.im21; m.im21 = t;
        swapped = true;
    }

    /**
     * Degenerate case: the inverted working matrix is split into two lines. Each real line becomes
     * a two-point segment, formed from its products with a pair of port border lines and mapped to
     * screen, and resets visible to the element's flag. A line with a nonzero imaginary part parks
     * both points at (-1000, -1000), collapsing off-screen.
     */
    private void updateIntersectionPoints() {
        EuclideanPort euclidean = (EuclideanPort)view;
        swapped = false;
        conicTransform.copyFrom(conicCoeffs).inverse();
        conicTransform.decompose(intersectA, intersectB);
        intersectA.reciprocalLargest();
        intersectB.reciprocalLargest();

        if (intersectA.hasZeroImaginary()) {
            ((ViewPortElement)this).visible = ((PGElement)element).visible;
            // firstLessThanSecond selects the left and right borders; otherwise the bottom and top
            // borders are used.
            if (intersectA.firstLessThanSecond()) {
                tmpLocal.setProduct(euclidean.borderLeft, intersectA);
                euclidean.hitTestAt(tmpLocal, tmpScreenPoint2);
                leftXs[0] = (int) tmpScreenPoint2.getX();
                leftYs[0] = (int) tmpScreenPoint2.getY();

                tmpLocal.setProduct(euclidean.borderRight, intersectA);
                euclidean.hitTestAt(tmpLocal, tmpScreenPoint2);
                leftXs[1] = (int) tmpScreenPoint2.getX();
                leftYs[1] = (int) tmpScreenPoint2.getY();
            } else {
                tmpLocal.setProduct(euclidean.borderBottom, intersectA);
                euclidean.hitTestAt(tmpLocal, tmpScreenPoint2);
                leftXs[0] = (int) tmpScreenPoint2.getX();
                leftYs[0] = (int) tmpScreenPoint2.getY();

                tmpLocal.setProduct(euclidean.borderTop, intersectA);
                euclidean.hitTestAt(tmpLocal, tmpScreenPoint2);
                leftXs[1] = (int) tmpScreenPoint2.getX();
                leftYs[1] = (int) tmpScreenPoint2.getY();
            }
        } else {
            // Both points coincide, so the polyline draws nothing visible on the port.
            leftXs[0] = -1000;
            leftYs[0] = -1000;
            leftXs[1] = -1000;
            leftYs[1] = -1000;
        }

        if (intersectB.hasZeroImaginary()) {
            ((ViewPortElement)this).visible = ((PGElement)element).visible;
            if (intersectB.firstLessThanSecond()) {
                tmpLocal.setProduct(euclidean.borderLeft, intersectB);
                euclidean.hitTestAt(tmpLocal, tmpScreenPoint2);
                rightXs[0] = (int) tmpScreenPoint2.getX();
                rightYs[0] = (int) tmpScreenPoint2.getY();

                tmpLocal.setProduct(euclidean.borderRight, intersectB);
                euclidean.hitTestAt(tmpLocal, tmpScreenPoint2);
                rightXs[1] = (int) tmpScreenPoint2.getX();
                rightYs[1] = (int) tmpScreenPoint2.getY();
            } else {
                tmpLocal.setProduct(euclidean.borderBottom, intersectB);
                euclidean.hitTestAt(tmpLocal, tmpScreenPoint2);
                rightXs[0] = (int) tmpScreenPoint2.getX();
                rightYs[0] = (int) tmpScreenPoint2.getY();

                tmpLocal.setProduct(euclidean.borderTop, intersectB);
                euclidean.hitTestAt(tmpLocal, tmpScreenPoint2);
                rightXs[1] = (int) tmpScreenPoint2.getX();
                rightYs[1] = (int) tmpScreenPoint2.getY();
            }
        } else {
            rightXs[0] = -1000;
            rightYs[0] = -1000;
            rightXs[1] = -1000;
            rightYs[1] = -1000;
        }

        // Each branch holds exactly its two points, and the second piece is cleared.
        leftCount1 = 2;
        rightCount1 = 2;
        leftCount2 = 0;
        rightCount2 = 0;
    }

    /**
     * Screen pipeline for paint: refresh visibility, take the coefficient matrix, then choose
     * circle, degenerate-line or sampled drawing. In the sampled case, a rotated sampler that
     * returns true ends the call before the overlay update.
     */
    public void update() {
        double yy;
        double xx, zz;
        isCircleMode = false;
        ((ViewPortElement)this).visible = ((PGElement)element).visible && (((PGElement)element).selectable || ((ViewPort)view).redrawPending);

        // Copies only when the previous call was not fading; pooled then records the current
        // fading flag for the next call.
        if (!pooled) {
            conicCopy.copyFrom(((PGConic)element).matrix);
        }
        pooled = ((ViewPortElement)this).fading;

        // Polar views draw the normalized adjoint instead of the matrix itself.
        if (((ViewPort)view).polar) {
            conicCoeffs.setAdjoint(conicCopy).normalize();
        } else {
            conicCoeffs.copyFrom(conicCopy);
        }

        // conicA and conicB receive the matrix and its adjoint; testPoint reads conicB.
        conicA.copyFrom(conicCoeffs);
        conicB.setAdjoint(conicCoeffs);
        conicComplex.setDeterminant(conicCoeffs);
        originInside = testPoint(0, 0);
        // A near-zero determinant means the conic splits into lines.
        if (conicComplex.isNearZero()) {
            updateIntersectionPoints();
        } else {
            // Circle centre is (-re20/re00, -re21/re11), and the absolute value of zz is the
            // squared radius. Example: x² + y² - 4 = 0 has re00 = re11 = 1, re20 = re21 = 0 and
            // re22 = -4. So the centre is (0, 0), zz = -4 becomes 4, the world radius is 2, and a
            // scale of 50 gives 100 pixels.
            if (((PGConic)element).isEuclidean && !((ViewPort)view).polar) {
                xx = -conicCoeffs.re20 / conicCoeffs.re00;
                yy = -conicCoeffs.re21 / conicCoeffs.re11;
                zz = (conicCoeffs.re00 * (xx * xx + yy * yy)
                     + 2.0 * conicCoeffs.re20 * xx
                     + 2.0 * conicCoeffs.re21 * yy
                     + conicCoeffs.re22) / conicCoeffs.re00;
                if (zz <= 0.0) zz = -zz;
                radius = Math.sqrt(zz);
                // pointB keeps the world radius before scaling.
                pointB.setCoordinates(radius, 0.0);
                radius *= ((EuclideanPort)view).scale;
                tmpVec.setReal(xx, yy, 1.0);
                view.hitTestAt(tmpVec, pointA);
                isCircleMode = true;
            }

            // Falls back to sampling for polar views, non-Euclidean conics, circles over 500
            // pixels, or a NaN radius, which can come from a zero re00.
            if (((ViewPort)view).polar || !((PGConic)element).isEuclidean || radius > 500.0 || new Double(radius).isNaN()) {
                swapped = false;
                isCircleMode = false;
                // Squared magnitudes of the two diagonal terms; when both are below 1e-4, the
                // rotated sampler is tried first.
                xx = conicCoeffs.re00 * conicCoeffs.re00 + conicCoeffs.im00 * conicCoeffs.im00;
                zz = conicCoeffs.re11 * conicCoeffs.re11 + conicCoeffs.im11 * conicCoeffs.im11;
                if (xx < 1.0E-4 && zz < 1.0E-4 && sampleConicRotated()) {
                    return;
                } else {
                    int zaux1;
                    // When the first diagonal term is small, swapAxes moves the other one into its
                    // place before sampling.
                    if (xx < 1.0E-4) {
                        swapAxes(conicCoeffs);
                    }
                    double scale = ((EuclideanPort)view).scale;
                    // When swapped, rows run along the screen width, the roots are offset by
                    // origin.y, and the row coordinate is shifted by origin.x - origin.y.
                    double offset = swapped ? ((EuclideanPort)view).origin.y : ((EuclideanPort)view).origin.x;
                    int portSize = swapped ? view.getSize().width + 3 : view.getSize().height + 3;
                    zaux1 = !swapped ? 0 : ((EuclideanPort)view).origin.x - ((EuclideanPort)view).origin.y;
                    computeCoefficients(-5 - zaux1, conicCoeffs);
                    sampleA = cx;
                    segTop = cy;
                    computeCoefficients(-4 - zaux1, conicCoeffs);
                    sampleB = cx;
                    segMid = cy;
                    computeCoefficients(-3 - zaux1, conicCoeffs);
                    segBottom = cy;
                    int[] curLeftXs = this.leftXs;
                    int[] curLeftYs = this.leftYs;
                    int[] curRightXs = this.rightXs;
                    int[] curRightYs = this.rightYs;
                    int leftIdx = 0, rightIdx = 0;
                    int altCount = 0;
                    curveP = sampleA;
                    curveDp = sampleB - sampleA;
                    curveQ = segTop;
                    curveDq = segMid - segTop;
                    curveR = segBottom - segMid - (segMid - segTop);
                    // Here the roots are scaled to pixels through curveP, curveDp and halfWidth,
                    // unlike in the rotated sampler; the stepping and the joins otherwise match
                    // it.
                    curveP *= scale;
                    curveDp *= scale;
                    // Rows -5 through portSize give portSize + 6 rows, for example 309 for a
                    // height of 300 (portSize 303).
                    for (int yy2 = -5; yy2 <= portSize; yy2++) {
                        if (curveQ > 0.0) {
                            halfWidth = Math.sqrt(curveQ) * scale;
                            branchX1 = curveP + halfWidth + offset;
                            branchX2 = curveP - halfWidth + offset;
                            int ix1 = branchX1 < -10000.0
                                    ? -10000
                                    : branchX1 > 10000.0 ? 10000 : (int) branchX1;
                            int jx1 = branchX2 < -10000.0
                                    ? -10000
                                    : branchX2 > 10000.0
                                    ? 10000
                                    : (int) branchX2;
                            curLeftXs[leftIdx] = ix1;
                            curLeftYs[leftIdx++] = yy2;
                            curRightXs[rightIdx] = jx1;
                            curRightYs[rightIdx++] = yy2;
                        } else if (altCount == 0) {
                            curLeftXs = this.altLeftXs;
                            curLeftYs = this.altLeftYs;
                            curRightXs = this.altRightXs;
                            curRightYs = this.altRightYs;
                            leftCount1 = leftIdx;
                            rightCount1 = rightIdx;
                            leftIdx = 0;
                            rightIdx = 0;
                            altCount = 1;
                            leftIdx++;
                        }
                        curveP += curveDp;
                        curveQ += curveDq;
                        curveDq += curveR;
                    }
                    // Same closing rules as in the rotated sampler.
                    if (altCount != 0) {
                        this.altLeftXs[0] = altRightXs[0];
                        this.altLeftYs[0] = altRightYs[0];
                        leftCount2 = leftIdx;
                        rightCount2 = rightIdx;
                        if (leftCount1 == 0) {
                            altRightXs[rightCount2] = this.altLeftXs[leftCount2 - 1];
                            altRightYs[rightCount2] = this.altLeftYs[leftCount2 - 1];
                            rightCount2++;
                        } else {
                            rightXs[rightCount1] = this.leftXs[leftCount1 - 1];
                            rightYs[rightCount1] = this.leftYs[leftCount1 - 1];
                            rightCount1++;
                        }
                    } else {
                        leftCount1 = leftIdx;
                        rightCount1 = rightIdx;
                        leftCount2 = 0;
                        rightCount2 = 0;
                    }
                }
            }
            // After sampling, an active overlay recomputes from the new state.
            if (overlay != null && getAppearance().rendering) {
                overlay.update();
            }
        }
    }

    /**
     * Maps screen (x, y) through handlePress and evaluates the result against the adjoint in
     * conicB. Returns whether the value, after reciprocalThird, has a zero imaginary part.
     */
    private boolean testPoint(int x, int y) {
        ViewPort viewPort = view;
        AffineMatrix scratch = scratchVec;
        viewPort.handlePress(x, y, scratch);
        super.conicB.multiplyThrough(scratchVec, tmpVecB, tmpVecA);
        tmpVecB.reciprocalThird();
        return tmpVecB.hasZeroImaginary();
    }

    /**
     * Same test on the working matrix at the homogeneous point (1, 1, 10000); fillSegment uses it
     * to choose between open and closed fills.
     */
    private boolean isVisibleInBounds() {
        scratchVec.setReal(1.0, 1.0, 10000.0);
        conicCoeffs.multiplyThrough(scratchVec, tmpVecB, tmpVecA);
        tmpVecB.reciprocalThird();
        return tmpVecB.hasZeroImaginary();
    }

    /**
     * Intersects the conic with the horizontal line at the given screen y.
     * The midpoint of the two roots is stored in cx, the value under their
     * square root in cy.
     */
    private final void computeCoefficients(double y, ComplexMatrix3 matrix) {
        ((EuclideanPort)view).coordsToWorld(0.0, y, scratchVec);
        // axisComplex is the quotient of the row's world-point parts taken by setFromComponents
        // and setFromComponentsTail. Both coefficients below are polynomials in it.
        tmpComplexA2.setFromComponents(scratchVec);
        tmpComplexB2.setFromComponentsTail(scratchVec);
        axisComplex.setQuotient(tmpComplexA2, tmpComplexB2);

        coefComplex0.fromPairGH(matrix);
        coefComplex4.fromPairCD(matrix);
        coefComplex3.fromPairIJ(matrix);
        coefComplex7.fromPairOP(matrix);
        coefComplex1.fromPairMN(matrix);
        coefComplex5.fromPairEF(matrix);
        scaleComplex.fromPairAB(matrix);
        coefComplex6.fromPairKL(matrix);
        coefComplex2.fromPairQR(matrix);
        // linear and constant coefficients of the quadratic, normalized by the leading one
        discriminantComplex
            .setSum(coefComplex0, coefComplex4)
            .multiply(axisComplex)
            .add(coefComplex1)
            .add(coefComplex5)
            .divide(scaleComplex);
        // The constant term is quadratic in axisComplex, ((c3·a + c7 + c6)·a + c2) over the
        // leading coefficient, evaluated Horner-style.
        offsetComplex
            .setProduct(coefComplex3, axisComplex)
            .add(coefComplex7)
            .add(coefComplex6)
            .multiply(axisComplex)
            .add(coefComplex2)
            .divide(scaleComplex);
        // Roots are cx ± √cy, with cx = -b/2 and cy = b²/4 - c, taking only real parts. For
        // example, b = -6 and c = 5 give cx = 3, cy = 4 and roots 1 and 5. cx is read before the
        // next line squares the same object.
        cx = -discriminantComplex.re / 2.0;
        cy = discriminantComplex.multiply(discriminantComplex).scale(0.25).subtract(offsetComplex).re;
    }

    /**
     * Double-precision twin of sampleConicRotated, used by refresh. It applies the same rotation,
     * seeds and joins, but stores points unclamped and untruncated in the d-arrays.
     */
    private boolean sampleConicDouble() {
        if (conicCoeffs.re01 * conicCoeffs.re01 + conicCoeffs.im01 * conicCoeffs.im01 < 1.0E-5) {
            return false;
        }
        double sqrt2 = Math.sqrt(0.5);
        double invSqrt2 = 1.0 / sqrt2;
        // rotate by 45°

        double new00 = (conicCoeffs.re00 + conicCoeffs.re11) / 2.0 - conicCoeffs.re01;
        double new00i= (conicCoeffs.im00 + conicCoeffs.im11) / 2.0 - conicCoeffs.im01;
        double new01 = (conicCoeffs.re00 - conicCoeffs.re11) / 2.0;
        double new01i= (conicCoeffs.im00 - conicCoeffs.im11) / 2.0;
        double new11 = (conicCoeffs.re00 + conicCoeffs.re11) / 2.0 + conicCoeffs.re01;
        double new11i= (conicCoeffs.im00 + conicCoeffs.im11) / 2.0 + conicCoeffs.im01;
        double new02 = (conicCoeffs.re02 - conicCoeffs.re12) * sqrt2;
        double new02i= (conicCoeffs.im02 - conicCoeffs.im12) * sqrt2;
        double new12 = (conicCoeffs.re02 + conicCoeffs.re12) * sqrt2;
        double new12i= (conicCoeffs.im02 + conicCoeffs.im12) * sqrt2;

        conicCoeffs.re00 = new00; conicCoeffs.im00 = new00i;
        conicCoeffs.re01 = new01; conicCoeffs.im01 = new01i;
        conicCoeffs.re10 = new01; conicCoeffs.im10 = new01i;
        conicCoeffs.re11 = new11; conicCoeffs.im11 = new11i;
        conicCoeffs.re02 = new02; conicCoeffs.im02 = new02i;
        conicCoeffs.re20 = new02; conicCoeffs.im20 = new02i;
        conicCoeffs.re12 = new12; conicCoeffs.im12 = new12i;
        conicCoeffs.re21 = new12; conicCoeffs.im21 = new12i;

        int originX = ((EuclideanPort)view).origin.x;
        int originY = ((EuclideanPort)view).origin.y;
        double scale2 = ((EuclideanPort)view).scale;
        double offset = -originY * 0.5 + originX * 0.5;

        view.handlePress(0, 0, scratchVec);
        double scaled = -sqrt2 * (scratchVec.re1 + scratchVec.re2) * scale2 - originY;

        int portMax = Math.max(view.getSize().width + 3, view.getSize().height + 3);

        computeCoefficients(-5.0 * invSqrt2 - scaled, conicCoeffs);
        sampleA = cx;
        segTop = cy;
        computeCoefficients(-4.0 * invSqrt2 - scaled, conicCoeffs);
        sampleB = cx;
        segMid = cy;
        computeCoefficients(-3.0 * invSqrt2 - scaled, conicCoeffs);
        segBottom = cy;

        double[] curLeftX = dLeftX, curLeftY = dLeftY;
        double[] curRightX = dRightX, curRightY = dRightY;

        int leftIdx = 0, rightIdx = 0;
        int altCount = 0;

        curveP = sampleA;
        curveDp = sampleB - sampleA;
        curveQ = segTop;
        curveDq = segMid - segTop;
        curveR = segBottom - segMid - (segMid - segTop);

        for (int yy = -5; yy <= 2 * portMax; yy++) {
            if (curveQ > 0.0) {
                halfWidth = Math.sqrt(curveQ);
                branchX1 = scale2 * sqrt2 * (curveP + halfWidth) + offset;
                branchX2 = scale2 * sqrt2 * (curveP - halfWidth) + offset;
                curLeftX[leftIdx] = yy + branchX1;
                curLeftY[leftIdx++] = yy - branchX1;
                curRightX[rightIdx] = yy + branchX2;
                curRightY[rightIdx++] = yy - branchX2;
            } else if (altCount == 0) {
                curLeftX = dAltLeftX; curLeftY = dAltLeftY;
                curRightX = dAltRightX; curRightY = dAltRightY;
                leftCount1 = leftIdx;
                rightCount1 = rightIdx;
                leftIdx = 0; rightIdx = 0;
                altCount = 1;
                leftIdx++;
            }
            curveP += curveDp;
            curveQ += curveDq;
            curveDq += curveR;
        }
        if (altCount != 0) {
            dAltLeftX[0] = dAltRightX[0];
            dAltLeftY[0] = dAltRightY[0];
            leftCount2 = leftIdx;
            rightCount2 = rightIdx;
            if (leftCount1 == 0) {
                dAltRightX[rightCount2] = dAltLeftX[leftCount2 - 1];
                dAltRightY[rightCount2] = dAltLeftY[leftCount2 - 1];
                rightCount2++;
            } else {
                dRightX[rightCount1] = dLeftX[leftCount1 - 1];
                dRightY[rightCount1] = dLeftY[leftCount1 - 1];
                rightCount1++;
            }
        } else {
            leftCount1 = leftIdx;
            rightCount1 = rightIdx;
            leftCount2 = 0;
            rightCount2 = 0;
        }
        return true;
    }

    /**
     * Double-precision twin of updateIntersectionPoints, writing the d-arrays instead of the int
     * arrays.
     */
    private void updateIntersectionPointsDouble() {
        EuclideanPort euclidean = (EuclideanPort)view;
        swapped = false;
        conicTransform.copyFrom(conicCoeffs).inverse();
        conicTransform.decompose(intersectA, intersectB);
        intersectA.reciprocalLargest();
        intersectB.reciprocalLargest();

        if (intersectA.hasZeroImaginary()) {
            ((ViewPortElement)this).visible = ((PGElement)element).visible;
            if (intersectA.firstLessThanSecond()) {
                tmpLocal.setProduct(euclidean.borderLeft, intersectA);
                euclidean.hitTestAt(tmpLocal, tmpScreenPoint2);
                dLeftX[0] = tmpScreenPoint2.getX();
                dLeftY[0] = tmpScreenPoint2.getY();
                tmpLocal.setProduct(euclidean.borderRight, intersectA);
                euclidean.hitTestAt(tmpLocal, tmpScreenPoint2);
                dLeftX[1] = tmpScreenPoint2.getX();
                dLeftY[1] = tmpScreenPoint2.getY();
            } else {
                tmpLocal.setProduct(euclidean.borderBottom, intersectA);
                euclidean.hitTestAt(tmpLocal, tmpScreenPoint2);
                dLeftX[0] = tmpScreenPoint2.getX();
                dLeftY[0] = tmpScreenPoint2.getY();
                tmpLocal.setProduct(euclidean.borderTop, intersectA);
                euclidean.hitTestAt(tmpLocal, tmpScreenPoint2);
                dLeftX[1] = tmpScreenPoint2.getX();
                dLeftY[1] = tmpScreenPoint2.getY();
            }
        } else {
            dLeftX[0] = -1000.0;
            dLeftY[0] = -1000.0;
            dLeftX[1] = -1000.0;
            dLeftY[1] = -1000.0;
        }

        if (intersectB.hasZeroImaginary()) {
            ((ViewPortElement)this).visible = ((PGElement)element).visible;
            if (intersectB.firstLessThanSecond()) {
                tmpLocal.setProduct(euclidean.borderLeft, intersectB);
                euclidean.hitTestAt(tmpLocal, tmpScreenPoint2);
                dRightX[0] = tmpScreenPoint2.getX();
                dRightY[0] = tmpScreenPoint2.getY();
                tmpLocal.setProduct(euclidean.borderRight, intersectB);
                euclidean.hitTestAt(tmpLocal, tmpScreenPoint2);
                dRightX[1] = tmpScreenPoint2.getX();
                dRightY[1] = tmpScreenPoint2.getY();
            } else {
                tmpLocal.setProduct(euclidean.borderBottom, intersectB);
                euclidean.hitTestAt(tmpLocal, tmpScreenPoint2);
                dRightX[0] = tmpScreenPoint2.getX();
                dRightY[0] = tmpScreenPoint2.getY();
                tmpLocal.setProduct(euclidean.borderTop, intersectB);
                euclidean.hitTestAt(tmpLocal, tmpScreenPoint2);
                dRightX[1] = tmpScreenPoint2.getX();
                dRightY[1] = tmpScreenPoint2.getY();
            }
        } else {
            dRightX[0] = -1000.0;
            dRightY[0] = -1000.0;
            dRightX[1] = -1000.0;
            dRightY[1] = -1000.0;
        }

        leftCount1 = 2;
        rightCount1 = 2;
        leftCount2 = 0;
        rightCount2 = 0;
    }

    /**
     * Rebuilds the export geometry in newly allocated d-arrays, sized 2*max+15 like resetState.
     * Unlike update, it reads the element's matrix directly and leaves pointB unchanged. The
     * counts, swapped and isCircleMode are shared with update, so whichever ran last decides what
     * paint and writePostScript read.
     */
    public void refresh() {
        double aux1;
        int size = 2 * Math.max(view.getPortHeight(), view.getPortWidth()) + 15;
        dLeftX = new double[size];
        dLeftY = new double[size];
        dRightX = new double[size];
        dRightY = new double[size];
        dAltLeftX = new double[size];
        dAltLeftY = new double[size];
        dAltRightX = new double[size];
        dAltRightY = new double[size];
        isCircleMode = false;
        ((ViewPortElement)this).visible = ((PGElement)element).visible && (((PGElement)element).selectable || ((ViewPort)view).redrawPending);
        // While fading, conicCoeffs is left as the previous update or refresh call left it.
        if (!((ViewPortElement)this).fading) {
            if (((ViewPort)view).polar) {
                conicCoeffs.setAdjoint(((PGConic)element).matrix).normalize();
            } else {
                conicCoeffs.copyFrom(((PGConic)element).matrix);
            }
        }
        conicComplex.setDeterminant(conicCoeffs);
        if (conicComplex.isNearZero()) {
            updateIntersectionPointsDouble();
        } else {
            if (((PGConic)element).isEuclidean && !((ViewPort)view).polar) {
                double xx = -conicCoeffs.re20 / conicCoeffs.re00;
                double yy = -conicCoeffs.re21 / conicCoeffs.re11;
                aux1 = (conicCoeffs.re00 * (xx * xx + yy * yy)
                     + 2.0 * conicCoeffs.re20 * xx
                     + 2.0 * conicCoeffs.re21 * yy
                     + conicCoeffs.re22) / conicCoeffs.re00;
                aux1 = aux1 > 0.0 ? aux1 : -aux1;
                radius = Math.sqrt(aux1);
                radius *= ((EuclideanPort)view).scale;
                tmpVec.setReal(xx, yy, 1.0);
                view.hitTestAt(tmpVec, pointA);
                isCircleMode = true;
            }
            // Same fallback to sampling as in update.
            if (((ViewPort)view).polar || !((PGConic)element).isEuclidean || radius > 500.0 || Double.valueOf(radius).isNaN()) {
                swapped = false;
                isCircleMode = false;
                double zz = conicCoeffs.re00 * conicCoeffs.re00 + conicCoeffs.im00 * conicCoeffs.im00;
                aux1 = conicCoeffs.re11 * conicCoeffs.re11 + conicCoeffs.im11 * conicCoeffs.im11;
                if (zz < 1.0E-4 && aux1 < 1.0E-4 && sampleConicDouble()) {
                    return;
                } else {
                    if (zz < 1.0E-4) {
                        swapAxes(conicCoeffs);
                    }
                    double zaux1 = ((EuclideanPort)view).scale;
                    double yy = swapped ? ((EuclideanPort)view).origin.y : ((EuclideanPort)view).origin.x;
                    int portSize = swapped ? view.getSize().width + 3 : view.getSize().height + 3;
                    int aux = !swapped ? 0 : ((EuclideanPort)view).origin.x - ((EuclideanPort)view).origin.y;
                    computeCoefficients(-5 - aux, conicCoeffs);
                    sampleA = cx;
                    segTop = cy;
                    computeCoefficients(-4 - aux, conicCoeffs);
                    sampleB = cx;
                    segMid = cy;
                    computeCoefficients(-3 - aux, conicCoeffs);
                    segBottom = cy;
                    double[] curLeftX = this.dLeftX, curLeftY = this.dLeftY;
                    double[] curRightX = this.dRightX, curRightY = this.dRightY;
                    int leftIdx = 0, rightIdx = 0;
                    int altCount = 0;
                    curveP = sampleA;
                    curveDp = sampleB - sampleA;
                    curveQ = segTop;
                    curveDq = segMid - segTop;
                    curveR = segBottom - segMid - (segMid - segTop);
                    // Midpoint and step are scaled to pixels once here; halfWidth is scaled per
                    // row.
                    curveP *= (double) zaux1;
                    curveDp *= (double) zaux1;
                    for (int yy2 = -5; yy2 <= portSize; yy2++) {
                        if (curveQ > 0.0) {
                            halfWidth = Math.sqrt(curveQ) * zaux1;
                            branchX1 = curveP + halfWidth + yy;
                            branchX2 = curveP - halfWidth + yy;
                            curLeftX[leftIdx] = branchX1;
                            curLeftY[leftIdx++] = yy2;
                            curRightX[rightIdx] = branchX2;
                            curRightY[rightIdx++] = yy2;
                        } else if (altCount == 0) {
                            curLeftX = this.dAltLeftX;
                            curLeftY = this.dAltLeftY;
                            curRightX = this.dAltRightX;
                            curRightY = this.dAltRightY;
                            leftCount1 = leftIdx;
                            rightCount1 = rightIdx;
                            leftIdx = 0;
                            rightIdx = 0;
                            altCount = 1;
                            leftIdx++;
                        }
                        curveP += curveDp;
                        curveQ += curveDq;
                        curveDq += curveR;
                    }
                    if (altCount != 0) {
                        dAltLeftX[0] = dAltRightX[0];
                        dAltLeftY[0] = dAltRightY[0];
                        leftCount2 = leftIdx;
                        rightCount2 = rightIdx;
                        if (leftCount1 == 0) {
                            dAltRightX[rightCount2] = dAltLeftX[leftCount2 - 1];
                            dAltRightY[rightCount2] = dAltLeftY[leftCount2 - 1];
                            rightCount2++;
                        } else {
                            dRightX[rightCount1] = dLeftX[leftCount1 - 1];
                            dRightY[rightCount1] = dLeftY[leftCount1 - 1];
                            rightCount1++;
                        }
                    } else {
                        leftCount1 = leftIdx;
                        rightCount1 = rightIdx;
                        leftCount2 = 0;
                        rightCount2 = 0;
                    }
                }
            }
        }
    }

    /**
     * Overlay containment replaces the inherited hit test while rendering is on.
     */
    public boolean hits(int x, int y) {
        if (overlay != null && getAppearance().rendering) {
            return overlay.containsPoint(x, y);
        }
        return super.hits(x, y);
    }
}
