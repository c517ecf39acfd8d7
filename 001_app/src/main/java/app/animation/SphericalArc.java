/*
 * Draws one circle of a sphere view as a curve on the view's disc, plus its point-reflected copy
 * for the far side. computeGeometry turns the element's coordinates into a rotation (sinRot,
 * cosRot), a minor-axis factor (radius) and an angle range inside [0, pi]. It also places the
 * label. update samples that range into integer screen points for AWT painting, and refresh
 * samples it into doubles for PostScript output. Both recompute the geometry first. Painting, hit
 * testing and label dragging then read the shared fields those calls leave behind, including
 * screenVec, the angles and wraps, so one of them must run before any of these.
 */
package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Complex;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.ArrowType;
import de.telnetec.ports.SphericalPort;

import java.awt.Color;
import java.awt.Graphics;

public class SphericalArc extends LabeledFlatElement {
    /**
     * sinRot and cosRot are the negated, normalised first two components of screenVec. radius is
     * its third component and scales the curve's minor axis. invScale is reset to 1 in
     * computeGeometry and only divides the hit distance.
     */
    private double sinRot, cosRot, radius, dragOffset, invScale;
    private double radiusPx;
    private int centerX, centerY;
    private AffineMatrix centerVec = new AffineMatrix();
    private AffineMatrix hitVec = new AffineMatrix();
    private AffineMatrix screenVec = new AffineMatrix();
    private AffineMatrix scaledVec = new AffineMatrix();
    private AffineMatrix pointVec = new AffineMatrix();
    /**
     * Angles are measured along the curve, where 0 and pi are the two ends of the front half.
     * baseAngle and baseEnd keep the values computed for the first and second end before any swap
     * or extension.
     */
    private double startAngle, endAngle, baseAngle, baseEnd;
    private DoublePoint tmpPoint = new DoublePoint();
    private Complex complexTmp = new Complex();
    private DoublePoint endPoint;
    // The mirror arrays hold the antipodal copy of the arc, drawn on the back side of the sphere.
    private int[] xPoints, yPoints, mirrorXPoints, mirrorYPoints;
    private int[] xPoints2, yPoints2, mirrorXPoints2, mirrorYPoints2;
    private double[] xCoords, yCoords, mirrorXCoords, mirrorYCoords;
    private double[] xCoords2, yCoords2, mirrorXCoords2, mirrorYCoords2;
    // True when the visible arc crosses the end of the [0, pi] range and is drawn as two pieces.
    private boolean wraps = false;
    private int[] drawX, drawY;
    private double savedDirection;

    /**
     * 41 samples give segmentCount = 40 intervals. Every sampling loop writes only the first
     * SAMPLES entries of the SAMPLES + 1 sized arrays.
     */
    private final int SAMPLES = 41;
    private double segmentCount;
    private double piValue = Math.PI;
    public AffineMatrix startVec = new AffineMatrix(), endVec = new AffineMatrix();

    /**
     * Allocates every sample buffer once, so the per-frame update and refresh calls reuse them.
     */
    public SphericalArc(PGElement element, SphericalPort port) { super(element, port);
        segmentCount = SAMPLES - 1;
        xPoints = new int[SAMPLES + 1];
        yPoints = new int[SAMPLES + 1];
        mirrorXPoints = new int[SAMPLES + 1];
        mirrorYPoints = new int[SAMPLES + 1];
        xPoints2 = new int[SAMPLES + 1];
        yPoints2 = new int[SAMPLES + 1];
        mirrorXPoints2 = new int[SAMPLES + 1];
        mirrorYPoints2 = new int[SAMPLES + 1];
        xCoords = new double[SAMPLES + 1];
        yCoords = new double[SAMPLES + 1];
        mirrorXCoords = new double[SAMPLES + 1];
        mirrorYCoords = new double[SAMPLES + 1];
        xCoords2 = new double[SAMPLES + 1];
        yCoords2 = new double[SAMPLES + 1];
        mirrorXCoords2 = new double[SAMPLES + 1];
        mirrorYCoords2 = new double[SAMPLES + 1];
        endPoint = new DoublePoint();
        labelPoint = new DoublePoint();
        handlePoint = new DoublePoint();
        labelPosition = ((PGFlat) this.element).labelPosition;
    }

    /**
     * Leaves the buffers and label points null, so attach must run before update, refresh or
     * painting.
     */
    public SphericalArc() { }

    /**
     * Builds a fresh instance bound to the same element and view, with its own buffers.
     */
    @Override
    public ViewPortElement obtainCopy() { return new SphericalArc(element, (SphericalPort) view); }

