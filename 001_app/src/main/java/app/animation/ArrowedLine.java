/*
 * Turns a geometric line or segment into screen drawing for a view. update() rebuilds the screen
 * endpoints from the element's coordinates, either by intersecting with the view borders or by
 * stretching a free segment by its overlap, then sets the normal, visibility and, when labeled,
 * the label and handle points via clipToPort. paint draws to a Graphics and writePostScript emits
 * PostScript, and the two share the arrow-head geometry. Hit tests and the press and drag handlers
 * read the normal and the border crossings left by the last update, so update must run before
 * them.
 */
package app.animation;

import de.telnetec.algorithms.Join;
import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGSegment;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.ArrowType;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Graphics;

public class ArrowedLine extends LabeledFlatElement implements ArrowHost {
	/**
	 * The first and second accepted border crossings of the line, found by clipToPort; fractionAt
	 * and the label placement interpolate between them.
	 */
	private DoublePoint crossingA, crossingB;
	/**
	 * Reusable product of a border matrix and the line matrix, so that update and clipToPort
	 * allocate nothing per frame.
	 */
	private AffineMatrix scratch;
	private int[] paddingA = { 0, 0, 0, 0 };
	private int[] paddingB = { 0, 0, 0, 0 };
	public DrawNode handle;
	/**
	 * Line coordinates loaded from the element on each non-pooled update; border intersections are
	 * taken against this matrix.
	 */
	public AffineMatrix matrix = new AffineMatrix();
	public int pointCount = 0;
	/**
	 * Five slots, exactly as many as fillHighlight adds; addPolyPoint does no bounds check.
	 */
	public int[] polyX = new int[5];
	public int[] polyY = new int[5];
	/**
	 * normalX and normalY are (dy, -dx) of the screen endpoints and are left unnormalised; length
	 * is their magnitude, used to scale the distance test in hits.
	 */
	private double labelMargin, normalX, normalY, length;
	/**
	 * lineSize * 2 - 1, so a line size of 1 gives 1 and 0 gives -1; passed to the line-drawing
	 * helpers in paint.
	 */
	private int offsetSign;
	/**
	 * crossed is true only once two border crossings are accepted in the same clipToPort pass; it
	 * gates label placement and paintExtras.
	 */
	private boolean hasCrossing, crossed;
	/**
	 * offset is added to the press fraction and reset by onDrag; dragStart is the signed normal
	 * distance recorded by onDrag.
	 */
	public double offset, dragStart;
	/**
	 * +1 or -1 for which crossing the label fraction counts from; fractionAt uses it to keep its
	 * result consistent with clipToPort.
	 */
	private int side;

	/**
	 * Any index other than 2 yields firstPoint, including 0 and 3.
	 */
	public DoublePoint endpoint(int index) {
		switch (index) {
		case 1:
			return firstPoint;
		case 2:
			return secondPoint;
		}
		return firstPoint;
	}

	public int anchorCount() {
		return 3;
	}

	public void setHandle(DrawNode newHandle) {
		handle = newHandle;
	}

	/**
	 * Allocates the per-instance scratch points before any update can write into them, then binds
	 * the element, view and label position and installs listeners.
	 */
	public ViewPortElement attach(PGElement owner, ViewPort portView) {
		super.attach(owner, portView);
		crossingA = new DoublePoint();
		crossingB = new DoublePoint();
		handlePoint = new DoublePoint();
		labelPoint = new DoublePoint();
		scratch = new AffineMatrix(0, 0, 0);
		assignElement(owner);
		view = portView;
		labelPosition = ((PGFlat) element).labelPosition;
		attachListeners();
		return this;
	}

	/**
	 * A Spring attachment replaces any existing handle with a sampler, which then takes over
	 * painting and hit testing whenever rendering is on.
	 */
	private void attachListeners() {
		if (((PGElement) element).scribble instanceof Scribble) {
			((Scribble) ((PGElement) element).scribble).attachTo(this);
		}
		if (((PGElement) element).attachment instanceof Spring) {
			handle = new SpringSampler();
			handle.setOwner(this);
		}
	}

