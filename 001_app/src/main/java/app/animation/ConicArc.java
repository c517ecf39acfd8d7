/*
 * Keeps a screen-space picture of a conic arc through three defining points, and paints and
 * exports it. update copies the element's conic matrix and tests its determinant. A near-zero
 * value takes the updateArrows path, which builds two straight two-point pieces. Otherwise the
 * matrix is read as a circle: update finds its centre and radius, samples the arc from pointA
 * through pointB to pointC into xs/ys, and places the arrow anchor pairs. attach must run first to
 * size the buffers and create the ArrowPainter, and paint only draws what the last update
 * computed. hits combines the inherited conic test with an angle-range check.
 */
package app.animation;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.ports.ArrowType;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Graphics;

public final class ConicArc extends SpecialView {
	/**
	 * Local copy of the element's conic matrix. update also copies it into the inherited conicA
	 * that the hit test evaluates.
	 */
	private ComplexMatrix3 conic = new ComplexMatrix3();
	private ArcDefinition conicElement;
	/**
	 * Arc sample coordinates in pixels, sized by allocate. These fields hide the same-named arrays
	 * inherited from SpecialView.
	 */
	private int[] xs;
	private int[] ys;
	private int[] segXs = new int[2];
	private int[] segYs = new int[2];
	private int[] arrowXs2 = new int[2];
	private int[] arrowYs2 = new int[2];
	private double[] arcXs;
	private double[] arcYs;
	private int pointCount;
	private DoublePoint center = new DoublePoint();
	private AffineMatrix transform = new AffineMatrix();
	private DoublePoint startPoint = new DoublePoint();
	private DoublePoint midPoint = new DoublePoint();
	private DoublePoint endPoint = new DoublePoint();
	private double radius = 0.0D;
	private double startAngle;
	private double midAngle;
	private double endAngle;
	private double sweep;
	private double segmentCount;
	/**
	 * Either +1 or -1: the sign of the angle change when walking from start to end through the
	 * middle point.
	 */
	private int direction;
	/**
	 * True when the conic's determinant is near zero. In that case the two straight pieces in
	 * segXs/segYs and arrowXs2/arrowYs2 are drawn instead of the arc polyline.
	 */
	private boolean closed;
	private ArrowPainter arrowPainter;
	/**
	 * Arrow anchors as two (tail, tip) pairs. startArrow→endArrow feeds one drawArrow call and
	 * midArrow→midArrowTip the other.
	 */
	private double startArrowX;
	private double startArrowY;
	private double endArrowX;
	private double endArrowY;
	private double midArrowX;
	private double midArrowY;
	private double midArrowTipX;
	private double midArrowTipY;
	private boolean hasStartArrow;
	private boolean hasEndArrow;
	private Complex complexTmp = new Complex();

	public ViewPortElement attach(PGElement element, ViewPort port) {
		super.attach(element, port);
		this.conicElement = (ArcDefinition) element;
		// With the segment count capped at 1000 below, the sampling loop writes at most 1001
		// points, and this buffer holds 1002.
		this.allocate(1000);
		this.arrowPainter = new ArrowPainter(port, this.element);
		return this;
	}

	public void allocate(int capacity) {
		// The two extra slots cover the inclusive end of the sampling loop, which writes
		// segmentCount + 1 points.
		capacity += 2;
		this.xs = new int[capacity];
		this.ys = new int[capacity];
	}

	public void writePostScript() {
		if (this.isActiveAtTime()) {
			// Visibility is scaled by 9 into an alpha, so visibility 9 gives 1.0 and visibility 3
			// gives about 0.33.
			double alpha = this.element.appearance.visibility / 9.0D;
			int color = this.element.appearance.color;
			String kind = "Line";
			super.writePostScript();
			PostScriptWriter.writeIndexedRgbAlpha(kind, color, alpha);
			PostScriptWriter.writeLineWidth(this.element.appearance.lineSize);
			PostScriptWriter.writeStrokedPath(this.arcXs, this.arcYs, this.pointCount);
		}

	}

	public void paint(Graphics graphics) {
		// Nothing is painted unless the element is selected or active at the current time.
		if (this.element.isSelected() || this.isActiveAtTime()) {
			Color color = this.getColor();
			Color background = this.getBackgroundColor();
			if (!this.closed) {
				this.drawPolyline(graphics, background, color, this.xs, this.ys, this.pointCount, this.element.appearance.lineSize);
			} else {
				this.drawPolyline(graphics, background, color, this.segXs, this.segYs, 2, this.element.appearance.lineSize);
				this.drawPolyline(graphics, background, color, this.arrowXs2, this.arrowYs2, 2, this.element.appearance.lineSize);
			}

			// The head of each pair is drawn at its second point, so endArrow and midArrowTip are
			// the tips.
			if (this.hasStartArrow) {
				this.arrowPainter.drawArrow(graphics, this.element.arrowType, this.element.appearance, color, this.startArrowX,
						this.startArrowY, this.endArrowX, this.endArrowY);
			}

			if (this.hasEndArrow) {
				this.arrowPainter.drawArrow(graphics, this.element.arrowType, this.element.appearance, color, this.midArrowX, this.midArrowY,
						this.midArrowTipX, this.midArrowTipY);
			}
		}

	}