    /**
     * Rebinds a reused instance and allocates the same buffers as the two-argument constructor.
     */
    @Override
    public ViewPortElement attach(PGElement element, ViewPort port) {
        super.attach(element, port);
        segmentCount = SAMPLES - 1;
        xPoints = new int[SAMPLES + 1];
        yPoints = new int[SAMPLES + 1];
        mirrorXPoints = new int[SAMPLES + 1];
        mirrorYPoints = new int[SAMPLES + 1];
        xPoints2 = new int[SAMPLES + 1];
        yPoints2 = new int[SAMPLES + 1];
        mirrorXPoints2 = new int[SAMPLES + 1];
        mirrorYPoints2 = new int[SAMPLES + 1];
        xCoords = new double[SAMPLES + 1];
        yCoords = new double[SAMPLES + 1];
        mirrorXCoords = new double[SAMPLES + 1];
        mirrorYCoords = new double[SAMPLES + 1];
        xCoords2 = new double[SAMPLES + 1];
        yCoords2 = new double[SAMPLES + 1];
        mirrorXCoords2 = new double[SAMPLES + 1];
        mirrorYCoords2 = new double[SAMPLES + 1];
        endPoint = new DoublePoint();
        labelPoint = new DoublePoint();
        handlePoint = new DoublePoint();
        labelPosition = ((PGFlat) this.element).labelPosition;
        return this;
    }

    /**
     * Recomputes all shared drawing state. update, refresh, the painters and the hit tests all
     * depend on it.
     */
    private void computeGeometry() {
        // Reset first, so it can only be true here if the end-handling call below sets it.
        bothEndsFree = false;
        Appearance appearance = getAppearance();
        SphericalPort port = (SphericalPort) view;

        // Clipping 2 snaps ends only for non-segments with more than one observer. Clipping 1
        // takes the ends from the construction's first two inputs. A segment otherwise uses its
        // own handles, and any other case leaves the ends as they were.
        if (appearance.clipping == 2 && element.observers.size() > 1 && !(element instanceof PGSegment)) {
            snapToExtremes();
        }
        else if (appearance.clipping == 1) {
            PGElement[] elements = element.construction.getInputs();
            AffineMatrix newElement = ((PGFlat) elements[0]).coords;
            AffineMatrix httElement = ((PGFlat) elements[1]).coords;
            refreshEnds(newElement, httElement);
        }
        else if (element instanceof PGSegment) {
            refreshEnds(((PGSegment) element).startHandle,
                    ((PGSegment) element).endHandle);
        }
        visible = element.visible &&
                (element.selectable || ((ViewPort) port).redrawPending);
        // After a call made while fading, pointVec keeps its earlier value instead of reloading
        // the element's coordinates.
        if (!pooled) {
            pointVec.set(((PGFlat) element).coords);
        }
        pooled = fading;
        scaledVec.set(pointVec);
        // The four re/im components are scaled before mapping, and hits divides them by the same
        // scale, so both sides compare in the same units.
        double scale = port.scale;
        scaledVec.re1 *= scale; scaledVec.re2 *= scale;
        scaledVec.im1 *= scale; scaledVec.im2 *= scale;
        port.map.transformDirection(scaledVec, screenVec);
        screenVec.sqrt();
        dragOffset = Math.sqrt(screenVec.re1 * screenVec.re1 + screenVec.re2 * screenVec.re2);
        sinRot = -screenVec.re2 / dragOffset; cosRot = -screenVec.re1 / dragOffset;
        radius = screenVec.re3; invScale = 1;
        radiusPx = port.radius;
        centerX = port.center.x; centerY = port.center.y;
        double pointAngle;
        // With free ends, each end point is inverted through the sampling formula. The projection
        // onto (-sinRot, cosRot) equals radiusPx * cos(angle), so acos of it divided by radiusPx
        // returns the angle in [0, pi].
        if (bothEndsFree) {
            hitVec.setReal(0, 0, 1).multiplyAssign(((PGFlat) element).coords);
            port.hitTestLayer(hitVec, 1, tmpPoint);
            startAngle = Math.acos((-(firstPoint.getX() - centerX) * sinRot + (firstPoint.getY() - centerY) * cosRot) / radiusPx);
            baseAngle = startAngle;
            endAngle = Math.acos((-(secondPoint.getX() - centerX) * sinRot + (secondPoint.getY() - centerY) * cosRot) / radiusPx);
            baseEnd = endAngle;
            pointAngle = Math.acos((-(tmpPoint.getX() - centerX) * sinRot + (tmpPoint.getY() - centerY) * cosRot) / radiusPx);
            // Orders the ends so startAngle <= endAngle. baseAngle and baseEnd keep the unswapped
            // order for the arrowheads.
            if (endAngle < startAngle) {
                double swapAngle = startAngle; startAngle = endAngle; endAngle = swapAngle;
            }
        }
        else {
            // Without free ends the whole front half is drawn. Example: start 0, end pi, point 0
            // gives the product pi * 0 = 0, so wraps stays false.
            pointAngle = 0; startAngle = 0; endAngle = piValue;
        }

        // wraps is true when pointAngle lies strictly between the ends. The drawn range then
        // becomes the complement, [0, start] plus [end, pi].
        wraps = (endAngle - pointAngle) * (startAngle - pointAngle) < 0;
        // An overlap of 20 passes the factor 1.2, which stretches the arc's angular length by 20
        // percent about its midpoint.
        if (appearance.overlap > 0) {
            extendArc((100.0 + (double) appearance.overlap) / 100.0);
        }
        if (appearance.labeled && !fading) { updateLabel(appearance, port); }
    }