	public void update() {
		// Starts false on each update; the branch after the end refresh reads it to choose between
		// border clipping and overlap stretching.
		bothEndsFree = false;
		PGFlat pgFlat = (PGFlat) element;
		Appearance appearance = getAppearance();
		// Invisible elements stay hidden; non-selectable ones are shown only while the view has a
		// redraw pending.
		visible = pgFlat.visible && (pgFlat.selectable || ((ViewPort) view).redrawPending);
		EuclideanPort port = (EuclideanPort) view;
		if (!pooled) {
			matrix.set(pgFlat.coords);
			labelPosition.orient(matrix);
			// Clipping mode 2 with more than one observer snaps to extremes; mode 1, or any
			// segment, takes ends from a Join's two inputs or the segment's handles; otherwise
			// mode 1 with neither source falls back to clipping 0.
			if (appearance.clipping == 2 && pgFlat.observers.size() > 1
					&& !(pgFlat instanceof PGSegment))
				snapToExtremes();
			else if (appearance.clipping == 1 || pgFlat instanceof PGSegment) {
				if (pgFlat.construction instanceof Join) {
					PGElement[] inputs = pgFlat.construction.getInputs();
					refreshEnds(((PGFlat) inputs[0]).coords,
							((PGFlat) inputs[1]).coords);
				} else if (pgFlat instanceof PGSegment)
					refreshEnds(((PGSegment) pgFlat).startHandle,
							((PGSegment) pgFlat).endHandle);
				else
					appearance.clipping = 0;
			}
		} else
			refreshEnds(startTarget, endTarget);
		// A pooled element skips reloading coordinates on its next update and reuses the stored
		// targets instead.
		pooled = fading;
		if (!bothEndsFree) {
			// The line is cut by the left and right borders or by the bottom and top borders,
			// depending on the matrix comparison; a miss at either end hides the line.
			if (matrix.firstLessThanSecond()) {
				scratch.setProduct(port.borderLeft, matrix);
				visible = visible && port.hitTestAt(scratch, firstPoint);
				scratch.setProduct(port.borderRight, matrix);
				visible = visible && port.hitTestAt(scratch, secondPoint);
			} else {
				scratch.setProduct(port.borderBottom, matrix);
				visible = visible && port.hitTestAt(scratch, firstPoint);
				scratch.setProduct(port.borderTop, matrix);
				visible = visible && port.hitTestAt(scratch, secondPoint);
			}
		} else if (appearance.overlap > 0) {
			// Scales both ends away from the midpoint by 1 + overlap/100. With overlap 20 and ends
			// (0,0) and (10,0), the midpoint is (5,0) and the ends become (-1,0) and (11,0). The
			// midpoint is kept in tempPoint first, so moving secondPoint before firstPoint does
			// not change either result.
			double overlapFactor = (double) appearance.overlap / 100.0 + 1.0;
			VectorMath.midpoint(tempPoint, firstPoint, secondPoint);
			secondPoint
					.setCoordinates(
							tempPoint.getX()
									+ overlapFactor
									* (secondPoint.getX() - tempPoint.getX()),
							tempPoint.getY()
									+ overlapFactor
									* (secondPoint.getY() - tempPoint.getY()));
			firstPoint
					.setCoordinates(
							tempPoint.getX()
									+ overlapFactor
									* (firstPoint.getX() - tempPoint.getX()),
							tempPoint.getY()
									+ overlapFactor
									* (firstPoint.getY() - tempPoint.getY()));
		}
		// Perpendicular to the line from first to second point; for ends (0,0) and (10,0) this
		// gives (0,-10) with length 10.
		normalX = secondPoint.getY() - firstPoint.getY();
		normalY = -(secondPoint.getX() - firstPoint.getX());
		length = Math.sqrt(normalX * normalX + normalY * normalY);
		crossed = false;
		if (appearance.labeled)
			clipToPort(port, appearance, pgFlat);
		if (handle != null && appearance.rendering)
			handle.update();
		offsetSign = appearance.lineSize * 2 - 1;
	}