	public void updateArrows() {
		// All three defining points are projected to screen coordinates before any distances are
		// taken.
		this.view.hitTestAt(this.conicElement.pointA, this.startPoint);
		this.view.hitTestAt(this.conicElement.pointB, this.midPoint);
		this.view.hitTestAt(this.conicElement.pointC, this.endPoint);
		// Unit vector pointing from the end point toward the start point.
		double dx = this.startPoint.getX() - this.endPoint.getX();
		double dy = this.startPoint.getY() - this.endPoint.getY();
		double length = Math.sqrt(dx * dx + dy * dy);
		double unitX = dx / length;
		double unitY = dy / length;
		// The middle point counts as lying between the ends when it is strictly between them on
		// the x axis or on the y axis. With start (0,0), mid (5,0) and end (10,0), the x product
		// is (-5)(-5) = 25 > 0, so the else branch runs.
		if (!((this.startPoint.getX() - this.midPoint.getX()) * (this.midPoint.getX() - this.endPoint.getX()) > 0.0D)
				&& !((this.startPoint.getY() - this.midPoint.getY()) * (this.midPoint.getY() - this.endPoint.getY()) > 0.0D)) {
			// Middle point outside the segment: two rays leading away from the end points
			this.segXs[0] = (int) this.startPoint.getX();
			this.segYs[0] = (int) this.startPoint.getY();
			// The first piece runs 1000 pixels outward from the start point, away from the end.
			// The second piece runs from 1000 pixels beyond the end point back to the end point.
			this.segXs[1] = (int) (this.startPoint.getX() + 1000.0D * unitX);
			this.segYs[1] = (int) (this.startPoint.getY() + 1000.0D * unitY);
			this.arrowXs2[0] = (int) (this.endPoint.getX() - 1000.0D * unitX);
			this.arrowYs2[0] = (int) (this.endPoint.getY() - 1000.0D * unitY);
			this.arrowXs2[1] = (int) this.endPoint.getX();
			this.arrowYs2[1] = (int) this.endPoint.getY();
			ArrowType arrowType = this.element.arrowType;
			if (arrowType != null && arrowType.getMode() != 0) {
				double fraction = arrowType.getFraction() / 100.0D;
				int mode = arrowType.getMode();
				// In this branch arrows are set only when the fraction is within 0.001 of 0 or 1.
				// The start arrow's tip lies at the fraction along end→start, and its tail at the
				// fraction-2 point, 2·start − end.
				if (this.hasStartArrow = (mode == 2 || mode == 3)
						&& (fraction < 0.001D || fraction > 0.999D)) {
					this.endArrowX = (1.0D - fraction) * this.endPoint.getX() + fraction * this.startPoint.getX();
					this.endArrowY = (1.0D - fraction) * this.endPoint.getY() + fraction * this.startPoint.getY();
					if (fraction < 0.5D) {
						fraction = 2.0D;
					} else {
						fraction = 2.0D;
					}
					this.startArrowX = (1.0D - fraction) * this.endPoint.getX() + fraction * this.startPoint.getX();
					this.startArrowY = (1.0D - fraction) * this.endPoint.getY() + fraction * this.startPoint.getY();
				}

				if (this.hasEndArrow = (mode == 1 || mode == 3)
						&& (fraction < 0.001D || fraction > 0.999D)) {
					this.midArrowTipX = (1.0D - fraction) * this.startPoint.getX() + fraction * this.endPoint.getX();
					this.midArrowTipY = (1.0D - fraction) * this.startPoint.getY() + fraction * this.endPoint.getY();
					double factor;
					if (fraction < 0.5D) {
						factor = 2.0D;
					} else {
						factor = 2.0D;
					}
					this.midArrowX = (1.0D - factor) * this.startPoint.getX() + factor * this.endPoint.getX();
					this.midArrowY = (1.0D - factor) * this.startPoint.getY() + factor * this.endPoint.getY();
				}
			}
		} else {
			// Middle point between the end points: the segment itself
			this.segXs[0] = (int) this.startPoint.getX();
			this.segYs[0] = (int) this.startPoint.getY();
			this.segXs[1] = (int) this.endPoint.getX();
			this.segYs[1] = (int) this.endPoint.getY();
			this.arrowXs2[0] = (int) this.startPoint.getX();
			this.arrowYs2[0] = (int) this.startPoint.getY();
			this.arrowXs2[1] = (int) this.endPoint.getX();
			this.arrowYs2[1] = (int) this.endPoint.getY();
			ArrowType arrowType = this.element.arrowType;
			if (arrowType != null && arrowType.getMode() != 0) {
				double fraction = arrowType.getFraction() / 100.0D;
				int mode = arrowType.getMode();
				// The tip sits at the fraction along end→start, and the tail at the start point
				// mirrored through the end. With start (0,0), end (10,0) and fraction 0.25, the
				// arrow runs from (20,0) to (7.5,0) and points toward the start.
				if (this.hasStartArrow = mode == 2 || mode == 3) {
					this.endArrowX = (1.0D - fraction) * this.endPoint.getX() + fraction * this.startPoint.getX();
					this.endArrowY = (1.0D - fraction) * this.endPoint.getY() + fraction * this.startPoint.getY();
					this.startArrowX = 2.0D * this.endPoint.getX() - this.startPoint.getX();
					this.startArrowY = 2.0D * this.endPoint.getY() - this.startPoint.getY();
				}

				// The tip sits at the fraction along start→end, and the tail at 2·start − end.
				// With the same numbers, the arrow runs from (-10,0) to (2.5,0) and points toward
				// the end.
				if (this.hasEndArrow = mode == 1 || mode == 3) {
					this.midArrowTipX = (1.0D - fraction) * this.startPoint.getX() + fraction * this.endPoint.getX();
					this.midArrowTipY = (1.0D - fraction) * this.startPoint.getY() + fraction * this.endPoint.getY();
					this.midArrowX = 2.0D * this.startPoint.getX() - this.endPoint.getX();
					this.midArrowY = 2.0D * this.startPoint.getY() - this.endPoint.getY();
				}
			}
		}

	}