    /**
     * Scales the arc length by the factor about its midpoint. The local names are crossed:
     * newStart receives the upper end and newEnd the lower. Example: start 1, end 2 and factor 1.2
     * give newEnd 0.9 and newStart 2.1, so the final range is 0.9 to 2.1.
     */
    private void extendArc(double extra) {
        // In the wrapped case the arc runs from endAngle up to startAngle + pi. That span is
        // stretched, and then pi is subtracted again from the start.
        if (wraps) {
            double newStart = ((startAngle + piValue) * (1 + extra) + endAngle * (1 - extra)) / 2 - piValue,
                    newEnd = (endAngle * (1 + extra) + (startAngle + piValue) * (1 - extra)) / 2;
            startAngle = newStart; endAngle = newEnd;
        }
        else {
            double newStart = (endAngle * (1 + extra) + startAngle * (1 - extra)) / 2,
                    newEnd = (startAngle * (1 + extra) + endAngle * (1 - extra)) / 2;
            // An extension that stays inside [0, pi] keeps a single piece.
            if (newEnd >= 0 && newStart <= piValue) {
                startAngle = newEnd; endAngle = newStart;
            }
            else if (newEnd < 0 && newStart <= piValue) {
                // A lower end below zero is carried over by adding pi, because the front half and
                // its mirror together cover the circle. Example: start 0.1, end 1.1 and factor 1.5
                // give pieces [0, 1.35] and [pi - 0.15, pi].
                startAngle = newStart; endAngle = newEnd + piValue;
                wraps = true;
            }
            else if (newEnd >= 0 && newStart > piValue) {
                // An upper end beyond pi is carried over the same way by subtracting pi.
                startAngle = -piValue + newStart; endAngle = newEnd;
                wraps = true;
            }
            else if (newEnd < 0 && newStart > piValue) {
                // When both ends overflow, the whole front half is drawn.
                startAngle = 0; endAngle = piValue;
            }
        }
    }

    /**
     * Places the label at a fraction of the arc and picks one of four corner offsets. handlePoint
     * keeps the unoffset point on the curve.
     */
    private void updateLabel(Appearance appearance, SphericalPort port) {
        labelPosition.orient(((PGFlat) element).coords);
        anchorIndex = labelPosition.horizontalPos + appearance.lineSize;
        double fraction = labelPosition.getOffset(bothEndsFree);
        double angle;
        // For direction 1, fraction 0 sits at startAngle. Otherwise fraction 0 sits at endAngle.
        // Wrapped ranges are walked from endAngle - pi, and negative results are moved back into
        // [0, pi].
        if (labelPosition.direction == 1) {
            if (!wraps) {
                angle = (endAngle - startAngle) * fraction + startAngle;
            }
            else {
                angle = (startAngle - endAngle + piValue) * fraction + endAngle - piValue;
                if (angle < 0) angle += piValue;
            }
        }
        else {
            if (!wraps) {
                angle = (startAngle - endAngle) * fraction + endAngle;
            }
            else {
                angle = (startAngle - endAngle + piValue) * (1 - fraction) + endAngle - piValue;
                if (angle < 0) angle += piValue;
            }
        }
        // This is the same point formula the sampling loops use, so the label lands on the drawn
        // curve.
        double sinPart = radiusPx * Math.sin(angle), cosPart = radiusPx * Math.cos(angle);
        labelPoint.setCoordinates(cosRot * sinPart * radius - sinRot * cosPart + centerX,
                sinRot * sinPart * radius + cosRot * cosPart + centerY);
        // A second point 0.0001 further along gives the tangent direction. dy is negated below
        // because screen y grows downward.
        double sinNext = radiusPx * Math.sin(angle + 0.0001), cosNext = radiusPx * Math.cos(angle + 0.0001);
        endPoint.setCoordinates(cosRot * sinNext * radius - sinRot * cosNext + centerX,
                sinRot * sinNext * radius + cosRot * cosNext + centerY);
        handlePoint.copyFrom(labelPoint);

        double dx = labelPoint.getX() - endPoint.getX();
        double dy = -(labelPoint.getY() - endPoint.getY());
        double len = Math.sqrt(dy * dy + dx * dx);
        double normY = dy / len;
        double normX = dx / len;

        anchorIndex = labelPosition.horizontalPos + appearance.lineSize;
        double relX = labelPoint.getX() - port.center.x;
        double relY = labelPoint.getY() - port.center.y;
        // This tests whether the point lies near or past the disc rim. With a radius of 200 the
        // threshold is sqrt(39900), about 199.75 px. Such labels are pushed onto the rim.
        boolean outOfBounds = relX * relX + relY * relY > (port.radius * port.radius - 100);
        if (outOfBounds) {
            double dist = Math.sqrt(relX * relX + relY * relY);
            labelPoint.setCoordinates((relX / dist) * port.radius + port.center.x,
                    (relY / dist) * port.radius + port.center.y);
            // The quadrant is chosen by screen position: 0 is right and up, 1 is right and down, 2
            // is left and down, 3 is left and up.
            labelIndex = (relX > 0 ? (relY < 0 ? 0 : 1) : (relY < 0 ? 3 : 2));
        } else {
            // Inside the disc, the tangent's slope sign picks 0 or 1. Adding 2 moves the label to
            // the left side when labelPosition.relative matches the curve side computed here.
            labelIndex = normY * normX < 0 ? 0 : 1;
            boolean onLeft = normY * labelPosition.direction > 0 || (normY == 0 && normX * labelPosition.direction > 0);
            if (labelPosition.relative == onLeft) labelIndex += 2;
        }

        int textWidth = FontSet.fonts.labelMetrics.stringWidth(element.name) + 2 * anchorIndex;
        int offsetX = 0;
        int offsetY = 0;
        // Indices 0 and 3 lift the text above the point by its descent, and 1 and 2 drop it by its
        // ascent. Indices 2 and 3 shift it left by the padded text width.
        switch (labelIndex) {
            case 0: offsetX = anchorIndex; offsetY = -FontSet.fonts.labelDescent - anchorIndex; break;
            case 1: offsetX = anchorIndex; offsetY = FontSet.fonts.labelAscent + anchorIndex; break;
            case 2: offsetX = -textWidth + anchorIndex; offsetY = FontSet.fonts.labelAscent + anchorIndex; break;
            case 3: offsetX = -textWidth + anchorIndex; offsetY = -FontSet.fonts.labelDescent - anchorIndex; break;
        }
        labelPoint.setCoordinates(labelPoint.getX() + offsetX, labelPoint.getY() + offsetY);
    }