	// Finds where the line crosses the page border and keeps the label inside the visible area.
	private void clipToPort(EuclideanPort euclideanPort,
			Appearance appearance, PGFlat pgFlat) {
		// Only hasCrossing is reset here; update clears crossed before calling, so both start
		// false on each pass.
		hasCrossing = false;
		double eps = 1.0E-7;
		// The inset rectangle runs from margin - eps to size - margin + 3eps; the tiny eps keeps
		// crossings that land exactly on a border.
		double d2 = euclideanPort.margin - eps;
		double d3 = ((double) view.getPortWidth() - d2 + 2.0 * eps);
		double d4 = ((double) view.getPortHeight() - d2 + 2.0 * eps);
		// Each of the four page borders is tested the same way: the first accepted intersection
		// goes to crossingA and the second to crossingB. A third accepted hit, as at a corner,
		// overwrites crossingB.
		scratch.setProduct(euclideanPort.pageBorderLeft, labelPosition.lineCoords);
		if (euclideanPort.hitTestAt(scratch, labelPoint)
				&& labelPoint.getX() > d2
				&& labelPoint.getX() < d3
				&& labelPoint.getY() > d2
				&& labelPoint.getY() < d4)
			if (!hasCrossing) {
				crossingA.copyFrom(labelPoint);
				hasCrossing = true;
			} else {
				crossingB.copyFrom(labelPoint);
				crossed = true;
			}
		scratch.setProduct(euclideanPort.pageBorderRight, labelPosition.lineCoords);
		if (euclideanPort.hitTestAt(scratch, labelPoint)
				&& labelPoint.getX() > d2
				&& labelPoint.getX() < d3
				&& labelPoint.getY() > d2
				&& labelPoint.getY() < d4)
			if (!hasCrossing) {
				crossingA.copyFrom(labelPoint);
				hasCrossing = true;
			} else {
				crossingB.copyFrom(labelPoint);
				crossed = true;
			}
		scratch.setProduct(euclideanPort.pageBorderBottom, labelPosition.lineCoords);
		if (euclideanPort.hitTestAt(scratch, labelPoint)
				&& labelPoint.getX() > d2
				&& labelPoint.getX() < d3
				&& labelPoint.getY() > d2
				&& labelPoint.getY() < d4)
			if (!hasCrossing) {
				crossingA.copyFrom(labelPoint);
				hasCrossing = true;
			} else {
				crossingB.copyFrom(labelPoint);
				crossed = true;
			}
		scratch.setProduct(euclideanPort.pageBorderTop, labelPosition.lineCoords);
		if (euclideanPort.hitTestAt(scratch, labelPoint)
				&& labelPoint.getX() > d2
				&& labelPoint.getX() < d3
				&& labelPoint.getY() > d2
				&& labelPoint.getY() < d4)
			if (!hasCrossing) {
				crossingA.copyFrom(labelPoint);
				hasCrossing = true;
			} else {
				crossingB.copyFrom(labelPoint);
				crossed = true;
			}
		// For a free segment the crossings are ordered by their cross values and then clamped to
		// the segment ends, so the label stays on the drawn part; if both crossings lie past the
		// same end, the segment is not on screen and crossed is cleared.
		if (bothEndsFree) {
			double d5 = cross(crossingA);
			double d6 = cross(crossingB);
			double d7 = cross(firstPoint);
			double d8 = cross(secondPoint);
			if (d5 > d6) {
				DoublePoint swap = crossingA;
				crossingA = crossingB;
				crossingB = swap;
				double swapD = d5;
				d5 = d6;
				d6 = swapD;
			}
			if (d5 < d7)
				crossingA.copyFrom(firstPoint);
			if (d6 > d8)
				crossingB.copyFrom(secondPoint);
			if ((d5 < d7 && d6 < d7) || (d5 > d8 && d6 > d8))
				crossed = false;
		}
		if (crossed) {
			double fraction = labelPosition.getOffset(bothEndsFree);
			double labelFraction = fraction;
			// A stored offset within 0.001 of either end moves the label a whole crossing span
			// beyond that end, with labelFraction -1 or 2, while the handle stays at the stored
			// fraction. With A=(0,0), B=(10,0) and side 1, labelFraction -1 gives -A+2B=(20,0).
			if (!bothEndsFree) {
				if (fraction < 0.001)
					labelFraction = -1.0;
				else if (fraction > 0.999)
					labelFraction = 2.0;
			}
			double sign = 0.0;
			// Equals -dy/dx of the line, used below to slide the label along the line when it is
			// pushed off a border.
			double slopeInverse = normalX / normalY;
			// The sign of this product with the line coordinates picks the direction, so the same
			// fraction always counts from the same side of the line; side records the choice.
			sign = ((crossingA.getX() - crossingB.getX()) * -labelPosition.lineCoords.re2)
					+ ((crossingA.getY() - crossingB.getY()) * labelPosition.lineCoords.re1);
			if (sign > 0.0) {
				handlePoint.setCoordinates(crossingA.getX() * fraction
						+ crossingB.getX() * (1.0 - fraction), crossingA.getY()
						* fraction + crossingB.getY() * (1.0 - fraction));
				labelPoint.setCoordinates(crossingA.getX() * labelFraction
						+ crossingB.getX() * (1.0 - labelFraction),
						crossingA.getY() * labelFraction + crossingB.getY()
								* (1.0 - labelFraction));
				side = 1;
			} else {
				handlePoint.setCoordinates(crossingB.getX() * fraction
						+ crossingA.getX() * (1.0 - fraction), crossingB.getY()
						* fraction + crossingA.getY() * (1.0 - fraction));
				labelPoint.setCoordinates(crossingB.getX() * labelFraction
						+ crossingA.getX() * (1.0 - labelFraction),
						crossingB.getY() * labelFraction + crossingA.getY()
								* (1.0 - labelFraction));
				side = -1;
			}
			// Padding is the label's horizontal position plus the line width, added on both sides
			// of the text box.
			labelMargin = labelPosition.horizontalPos + appearance.lineSize;
			double nameHeight = pgFlat.cindy.document.fonts.labelAscent
					+ pgFlat.cindy.document.fonts.labelDescent
					+ 2.0 * labelMargin;
			double nameWidth = pgFlat.cindy.document.fonts.labelMetrics
					.stringWidth(pgFlat.name) + 2.0 * labelMargin;
			// labelIndex 0 or 1 comes from the sign of the line's slope and gains 2 when the
			// relative flag matches the line's orientation, giving four placements.
			labelIndex = normalX * normalY < 0.0 ? 0 : 1;
			if (labelPosition.relative == (labelPosition.lineCoords.re1 > 0.0 || (labelPosition.lineCoords.re1 == 0.0 && labelPosition.lineCoords.re2 > 0.0)))
				labelIndex += 2;
			double labelDx = 0.0;
			double labelDy = 0.0;
			// Each case moves the label along the line by sign, a projection of half the padded
			// box onto the normal divided by its squared length, then adds baseline, width and
			// margin offsets for the chosen corner.
			switch (labelIndex) {
			case 0:
				sign = (-normalY * nameWidth / 2.0 - normalX * nameHeight / 2.0)
						/ (normalX * normalX + normalY * normalY);
				labelDx = sign * normalY + labelMargin;
				labelDy = -sign * normalX
						- pgFlat.cindy.document.fonts.labelDescent - labelMargin;
				break;
			case 1:
				sign = (normalY * nameWidth / 2.0 - normalX * nameHeight / 2.0)
						/ (normalX * normalX + normalY * normalY);
				labelDx = -sign * normalY + labelMargin;
				labelDy = sign * normalX
						+ pgFlat.cindy.document.fonts.labelAscent + labelMargin;
				break;
			case 2:
				sign = (normalY * nameWidth / 2.0 + normalX * nameHeight / 2.0)
						/ (normalX * normalX + normalY * normalY);
				labelDx = sign * normalY - nameWidth
						+ labelMargin;
				labelDy = -sign * normalX
						+ pgFlat.cindy.document.fonts.labelAscent + labelMargin;
				break;
			case 3:
				sign = (normalY * nameWidth / 2.0 - normalX * nameHeight / 2.0)
						/ (normalX * normalX + normalY * normalY);
				labelDx = sign * normalY - nameWidth
						+ labelMargin;
				labelDy = -sign * normalX
						- pgFlat.cindy.document.fonts.labelDescent - labelMargin;
				break;
			default:
				break;
			}
			labelPoint.setCoordinates(
					labelPoint.getX() + labelDx, labelPoint.getY()
							+ labelDy);
			// The padding is removed again so that the border clamps below use the bare text size.
			nameHeight = nameHeight - 2.0 * labelMargin;
			nameWidth = nameWidth - 2.0 * labelMargin;
			// Push the label back inside each border, sliding along the line.
			sign = d2 - labelPoint.getX();
			if (sign > 0.0)
				labelPoint.setCoordinates(d2, labelPoint.getY() - slopeInverse
						* sign);
			// A label running past the right edge is pulled left by the overshoot, and y moves by
			// the line's slope so that the label stays on the line.
			sign = (labelPoint.getX() + nameWidth) - d3;
			if (sign > 0.0)
				labelPoint.setCoordinates(d3 - nameWidth,
						labelPoint.getY() + slopeInverse * sign);
			// The bottom and top clamps move y to the border and adjust x by the inverse slope,
			// keeping descent below and ascent above the baseline inside.
			sign = (labelPoint.getY() + pgFlat.cindy.document.fonts.labelDescent) - d4;
			if (sign > 0.0)
				labelPoint.setCoordinates(1.0 / slopeInverse * sign
						+ labelPoint.getX(), d4
						- pgFlat.cindy.document.fonts.labelDescent);
			sign = d2 - labelPoint.getY() + pgFlat.cindy.document.fonts.labelAscent;
			if (sign > 0.0)
				labelPoint.setCoordinates(-1.0 / slopeInverse * sign
						+ labelPoint.getX(), d2
						+ pgFlat.cindy.document.fonts.labelAscent);
		}
	}

