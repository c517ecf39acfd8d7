/*
 * Base for curve-like views. It provides integer screen buffers sized from the port height, line
 * and outline colors taken from the port's styles, drawing helpers that can add a wider shadow
 * stroke underneath, and a hit test that evaluates the conic in conicA. Subclasses must keep
 * conicA current for hits to match what they draw; ConicArc does this in update. onSizeChanged
 * reallocates the buffers only when the port height changes.
 */
package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.ports.Appearance;

import java.awt.Color;
import java.awt.Graphics;

public abstract class SpecialView extends ViewPortElement {
	public int layer;
	public int index;
	public int[] xs;
	public int[] ys;
	public int[] arrowXs;
	public int[] arrowYs;
	public int[] shadowXs;
	public int[] shadowYs;
	public int[] polyX;
	public int[] polyY;
	public double[] dxs;
	public double[] dys;
	public double[] dzs;
	public double[] dws;
	/**
	 * Scratch objects reused by every hits call to hold the probe points and conic values.
	 */
	private final AffineMatrix tmpA = new AffineMatrix();
	private final AffineMatrix tmpB = new AffineMatrix();
	private final Complex tmpComplexA = new Complex();
	private final Complex tmpComplexB = new Complex();
	/**
	 * The conic that hits evaluates. It is filled by subclasses.
	 */
	public ComplexMatrix3 conicA = new ComplexMatrix3();
	public ComplexMatrix3 conicB = new ComplexMatrix3();
	/**
	 * The length of the current buffers. Zero means they have not been allocated yet.
	 */
	public int bufferSize = 0;

	public SpecialView(PGElement element, ViewPort port) {
		super(element, port);
	}

	public SpecialView() {
	}

	public Color getHighlightColor() {
		Appearance appearance = this.getAppearance();
		return this.element.getColorFor(((ViewPort) this.view).lineStyle, appearance);
	}

	public Color getOutlineColor() {
		Appearance appearance = this.getAppearance();
		return this.element.getSecondaryColorFor(((ViewPort) this.view).polygonStyle, appearance);
	}

	public int getPriority() {
		return 1;
	}

	/**
	 * The buffers follow the port size, so a view being reset (on attach and when the port size
	 * changes) reallocates them.
	 */
	public void resetState() {
		onSizeChanged();
	}

	public void onSizeChanged() {
		// Buffers hold the port height plus 15 entries, so a 400-pixel-high port gives 415. They
		// are replaced only on a change, and their old contents are dropped.
		int size = this.view.getPortHeight() + 15;
		if (size != this.bufferSize) {
			this.bufferSize = size;
			this.xs = new int[size];
			this.ys = new int[size];
			this.arrowXs = new int[size];
			this.arrowYs = new int[size];
			this.shadowXs = new int[size];
			this.shadowYs = new int[size];
			this.polyX = new int[size];
			this.polyY = new int[size];
		}

	}

	/**
	 * When the view can be faded, a stroke one pixel wider is drawn first in the shadow color, so
	 * it shows as a rim around the main stroke.
	 */
	public void drawPolyline(Graphics graphics, Color shadowColor, Color color, int[] xs, int[] ys, int count, int lineSize) {
		if (this.canBeFaded()) {
			graphics.setColor(shadowColor);
			DrawUtils.drawThickPolyline(graphics, xs, ys, count, lineSize + 1);
		}

		graphics.setColor(color);
		DrawUtils.drawThickPolyline(graphics, xs, ys, count, lineSize);
	}

	public void drawShadowedShape(Graphics graphics, Color shadowColor, Color color, double radius, double centerX, double centerY, int lineSize) {
		if (this.canBeFaded()) {
			graphics.setColor(shadowColor);
			DrawUtils.drawThickCircle(graphics, radius, centerX, centerY, lineSize + 1);
		}

		graphics.setColor(color);
		DrawUtils.drawThickCircle(graphics, radius, centerX, centerY, lineSize);
	}

	public boolean hits(int x, int y) {
		// Elements whose visibility is not above the port's direction value never report a hit.
		if (this.getAppearance().visibility <= ((ViewPort) this.view).direction) {
			return false;
		} else {
			// The conic separates two probe points on opposite sides of the cursor
			this.view.handlePress(x - 6, y, this.tmpA);
			this.view.handlePress(x + 6, y, this.tmpB);
			this.tmpComplexA.setMatrixApply(this.conicA, this.tmpA);
			this.tmpComplexB.setMatrixApply(this.conicA, this.tmpB);
			// A negative real part of the ratio means the two values have opposite signs. For
			// example, 3 on the left and −2 on the right gives −1.5, a hit. If the horizontal pair
			// gives no hit, a vertical pair is tried.
			this.tmpComplexA.divide(this.tmpComplexB);
			if (this.tmpComplexA.re < 0.0D && super.visible) {
				return true;
			} else {
				this.view.handlePress(x, y + 6, this.tmpA);
				this.view.handlePress(x, y - 6, this.tmpB);
				this.tmpComplexA.setMatrixApply(this.conicA, this.tmpA);
				this.tmpComplexB.setMatrixApply(this.conicA, this.tmpB);
				this.tmpComplexA.divide(this.tmpComplexB);
				return this.tmpComplexA.re < 0.0D && super.visible;
			}
		}
	}
}