    /**
     * Samples 41 points with step (end - start) / 40. Example: start 0 and end pi give a step of
     * about 0.0785 rad. The offset is truncated to int before the centre is added.
     */
    private void fillPolylinePoints(double start, double end, int[] xs, int[] ys, int[] mirrorXs, int[] mirrorYs) {
        double step = (end - start) / segmentCount;
        double angle = start;
        int centerX2 = 2 * centerX, centerY2 = 2 * centerY;
        for (int idx = 0; idx < SAMPLES; ++idx) {
            double sinPart = radiusPx * Math.sin(angle), cosPart = radiusPx * Math.cos(angle);
            xs[idx] = (int) (cosRot * sinPart * radius - sinRot * cosPart) + centerX;
            ys[idx] = (int) (sinRot * sinPart * radius + cosRot * cosPart) + centerY;
            // The mirror is the point reflection 2c - p through the disc centre, which gives the
            // antipodal copy on the back side.
            mirrorXs[idx] = centerX2 - xs[idx]; mirrorYs[idx] = centerY2 - ys[idx];
            angle += step;
        }
    }

    /**
     * Recomputes the geometry, then fills the integer buffers that paint and paintContent draw.
     * When wrapped, the second buffers hold the [endAngle, pi] piece.
     */
    @Override
    public void update() {
        computeGeometry();
        if (wraps) {
            fillPolylinePoints(0, startAngle, xPoints, yPoints, mirrorXPoints, mirrorYPoints);
            fillPolylinePoints(endAngle, piValue, xPoints2, yPoints2, mirrorXPoints2, mirrorYPoints2);
        }
        else {
            fillPolylinePoints(startAngle, endAngle, xPoints, yPoints, mirrorXPoints, mirrorYPoints);
        }
    }

    /**
     * Same as update, but fills the double buffers used by the PostScript writers.
     */
    @Override
    public void refresh() {
        computeGeometry();
        if (wraps) {
            fillOutlineCoords(0, startAngle, xCoords, yCoords, mirrorXCoords, mirrorYCoords);
            fillOutlineCoords(endAngle, piValue, xCoords2, yCoords2, mirrorXCoords2, mirrorYCoords2);
        }
        else {
            fillOutlineCoords(startAngle, endAngle, xCoords, yCoords, mirrorXCoords, mirrorYCoords);
        }
    }