	/**
	 * Extras from the superclass are drawn only when the last update found two border crossings.
	 */
	public void paintExtras(Graphics g) {
		if (crossed)
			super.paintExtras(g);
	}

	/**
	 * (x, y) is the tip and (headX, headY) the base, with dir a unit vector. Points 3 and 4 lie
	 * size off each side of the base, and 1 and 2 a further size back. With tip (0,0), base
	 * (-10,0), dir (1,0) and size 5, point 3 is (-10,-5) and point 1 is (-15,-5).
	 */
	public void drawArrowHead(double x, double y, double headX,
			double headY, double dirX, double dirY, int mode, int size) {
		double[] xPoints = { 0.0, 0.0, 0.0, 0.0 };
		double[] yPoints = { 0.0, 0.0, 0.0, 0.0 };
		double x1 = headX + size * dirY - size * dirX;
		double y1 = headY - size * dirX - size * dirY;
		double x2 = headX - size * dirY - size * dirX;
		double y2 = headY + size * dirX - size * dirY;
		double x3 = headX + size * dirY;
		double y3 = headY - size * dirX;
		double x4 = headX - size * dirY;
		double y4 = headY + size * dirX;

		switch (mode) {
		// Mode 0 strokes an open V from the tip to both side points.
		case 0:
			PostScriptWriter.writeSegment(x, y, x3, y3);
			PostScriptWriter.writeSegment(x, y, x4, y4);
			break;

		// Mode 1 fills the triangle with the background colour inside gsave/grestore, so the fill
		// colour does not leak, then outlines it.
		case 1:
			xPoints[0] = x3;
			yPoints[0] = y3;
			xPoints[1] = x;
			yPoints[1] = y;
			xPoints[2] = x4;
			yPoints[2] = y4;
			PostScriptWriter.writeRaw("gsave");
			PostScriptWriter.writeSetRgb("background");
			PostScriptWriter.writeFillPath(xPoints, yPoints, 3);
			PostScriptWriter.writeRaw("grestore");
			PostScriptWriter.writePath(xPoints, yPoints, 3);
			break;

		case 2:
			xPoints[0] = x3;
			yPoints[0] = y3;
			xPoints[1] = x;
			yPoints[1] = y;
			xPoints[2] = x4;
			yPoints[2] = y4;
			PostScriptWriter.writeFillPath(xPoints, yPoints, 3);
			break;

		// Mode 3 fills a four-point dart whose wings sit one size behind the base and whose notch
		// sits at the base.
		case 3:
			xPoints[0] = x1;
			yPoints[0] = y1;
			xPoints[1] = x;
			yPoints[1] = y;
			xPoints[2] = x2;
			yPoints[2] = y2;
			xPoints[3] = headX;
			yPoints[3] = headY;
			PostScriptWriter.writeFillPath(xPoints, yPoints, 4);
			break;
		}

	}