	public void update() {
		// Visible only if the element is visible and either selectable or a redraw is pending on
		// the port.
		this.visible = this.element.visible && (this.element.selectable || ((ViewPort) this.view).redrawPending);
		this.conic.copyFrom(((PGConic) this.element).matrix);
		this.complexTmp.setDeterminant(this.conic);
		super.conicA.copyFrom(this.conic);
		this.closed = this.complexTmp.isNearZero();
		// Both flags are cleared on every update, so a branch that sets no arrow leaves no stale
		// arrow from an earlier frame.
		this.hasStartArrow = false;
		this.hasEndArrow = false;
		if (this.closed) {
			// Degenerate conic: drawn as straight pieces
			this.updateArrows();
		} else {
			// The centre is read from the matrix as a circle x²+y²+2·re02·x+2·re12·y+re22. The
			// radius squared is the conic's value at the centre divided by re00, made positive.
			// For centre (3,4) and radius 5 (re02 −3, re12 −4, re22 0), the sum is 25 − 18 − 32 =
			// −25, giving 25 and a radius of 5 before scaling.
			double centerX = -this.conic.re02 / this.conic.re00;
			double centerY = -this.conic.re12 / this.conic.re11;
			double radiusSquared = this.conic.re00 * (centerX * centerX + centerY * centerY) + 2.0D * this.conic.re02 * centerX
					+ 2.0D * this.conic.re12 * centerY + this.conic.re22;
			radiusSquared /= this.conic.re00;
			radiusSquared = radiusSquared <= 0.0D ? -radiusSquared : radiusSquared;
			this.radius = Math.sqrt(radiusSquared);
			// Multiplying by the port's scale turns the radius into pixels, matching the projected
			// centre.
			this.radius *= ((EuclideanPort) this.view).scale;
			this.transform.setReal(centerX, centerY, 1.0D);
			this.view.hitTestAt(this.transform, this.center);
			this.view.hitTestAt(this.conicElement.pointA, this.startPoint);
			this.view.hitTestAt(this.conicElement.pointB, this.midPoint);
			this.view.hitTestAt(this.conicElement.pointC, this.endPoint);
			// atan2(dx, dy) measures angles from the +y axis toward +x. That is why points are
			// later rebuilt as centre + r·(sin, cos).
			this.startAngle = Math.atan2(this.startPoint.getX() - this.center.getX(), this.startPoint.getY() - this.center.getY());
			this.midAngle = Math.atan2(this.midPoint.getX() - this.center.getX(), this.midPoint.getY() - this.center.getY());
			this.endAngle = Math.atan2(this.endPoint.getX() - this.center.getX(), this.endPoint.getY() - this.center.getY());
			this.pointCount = 0;
			// The product is positive when the middle angle is not numerically between start and
			// end. The walk then runs the other way. For start 0, mid 1 and end 2, the product is
			// −2, giving direction +1. For mid 3, the product is 6, giving direction −1.
			this.direction = (this.endAngle - this.startAngle) * (this.startAngle - this.midAngle)
					* (this.endAngle - this.midAngle) > 0.0D ? -1 : 1;
			double angle = this.startAngle;
			// The end angle is moved by a full turn when needed, so that end − start has the
			// walk's sign. For start 0, end 2 and direction −1, the end becomes about −4.28.
			this.endAngle = (this.endAngle - this.startAngle) * this.direction > 0.0D ? this.endAngle
					: this.endAngle + (double) this.direction * 2.0D * Math.PI;
			this.sweep = this.endAngle - this.startAngle;
			// The segment count grows with the square root of the pixel radius and with the sweep,
			// truncated and capped at 1000. A radius of 100 and a sweep of π give 94 segments.
			this.segmentCount = (int) (3.0D * Math.sqrt(this.radius) * Math.abs(this.sweep));
			if (this.segmentCount > 1000.0D) {
				this.segmentCount = 1000.0D;
			}

			double step = this.sweep / this.segmentCount;

			// The inclusive bound yields segmentCount + 1 points, the first at the start angle and
			// the last at the adjusted end angle.
			for (int segment = 0; (double) segment <= this.segmentCount; ++segment) {
				double x = this.center.getX() + this.radius * Math.sin(angle);
				double y = this.center.getY() + this.radius * Math.cos(angle);
				angle += step;
				this.xs[this.pointCount] = (int) x;
				this.ys[this.pointCount++] = (int) y;
			}

			ArrowType arrowType = this.element.arrowType;
			if (arrowType != null && arrowType.getMode() != 0) {
				int size = arrowType.getSize();
				double fraction = arrowType.getFraction() / 100.0D;
				int mode = arrowType.getMode();
				// The tail angle offset is about half the arrow size measured along the arc,
				// capped at 1 radian. With size 10 and radius 100 it is about 0.157 rad. Giving it
				// the sweep's sign keeps the tail behind the tip in walking order.
				double offset = 0.5D * (double) size * Math.PI / this.radius;
				if (offset > 1.0D) {
					offset = 1.0D;
				}

				if (offset * this.sweep < 0.0D) {
					offset = -offset;
				}

				// On the arc, modes 1 and 3 set this arrow. It sits at the fraction along
				// start→end and points in the walking direction.
				if (this.hasStartArrow = mode == 1 || mode == 3) {
					double arrowAngle = (1.0D - fraction) * this.startAngle + fraction * this.endAngle;
					this.startArrowX = this.center.getX() + this.radius * Math.sin(arrowAngle - offset);
					this.startArrowY = this.center.getY() + this.radius * Math.cos(arrowAngle - offset);
					this.endArrowX = this.center.getX() + this.radius * Math.sin(arrowAngle);
					this.endArrowY = this.center.getY() + this.radius * Math.cos(arrowAngle);
				}

				// Modes 2 and 3 set this arrow. It sits at the fraction measured back from the
				// end, and its tail is ahead of the tip, so it points back toward the start.
				if (this.hasEndArrow = mode == 2 || mode == 3) {
					double arrowAngle = fraction * this.startAngle + (1.0D - fraction) * this.endAngle;
					this.midArrowX = this.center.getX() + this.radius * Math.sin(arrowAngle + offset);
					this.midArrowY = this.center.getY() + this.radius * Math.cos(arrowAngle + offset);
					this.midArrowTipX = this.center.getX() + this.radius * Math.sin(arrowAngle);
					this.midArrowTipY = this.center.getY() + this.radius * Math.cos(arrowAngle);
				}
			}

		}
	}

	public void refresh() {
		// Fresh 100-slot buffers. writePostScript strokes pointCount entries from them.
		this.arcXs = new double[100];
		this.arcYs = new double[100];
	}

	public boolean hits(int x, int y) {
		// A point must first pass the inherited conic-crossing test. It is then kept only if its
		// angle from the centre falls strictly between the start and end angles.
		if (!super.hits(x, y)) {
			return false;
		} else {
			// The angle must lie between start and end, tried also shifted by a full turn
			double angle = Math.atan2(x - this.center.getX(), y - this.center.getY());
			if ((this.startAngle - angle) * (angle - this.endAngle) > 0.0D) {
				return true;
			} else {
				// Because the end angle may have been moved by a full turn, the cursor angle is
				// retried at −2π and then at +2π from its original value.
				angle -= 6.283185307179586D;
				if ((this.startAngle - angle) * (angle - this.endAngle) > 0.0D) {
					return true;
				} else {
					angle += 12.566370614359172D;
					return (this.startAngle - angle) * (angle - this.endAngle) > 0.0D;
				}
			}
		}
	}
}