    /**
     * Unrounded counterpart of fillPolylinePoints. The mirror negates the offset before adding the
     * centre.
     */
    private void fillOutlineCoords(double start, double end, double[] xs, double[] ys,
                                   double[] mirrorXs, double[] mirrorYs) {
        double step = (end - start) / segmentCount;
        double angle = start;
        for (int idx = 0; idx < SAMPLES; ++idx) {
            double sinPart = radiusPx * Math.sin(angle), cosPart = radiusPx * Math.cos(angle);
            xs[idx] = cosRot * sinPart * radius - sinRot * cosPart + centerX;
            ys[idx] = sinRot * sinPart * radius + cosRot * cosPart + centerY;
            mirrorXs[idx] = -(cosRot * sinPart * radius - sinRot * cosPart) + centerX;
            mirrorYs[idx] = -(sinRot * sinPart * radius + cosRot * cosPart) + centerY;
            angle += step;
        }
    }

    /**
     * Writes only the label, and only for labeled elements active at the current time.
     */
    @Override
    public void paintFadeOut() {
        if (!isActiveAtTime()) return;
        Appearance appearance = getAppearance();
        // Visibility is divided by 9, so a visibility of 9 gives opacity 1.0.
        double opacity = (double) appearance.visibility / 9.0;
        if (appearance.labeled) {
            PostScriptWriter.writeRgbAlpha("black", opacity);
            PostScriptWriter.writeLabel(labelPoint, element.name, 0, 0);
        }
    }

    /**
     * Strokes the front sample coordinates, then the second piece when wrapped. Unlike the back
     * variant, the opacity passes through fadeValue.
     */
    @Override
    public void writePostScript() {
        if (!isActiveAtTime()) return;
        Appearance appearance = getAppearance();
        double opacity = (double) appearance.visibility / 9.0;
        int colorIndex = appearance.color;
        String kind = "Line";
        super.writePostScript();
        PostScriptWriter.writeIndexedRgbAlpha(kind, colorIndex, fadeValue(opacity));
        PostScriptWriter.writeLineWidth(appearance.lineSize);
        PostScriptWriter.writeStrokedPath(xCoords, yCoords, SAMPLES);
        if (wraps) {
            PostScriptWriter.writeStrokedPath(xCoords2, yCoords2, SAMPLES);
        }
    }

    /**
     * Returns early at visibility 0 instead of checking the active time. The back side is written
     * from the front coordinates, using a factor of -1 and twice the centre.
     */
    public void writePostScriptBack() {
        Appearance appearance = getAppearance();
        if (appearance.visibility == 0) return;
        double opacity = (double) appearance.visibility / 9.0;
        int colorIndex = appearance.color;
        String kind = "Line";
        super.writePostScriptBack();
        PostScriptWriter.writeIndexedRgbAlpha(kind, colorIndex, opacity);
        PostScriptWriter.writeLineWidth(appearance.lineSize);
        PostScriptWriter.writeScaledStroke(xCoords, yCoords, 0, SAMPLES, -1, 2.0 * centerX, 2.0 * centerY);
        if (wraps) {
            PostScriptWriter.writeScaledStroke(xCoords2, yCoords2, 0, SAMPLES, -1, 2.0 * centerX, 2.0 * centerY);
        }
    }

    /**
     * Draws the front pieces. drawX and drawY must be set before each drawStrokes call, because
     * that method reads them.
     */
    public void paint(Graphics g) {
        if (displayElement.isSelected() || isActiveAtTime()) {
            drawX = xPoints; drawY = yPoints; drawStrokes(g, true);
            if (wraps) {
                drawX = xPoints2; drawY = yPoints2; drawStrokes(g, true);
            }
        }
    }

    /**
     * Draws the mirrored pieces. Passing false mixes both colours through mixColor and reflects
     * the arrowheads.
     */
    public void paintContent(Graphics g) {
        if (displayElement.isSelected() || isActiveAtTime()) {
            drawX = mirrorXPoints; drawY = mirrorYPoints; drawStrokes(g, false);
            if (wraps) {
                drawX = mirrorXPoints2; drawY = mirrorYPoints2; drawStrokes(g, false);
            }
        }
    }

    /**
     * After the base handling, keeps square-rooted copies of the ends. The first end goes into
     * endVec and the second into startVec.
     */
    public void refreshEnds(AffineMatrix firstEnd, AffineMatrix secondEnd) {
        super.refreshEnds(firstEnd, secondEnd);
        endVec.set(firstEnd).sqrt(); startVec.set(secondEnd).sqrt();
    }

    /**
     * Mode 1 draws a head at the given fraction, mode 2 draws one at 1 - fraction facing the other
     * way, and mode 3 draws both. A fraction setting of 25 means 0.25 along the arc.
     */
    private void drawArrows(Graphics g, Color color, boolean reversed) {
        ArrowType arrow = element.arrowType;
        if (arrow == null || arrow.getMode() == 0) return;
        int size = arrow.getSize();
        double fraction = arrow.getFraction() / 100.0;
        int mode = arrow.getMode(), type = arrow.getType();
        if (mode == 1 || mode == 3) drawArrowHead(fraction, size, type, g, 1, reversed);
        if (mode == 2 || mode == 3) drawArrowHead(1.0 - fraction, size, type, g, -1, reversed);
    }