	/**
	 * Arrow mode 1 puts a head pointing toward the second point, mode 2 one pointing toward the
	 * first, and mode 3 both; the fraction, a percentage, sets where along the line each tip sits.
	 */
	public void drawArrowHeads() {
		ArrowType arrowType = element.arrowType;
		int size = 0, mode, type;
		double x2 = 0.0, y2 = 0.0, headX = 0.0, headY = 0.0;
		if (arrowType != null && arrowType.getMode() != 0) {
			size = arrowType.getSize();
			double fraction = arrowType.getFraction() / 100.0;
			mode = arrowType.getMode();
			type = arrowType.getType();

			double dx = secondPoint.getX() - firstPoint.getX();
			double dy = secondPoint.getY() - firstPoint.getY();
			double norm = Math.sqrt(dx * dx + dy * dy);
			double dirX = dx / norm;
			double dirY = dy / norm;

			x2 = firstPoint.getX();
			y2 = firstPoint.getY();
			headX = secondPoint.getX();
			headY = secondPoint.getY();

			// Shorten the segment so it does not poke through arrow heads at the ends.
			if (fraction > 0.99 && type != 0) {
				// The base is 2 * size behind the tip, so the line is cut back by the same amount
				// at each headed end.
				if (mode == 1 || mode == 3) {
					headX += -size * dirX * 2.0;
					headY += -size * dirY * 2.0;
				}
				if (mode == 2 || mode == 3) {
					x2 += size * dirX * 2.0;
					y2 += size * dirY * 2.0;
				}
			}

			PostScriptWriter.writeSegment(x2, y2, headX, headY);

			// The forward tip sits at the given fraction from first to second; the backward tip,
			// below, sits at the same fraction measured from the second point.
			if (mode == 1 || mode == 3) {
				x2 = (1.0 - fraction) * firstPoint.getX() + fraction
						* secondPoint.getX();
				y2 = (1.0 - fraction) * firstPoint.getY() + fraction
						* secondPoint.getY();

				headX = x2 - size * dirX * 2.0;
				headY = y2 - size * dirY * 2.0;
				drawArrowHead(x2, y2, headX, headY, dirX, dirY, type, size);
			}

			if (mode == 2 || mode == 3) {
				x2 = fraction * firstPoint.getX() + (1.0 - fraction)
						* secondPoint.getX();
				y2 = fraction * firstPoint.getY() + (1.0 - fraction)
						* secondPoint.getY();
				headX = x2 + size * dirX * 2.0;
				headY = y2 + size * dirY * 2.0;
				drawArrowHead(x2, y2, headX, headY, -dirX, -dirY, type, size);
			}
		} else {
			PostScriptWriter.writeSegment(firstPoint.getX(), firstPoint
					.getY(), secondPoint.getX(), secondPoint.getY());
		}
	}