    /**
     * Builds the head from a point on the unit sphere and its tangent. Its size is measured in
     * sphere radii: size 10 puts the tip 0.1 along and the barbs 0.05 sideways, which is 20 px and
     * 10 px at a radius of 200.
     */
    private void drawArrowHead(double position, int size, int type, Graphics g, int side, boolean reversed) {
        double zeroAngle = 0;
        int sign = -side;
        // The direction flips depending on wraps and on whether startAngle still equals the stored
        // first-end angle.
        if (wraps && baseAngle != startAngle || !wraps && baseAngle == startAngle) sign *= -1;
        // Positions come from baseAngle and baseEnd, so they follow the end order instead of the
        // sorted, extended range.
        double angle = (baseEnd - baseAngle) * position + baseAngle;
        if (wraps) {
            angle = (baseAngle - baseEnd + piValue) * (1.0 - position) + baseEnd - piValue;
            if (angle < 0) angle += piValue;
        }
        double sin = Math.sin(angle), cos = Math.cos(angle);
        double sinNext = Math.sin(angle + 0.01), cosNext = Math.cos(angle + 0.01);
        // pz lifts the projected point onto the front hemisphere of the unit sphere. A second
        // point 0.01 rad further gives the tangent.
        double px = cosRot * sin * radius - sinRot * cos,
                py = sinRot * sin * radius + cosRot * cos,
                pz = Math.sqrt(1 - px * px - py * py);
        double qx = cosRot * sinNext * radius - sinRot * cosNext,
                qy = sinRot * sinNext * radius + cosRot * cosNext,
                qz = Math.sqrt(1 - qx * qx - qy * qy);
        double dx = px - qx, dy = py - qy, dz = pz - qz;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double tx = dx / (len * sign), ty = dy / (len * sign), tz = dz / (len * sign);
        // n = p x t is perpendicular to both the radius and the tangent, so it spans the head's
        // width on the sphere's surface.
        double nx = py * tz - pz * ty, ny = pz * tx - px * tz, nz = px * ty - py * tx;
        double nlen = Math.sqrt(nx * nx + ny * ny + nz * nz);
        double ux = nx / nlen, uy = ny / nlen, uz = nz / nlen;
        double baseX = px, baseY = py;
        double p1x = px + tx * 0.01 * size - ux * 0.005 * size,
                p1y = py + ty * 0.01 * size - uy * 0.005 * size;
        double p2x = px + tx * 0.01 * size + ux * 0.005 * size,
                p2y = py + ty * 0.01 * size + uy * 0.005 * size;
        double p3x = px + tx * 0.01 * size, p3y = py + ty * 0.01 * size;
        double p4x = px + tx * 0.015 * size + ux * 0.005 * size,
                p4y = py + ty * 0.015 * size + uy * 0.005 * size;
        double p5x = px + tx * 0.015 * size - ux * 0.005 * size,
                p5y = py + ty * 0.015 * size - uy * 0.005 * size;
        // The antipodal copy is drawn by temporarily flipping the radius.
        if (!reversed) radiusPx *= -1;
        // Only x and y are projected. Each head point is scaled by the possibly negated radius and
        // shifted to the disc centre.
        double x0 = baseX * radiusPx + centerX, y0 = baseY * radiusPx + centerY;
        double x1 = p1x * radiusPx + centerX, y1 = p1y * radiusPx + centerY;
        double x2 = p2x * radiusPx + centerX, y2 = p2y * radiusPx + centerY;
        double x3 = p3x * radiusPx + centerX, y3 = p3y * radiusPx + centerY;
        double x4 = p4x * radiusPx + centerX, y4 = p4y * radiusPx + centerY;
        double x5 = p5x * radiusPx + centerX, y5 = p5y * radiusPx + centerY;
        // Restores radiusPx, which the next computeGeometry and the sampling loops also use.
        if (!reversed) radiusPx *= -1;
        DrawUtils.fillShape(type, g, x0, y0, x3, y3, x1, y1, x2, y2, x4, y4, x5, y5, element.getAppearance().lineSize);
    }

    /**
     * Draws the current drawX/drawY polyline, with a halo first when fading is possible. Each
     * translate sequence sums to zero, so the Graphics origin is restored afterwards.
     */
    private void drawStrokes(Graphics g, boolean scaled) {
        if (visible) {
            int lineWidth = getAppearance().lineSize;
            // Widths above 3 are drawn as 3. A width below 1 matches no case, so no polyline is
            // drawn.
            if (lineWidth > 3) lineWidth = 3;
            Color backColor = getBackgroundColor(), frontColor = getColor();
            if (!scaled) {
                backColor = mixColor(backColor);
                frontColor = mixColor(frontColor);
            }
            if (canBeFaded()) {
                g.setColor(backColor);
                // The halo is drawn in the background colour at a ring of offsets: 4 for width 1,
                // 8 for width 2 and 12 for width 3.
                switch (lineWidth) {
                    case 1:
                        g.translate(-1, 0); g.drawPolyline(drawX, drawY, SAMPLES);
                        g.translate(1, -1); g.drawPolyline(drawX, drawY, SAMPLES);
                        g.translate(1, 1); g.drawPolyline(drawX, drawY, SAMPLES);
                        g.translate(-1, 1); g.drawPolyline(drawX, drawY, SAMPLES);
                        g.translate(0, -1);
                        break;
                    case 2:
                        g.translate(-2, 0); g.drawPolyline(drawX, drawY, SAMPLES);
                        g.translate(1, -1); g.drawPolyline(drawX, drawY, SAMPLES);
                        g.translate(1, -1); g.drawPolyline(drawX, drawY, SAMPLES);
                        g.translate(1, 1); g.drawPolyline(drawX, drawY, SAMPLES);
                        g.translate(1, 1); g.drawPolyline(drawX, drawY, SAMPLES);
                        g.translate(-1, 1); g.drawPolyline(drawX, drawY, SAMPLES);
                        g.translate(-1, 1); g.drawPolyline(drawX, drawY, SAMPLES);
                        g.translate(-1, -1); g.drawPolyline(drawX, drawY, SAMPLES);
                        g.translate(1, -1);
                        break;
                    case 3:
                        g.translate(-3, -1); g.drawPolyline(drawX, drawY, SAMPLES);
                        g.translate(1, -1); g.drawPolyline(drawX, drawY, SAMPLES);
                        g.translate(1, -1); g.drawPolyline(drawX, drawY, SAMPLES);
                        g.translate(2, 0); g.drawPolyline(drawX, drawY, SAMPLES);
                        g.translate(1, 1); g.drawPolyline(drawX, drawY, SAMPLES);
                        g.translate(1, 1); g.drawPolyline(drawX, drawY, SAMPLES);
                        g.translate(0, 2); g.drawPolyline(drawX, drawY, SAMPLES);
                        g.translate(-1, 1); g.drawPolyline(drawX, drawY, SAMPLES);
                        g.translate(-1, 1); g.drawPolyline(drawX, drawY, SAMPLES);
                        g.translate(-2, 0); g.drawPolyline(drawX, drawY, SAMPLES);
                        g.translate(-1, -1); g.drawPolyline(drawX, drawY, SAMPLES);
                        g.translate(-1, -1); g.drawPolyline(drawX, drawY, SAMPLES);
                        g.translate(3, -1);
                        break;
                }
            }
            g.setColor(frontColor);
            // Width 2 draws four neighbour offsets and then falls through to the centre line of
            // case 1. Width 3 draws 16 offsets around the centre.
            switch (lineWidth) {
                case 2:
                    g.translate(-1, 0); g.drawPolyline(drawX, drawY, SAMPLES);
                    g.translate(1, -1); g.drawPolyline(drawX, drawY, SAMPLES);
                    g.translate(1, 1); g.drawPolyline(drawX, drawY, SAMPLES);
                    g.translate(-1, 1); g.drawPolyline(drawX, drawY, SAMPLES);
                    g.translate(0, -1);
                case 1: g.drawPolyline(drawX, drawY, SAMPLES); break;
                case 3:
                    g.translate(-2, 0); g.drawPolyline(drawX, drawY, SAMPLES);
                    g.translate(0, -1); g.drawPolyline(drawX, drawY, SAMPLES);
                    g.translate(1, 0); g.drawPolyline(drawX, drawY, SAMPLES);
                    g.translate(0, -1); g.drawPolyline(drawX, drawY, SAMPLES);
                    g.translate(1, 0); g.drawPolyline(drawX, drawY, SAMPLES);
                    g.translate(1, 0); g.drawPolyline(drawX, drawY, SAMPLES);
                    g.translate(0, 1); g.drawPolyline(drawX, drawY, SAMPLES);
                    g.translate(1, 0); g.drawPolyline(drawX, drawY, SAMPLES);
                    g.translate(0, 1); g.drawPolyline(drawX, drawY, SAMPLES);
                    g.translate(0, 1); g.drawPolyline(drawX, drawY, SAMPLES);
                    g.translate(-1, 0); g.drawPolyline(drawX, drawY, SAMPLES);
                    g.translate(0, 1); g.drawPolyline(drawX, drawY, SAMPLES);
                    g.translate(-1, 0); g.drawPolyline(drawX, drawY, SAMPLES);
                    g.translate(-1, 0); g.drawPolyline(drawX, drawY, SAMPLES);
                    g.translate(0, -1); g.drawPolyline(drawX, drawY, SAMPLES);
                    g.translate(-1, 0); g.drawPolyline(drawX, drawY, SAMPLES);
                    g.translate(2, -1); break;
            }
            // Arrowheads are drawn only for segments. The scaled flag tells drawArrowHead whether
            // to draw the front or the mirror.
            if (element instanceof PGSegment) { drawArrows(g, frontColor, scaled); }
        }
    }