	/**
	 * A selected or locked element is first drawn as a shadow pass, in the background colour when
	 * selected and in the base colour otherwise; the head is then redrawn in c on top.
	 */
	public void drawArrowHeadAt(Graphics g, double x, double y, double headX,
			double headY, double dirX, double dirY, int mode, int size, Color c) {
		Appearance appearance = getAppearance();
		int linewidth = appearance.lineSize;
		
		if (displayElement.isSelected() || appearance.getLocked()) {
			Color color;
			if (displayElement.isSelected()) {
				color = getBackgroundColor();
			} else {
				color = getBaseColor();
			}
            g.setColor(color);
			DrawUtils.drawShadowed(g, x, y, headX, headY, dirX, dirY, mode, size, linewidth);
		}
		g.setColor(c);
		DrawUtils.drawShadowedPass(g, x, y, headX, headY, dirX, dirY, mode, size, linewidth);
	}

	/**
	 * Uses the same tip positions as drawArrowHeads, but draws only the heads on the Graphics and
	 * leaves the line to the caller.
	 */
	public void drawColoredArrowHeads(Graphics g, Color c) {
		ArrowType arrowType = element.arrowType;
		int size = 0, mode, type;
		double x2 = 0.0, y2 = 0.0, headX = 0.0, headY = 0.0;
		if (arrowType != null && arrowType.getMode() != 0) {
			size = arrowType.getSize();
			double fraction = arrowType.getFraction() / 100.0;
			mode = arrowType.getMode();
			type = arrowType.getType();

			double dx = secondPoint.getX() - firstPoint.getX();
			double dy = secondPoint.getY() - firstPoint.getY();
			double norm = Math.sqrt(dx * dx + dy * dy);
			double dirX = dx / norm;
			double dirY = dy / norm;

			if (mode == 1 || mode == 3) {
				x2 = (1.0 - fraction) * firstPoint.getX() + fraction
						* secondPoint.getX();
				y2 = (1.0 - fraction) * firstPoint.getY() + fraction
						* secondPoint.getY();

				headX = x2 - size * dirX * 2.0;
				headY = y2 - size * dirY * 2.0;
				drawArrowHeadAt(g, x2, y2, headX, headY, dirX, dirY, type, size,
						c);
			}

			if (mode == 2 || mode == 3) {
				x2 = fraction * firstPoint.getX() + (1.0 - fraction)
						* secondPoint.getX();
				y2 = fraction * firstPoint.getY() + (1.0 - fraction)
						* secondPoint.getY();
				headX = x2 + size * dirX * 2.0;
				headY = y2 + size * dirY * 2.0;
				drawArrowHeadAt(g, x2, y2, headX, headY, -dirX, -dirY, type,
						size, c);
			}
		}
	}

	/**
	 * The colour is toned toward the theme background only when an arrow type with a non-zero mode
	 * is set and visibility is not 10; otherwise it is returned unchanged.
	 */
	public Color tintColor(Color color, Appearance appearance) {
		if (appearance != null) {
			if (element.arrowType != null) {
				if (appearance.visibility != 10) {
					if (element.arrowType.getMode() != 0) {
						color = ColorUtil.toneColor(color, ((ViewPort) view).theme
								.getBackground());
					}
				}
			}
		}
		return color;
	}

	public void paint(Graphics graphics) {
		Appearance appearance = getAppearance();
		DrawUtils.setFillColor(((ViewPort) view).theme.getBackground());
		// With a rendering handle the handle draws the line, and segments still get arrow heads in
		// the tinted colour.
		if (handle != null && appearance.rendering) {
			handle.draw(graphics);
			if (element instanceof PGSegment) {
				drawColoredArrowHeads(graphics, tintColor(getColor(),
						appearance));
			}
		} else {
			// A fixed appearance paints the highlight band beneath the line before any stroke.
			if (appearance.getFixed()) {
				fillHighlight(graphics, firstPoint, secondPoint);
			}
			// The line itself is drawn only while selected or active, with edges in the background
			// colour when fading is possible, then the main stroke, then a locked overlay in the
			// base colour.
			if (displayElement.isSelected() || isActiveAtTime()) {
				Color color = tintColor(getColor(), appearance);
				Color backgroundColor = getBackgroundColor();
				Color baseColor = getBaseColor();

				if (canBeFaded()) {
		            graphics.setColor(backgroundColor);
					DrawUtils.drawEdges(graphics, firstPoint, secondPoint, offsetSign,
							appearance.getHidden());
				}
                graphics.setColor(color);
				DrawUtils.drawStyledLine(graphics, firstPoint, secondPoint, offsetSign,
						appearance.hidden, false);
				if (appearance.getLocked()) {
					graphics.setColor(baseColor);
					DrawUtils.drawStyledLine(graphics, firstPoint, secondPoint, offsetSign,
							appearance.getHidden(), true);
				}
				if (element instanceof PGSegment) {
					drawColoredArrowHeads(graphics, color);
				}
			}
		}
	}

	private void addPolyPoint(int x, int y) {
		this.polyX[pointCount] = x;
		this.polyY[pointCount] = y;
		this.pointCount++;
	}

	/**
	 * Must be called before building a new polygon, or addPolyPoint would write past the five
	 * slots.
	 */
	private void resetPolygon() {
		this.pointCount = 0;
	}

	// Fills a wide band on one side of the line, reaching far beyond both endpoints.
	private void fillHighlight(Graphics g, DoublePoint p1, DoublePoint p2) {
		g.setColor(getColorWithDefault());
		int w = 0, h = 0;
		resetPolygon();
		// The band runs from p1 + 99(p1 - p2) to p2 + 100(p2 - p1) and extends 1000 times the
		// perpendicular on one side. For p1=(0,0) and p2=(1,0) the corners are (-99,0),
		// (-99,1000), (101,1000) and (101,0).
		addPolyPoint((int) (100.0 * p1.getX() - 99.0 * p2.getX()),
				(int) (100.0 * p1.getY() - 99.0 * p2.getY()));
		addPolyPoint((int) (100.0 * p1.getX() - 99.0 * p2.getX())
				+ (int) (p1.getY() - p2.getY()) * 1000,
				(int) (100.0 * p1.getY() - 99.0 * p2.getY())
				+ (int) (-p1.getX() + p2.getX()) * 1000);
		addPolyPoint((int) (-100.0 * p1.getX() + 101.0 * p2.getX())
				+ (int) (p1.getY() - p2.getY()) * 1000,
				(int) (-100.0 * p1.getY() + 101.0 * p2.getY())
				+ (int) (-p1.getX() + p2.getX()) * 1000);
		addPolyPoint((int) (-100.0 * p1.getX() + 101.0 * p2.getX()),
				(int) (-100.0 * p1.getY() + 101.0 * p2.getY()));
		addPolyPoint((int) (100.0 * p1.getX() - 99.0 * p2.getX()),
				(int) (100.0 * p1.getY() - 99.0 * p2.getY()));
		// The fifth point repeats the first, so only the first four are passed; fillPolygon closes
		// the shape itself.
		g.fillPolygon(polyX, polyY, pointCount - 1);
	}

	/**
	 * Writes only the label, with alpha visibility/9, and only while the element is active.
	 */
	public void paintFadeOut() {
		if (isActiveAtTime()) {
			double fraction = getAppearance().visibility / 9.0;
			if (getAppearance().labeled) {
				PostScriptWriter.writeRgbAlpha("black", fraction);
				PostScriptWriter.writeLabel(labelPoint, element.name, 0, 0);
			}
		}
	}

	public void writePostScript() {
		// Visibility 0 writes nothing; other levels are divided by 9 and passed through fadeValue
		// to get the alpha.
		if (getAppearance().visibility != 0) {
			double fraction = getAppearance().visibility / 9.0;
			double lineSize = getAppearance().lineSize;
			double value = fadeValue(fraction);
			int color = getAppearance().color;
			// The colour table name depends on whether the view is polar.
			String colorIndex = (((ViewPort) view).polar ? "Point" : "Line");
			super.writePostScript();
			PostScriptWriter.writeIndexedRgbAlpha(colorIndex, color, value);
			PostScriptWriter.writeLineWidth(lineSize);
			// With no arrow type a plain segment is written; otherwise drawArrowHeads writes both
			// the line and its heads.
			if (element.arrowType == null) {
				PostScriptWriter.writeSegment(firstPoint, secondPoint);
			} else
				drawArrowHeads();
		}
	}

	/**
	 * The endpoint box grown by 6 pixels on each side, and it always fails while the line is
	 * hidden.
	 */
	private boolean inBoundingBox(int x, int y) {
		double minX = firstPoint.getX() < secondPoint
				.getX() ? firstPoint.getX() : secondPoint.getX();
		double maxX = firstPoint.getX() < secondPoint
				.getX() ? secondPoint.getX() : firstPoint.getX();
		double minY = firstPoint.getY() < secondPoint
				.getY() ? firstPoint.getY() : secondPoint.getY();
		double maxY = firstPoint.getY() < secondPoint
				.getY() ? secondPoint.getY() : firstPoint.getY();
		return x > minX - 6.0 && x < maxX + 6.0 && y > minY - 6.0 && y < maxY + 6.0
				&& visible;
	}