    /**
     * Applies the same acos inversion as computeGeometry. A wrapped range counts points outside
     * (startAngle, endAngle), and a plain range counts points strictly inside.
     */
    private boolean isInsideArc(int x, int y) {
        double angle = Math.acos((-(x - centerX) * sinRot + (y - centerY) * cosRot) / radiusPx);
        if (wraps) { return angle < startAngle || angle > endAngle; }
        else { return angle > startAngle && angle < endAngle; }
    }

    /**
     * With free ends, points beyond the arc are rejected first. A hit is then tested in sphere
     * space against screenVec from the last computeGeometry.
     */
    @Override
    public boolean hits(int x, int y) {
        if (bothEndsFree && !isInsideArc(x, y)) return false;
        // Elements whose visibility does not exceed the view's direction value are never hit.
        if (getAppearance().visibility <= ((ViewPort) view).direction) return false;
        ((SphericalPort) view).handlePress(x, y, hitVec);
        // Divides out the scale that computeGeometry multiplied into screenVec.
        double scale = ((SphericalPort) view).scale;
        hitVec.re1 /= scale; hitVec.re2 /= scale; hitVec.im1 /= scale; hitVec.im2 /= scale;
        ((SphericalPort) view).map.transformDirection(hitVec, centerVec);
        complexTmp.setComponentProduct(centerVec, screenVec);
        double dist = Math.sqrt(complexTmp.normSquared()) / invScale;
        // A hit needs a distance under 0.03 and the element to be currently visible.
        return (dist > 0 ? dist : -dist) < 0.03 && visible;
    }

    /**
     * Hit-tests only the label box. It spans 5 px of padding left of the text and past its width,
     * and from ascent + 5 above the baseline to descent + 5 below it.
     */
    public boolean hitsStrict(int x, int y) {
        int labelX = (int) labelPoint.getX();
        int labelY = (int) labelPoint.getY();
        int stringWidth = FontSet.fonts.labelMetrics.stringWidth(element.name);
        if (getAppearance().labeled && labelX - x < 5 && x - labelX < stringWidth + 5 &&
                y - labelY < FontSet.fonts.labelDescent + 5 && labelY - y < FontSet.fonts.labelAscent + 5) {
            return true;
        }
        else { return false; }
    }

    /**
     * Returns acos(dot) / pi in [0, 1]. Example: dot 1 gives 0, dot 0 gives 0.5 and dot -1 gives
     * 1. Direction -1 mirrors the result.
     */
    private double angleAt(double x, double y) {
        double nx = (x - centerX) / radiusPx, ny = (y - centerY) / radiusPx;
        double dot = - nx * sinRot + ny * cosRot;
        double angle = (- Math.asin( dot > 1 ? 1 : (dot < -1 ? -1 : dot)) + piValue / 2) / piValue;
        if (labelPosition.direction == -1) { angle = 1 - angle; }
        if (angle < 0.0) { angle = angle + 1.0; }
        return angle;
    }

    /**
     * Sets the label side and its offset along the arc from the pointer position.
     */
    public void onPress(int x, int y) {
        view.handlePress(x, y, hitVec);
        double scale = ((SphericalPort) view).scale;
        hitVec.re1 /= scale; hitVec.re2 /= scale; hitVec.im1 /= scale; hitVec.im2 /= scale;
        ((SphericalPort) view).map.transformDirection(hitVec, centerVec);
        complexTmp.setComponentProduct(centerVec, screenVec);
        // The side flips when the current product's real part has a different sign from the value
        // onDrag stored.
        labelPosition.relative = savedDirection * complexTmp.re < 0;
        double angle = angleAt(x, y);
        // Keeps the offset in [0, 1] before storing it.
        double clamped = angle > 1 ? 1 : (angle < 0 ? 0 : angle);
        labelPosition.setOffset(clamped, bothEndsFree);
    }

    /**
     * Records the sign reference that onPress compares against, inverted when the label is already
     * on the relative side.
     */
    public void onDrag(int x, int y) {
        view.handlePress(x, y, hitVec);
        double scale = ((SphericalPort) view).scale;
        hitVec.re1 /= scale; hitVec.re2 /= scale; hitVec.im1 /= scale; hitVec.im2 /= scale;
        ((SphericalPort) view).map.transformDirection(hitVec, centerVec);
        complexTmp.setComponentProduct(centerVec, screenVec);
        savedDirection = complexTmp.re;
        if (labelPosition.relative) { savedDirection = -savedDirection; }
    }
}