	/**
	 * Needs the normal and length from update, and a rendering handle takes over the test
	 * entirely.
	 */
	public boolean hits(int x, int y) {
		if (handle != null && getAppearance().rendering)
			return handle.containsPoint(x, y);
		// A dot product with the unnormalised normal equals length times the perpendicular
		// distance, so the test below accepts points within 6 pixels of the line.
		double distance = (x - firstPoint.getX()) * normalX
				+ (y - firstPoint.getY()) * normalY;
		distance = distance > 0 ? distance : -distance;
		// The appearance visibility must also exceed the view's direction value for a hit.
		return distance < 6.0 * length && inBoundingBox(x, y)
				&& getAppearance().visibility > ((ViewPort) view)
      .direction;
	}

	/**
	 * Tests only the label box: ascent above and descent below the baseline at labelPoint, with
	 * the text width, plus 5 pixels of slack on every side.
	 */
	public boolean hitsStrict(int x, int y) {
		int xLabel = (int) labelPoint.getX();
		int yLabel = (int) labelPoint.getY();
		int widthOfText = ((PGElement) element).cindy.document.fonts.labelMetrics
				.stringWidth(element.name);
		if (getAppearance().labeled && xLabel - x < 5 && x - xLabel < widthOfText + 5
				&& y - yLabel < ((PGElement) element).cindy.document.fonts.labelDescent + 5
				&& yLabel - y < ((PGElement) element).cindy.document.fonts.labelAscent + 5)
			return true;
		return false;
	}

	public double fractionAt(double x, double y) {
		double crossA = cross(crossingA);
		double crossB = cross(crossingB);
		double crossPoint = crossProduct(x, y);
		// Interpolates linearly by cross values, giving 1 at crossingA and 0 at crossingB. With
		// cross values 0 and 10 and a point at 7.5, f is 0.25; side -1 mirrors this to 0.75,
		// matching the weights used in clipToPort.
		double f = (crossB - crossPoint) / (crossB - crossA);
		if(side == -1){
			f = 1.0 - f;
		}
		return f;
	}

	public void onPress(int x, int y) {
		EuclideanPort euclideanPort = (EuclideanPort) view;
		double eps = 1.0E-7;
		double d2 = euclideanPort.margin - eps;
		double d3 = ((double) view.getPortWidth() - d2 + 2.0 * eps);
		double d4 = ((double) view.getPortHeight() - d2 + 2.0 * eps);
		int width = ((PGElement) element).cindy.document.fonts.labelMetrics
				.stringWidth(element.name);
		// The fraction is clamped to 0..1 before it is stored.
		double fraction = fractionAt(x, y) + offset;
		if (fraction > 1.0)
			fraction = 1.0;
		else if (fraction < 0.0)
			fraction = 0.0;
		labelPosition.setOffset(fraction, bothEndsFree);
		// The label flips to the other side when the cursor's signed normal distance has the
		// opposite sign to dragStart.
		labelPosition.relative = dragStart
				* ((double) (x - firstPoint.getX()) * normalX + (y - firstPoint
						.getY()) * normalY) < 0.0;
		// Recomputes labelPoint with the new offset so that the border check below sees its new
		// position.
		update();
		// Near a border the label snaps to the closer end of the line.
		if (d2 - labelPoint.getX() > -10.0
				|| labelPoint.getX() + width - d3 > -10.0
				|| labelPoint.getY() + ((PGElement) element).cindy.document.fonts.labelDescent
						- d4 > -10.0
				|| d2 - labelPoint.getY()
						+ ((PGElement) element).cindy.document.fonts.labelAscent > -10.0) {
			// For a line clipped at the borders, a label within 10 pixels of any border snaps to
			// the end it is nearer, at 0 or 1; this takes effect on the next update.
			if (!bothEndsFree) {
				double endFraction = fraction < 0.5 ? 0.0 : 1.0;
				labelPosition.setOffset(endFraction, bothEndsFree);
			}
		}
	}

	public void onDrag(int x, int y) {
		offset = 0.0;
		// The signed distance times the normal length, negated for a relative label so that
		// onPress compares it on the label's side.
		dragStart = (x - firstPoint.getX()) * normalX
				+ (y - firstPoint.getY()) * normalY;
		if (labelPosition.relative)
			dragStart *= -1.0;
	}
}
