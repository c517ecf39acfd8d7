/*
 * Draws an arrowhead onto an AWT Graphics for one line piece. drawArrow stores the appearance and
 * arrow style, turns the from/to points into a unit direction and puts the head's base 2·size
 * behind the tip, then calls drawArrowHead. drawArrowHead picks the outline from the style's type
 * and the stroke weight from the appearance's line size. drawArrowHead reads lineSize from the
 * appearance field, so drawArrow must have set that field first. The xBuf/yBuf arrays are shared
 * by every call as scratch vertex storage.
 */
package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.ArrowType;

import java.awt.Color;
import java.awt.Graphics;

public class ArrowPainter {
	/**
	 * Scratch vertex storage overwritten on each polygon draw. Types 1 and 2 use three slots and
	 * type 3 uses all four.
	 */
	private int[] xBuf = new int[] { 0, 0, 0, 0 };
	private int[] yBuf = new int[] { 0, 0, 0, 0 };
	/**
	 * Assigned on every drawArrow call. drawArrowHead reads lineSize from it, so it stays null
	 * until drawArrow has run once.
	 */
	public Appearance appearance;
	public ArrowType arrow;
	public ViewPort context;
	public PGElement element;

	public ArrowPainter(ViewPort context, PGElement element) {
		this.context = context;
		this.element = element;
	}

	/**
	 * tip is where the head points, base is the point on the shaft where the head reaches full
	 * width, dir is the unit direction toward the tip, and size is the half-width of the head in
	 * pixels.
	 */
	public void drawArrowHead(Graphics graphics, double tipX, double tipY, double baseX, double baseY, double dirX, double dirY, int type, int size,
			Color color) {
		int lineSize = this.appearance.lineSize;
		Color highlight = ((ViewPort) this.context).theme.getHighlight();
		// Line sizes 2 and 3 shift the tip and base forward along the direction by that many
		// pixels. Any other size leaves them where they are.
		if (lineSize == 2) {
			tipX += 2.0D * dirX;
			tipY += 2.0D * dirY;
			baseX += 2.0D * dirX;
			baseY += 2.0D * dirY;
		}

		if (lineSize == 3) {
			tipX += 3.0D * dirX;
			tipY += 3.0D * dirY;
			baseX += 3.0D * dirX;
			baseY += 3.0D * dirY;
		}

		// The side vector (dirY, -dirX) times size gives the corners beside the base, and stepping
		// a further size back gives the rear corners. With base (100,50), dir (1,0) and size 5,
		// left/right are (100,45)/(100,55) and backLeft/backRight are (95,45)/(95,55).
		double backLeftX = baseX + (double) size * dirY - (double) size * dirX;
		double backLeftY = baseY - (double) size * dirX - (double) size * dirY;
		double backRightX = baseX - (double) size * dirY - (double) size * dirX;
		double backRightY = baseY + (double) size * dirX - (double) size * dirY;
		// The int casts truncate toward zero, so the side corners can be up to a pixel off the
		// exact geometry.
		int leftX = (int) (baseX + (double) size * dirY);
		int leftY = (int) (baseY - (double) size * dirX);
		int rightX = (int) (baseX - (double) size * dirY);
		int rightY = (int) (baseY + (double) size * dirX);
		int pointX = (int) tipX;
		int pointY = (int) tipY;
		// Type 0 draws an open V of two strokes. Type 1 draws a triangle filled with the
		// background and outlined. Type 2 draws a solid triangle. Type 3 draws a solid four-point
		// dart. Any other type draws nothing.
		switch (type) {
			case 0 :
				// For type 0, any line size other than 1, 2 or 3 falls to the default and draws
				// nothing.
				switch (lineSize) {
					case 1 :
						// When the element is selected, a halo in the theme highlight is drawn
						// first, with copies shifted one pixel in the four axis directions. The
						// plain strokes are then drawn on top in the given color.
						if (this.element.isSelected()) {
							graphics.setColor(highlight);
							graphics.drawLine(pointX, pointY, leftX, leftY);
							graphics.drawLine(pointX - 1, pointY, leftX - 1, leftY);
							graphics.drawLine(pointX + 1, pointY, leftX + 1, leftY);
							graphics.drawLine(pointX, pointY - 1, leftX, leftY - 1);
							graphics.drawLine(pointX, pointY + 1, leftX, leftY + 1);
							graphics.drawLine(pointX, pointY, rightX, rightY);
							graphics.drawLine(pointX - 1, pointY, rightX - 1, rightY);
							graphics.drawLine(pointX + 1, pointY, rightX + 1, rightY);
							graphics.drawLine(pointX, pointY - 1, rightX, rightY - 1);
							graphics.drawLine(pointX, pointY + 1, rightX, rightY + 1);
						}

						graphics.setColor(color);
						graphics.drawLine(pointX, pointY, leftX, leftY);
						graphics.drawLine(pointX, pointY, rightX, rightY);
						return;
					case 2 :
						// Sizes 2 and 3 produce identical output. The halo uses two-pixel offsets,
						// and the strokes are thickened by a plus-shaped set of one-pixel copies.
						if (this.element.isSelected()) {
							graphics.setColor(highlight);
							graphics.drawLine(pointX - 2, pointY, leftX - 2, leftY);
							graphics.drawLine(pointX + 2, pointY, leftX + 2, leftY);
							graphics.drawLine(pointX, pointY - 2, leftX, leftY - 2);
							graphics.drawLine(pointX, pointY + 2, leftX, leftY + 2);
							graphics.drawLine(pointX - 2, pointY, rightX - 2, rightY);
							graphics.drawLine(pointX + 2, pointY, rightX + 2, rightY);
							graphics.drawLine(pointX, pointY - 2, rightX, rightY - 2);
							graphics.drawLine(pointX, pointY + 2, rightX, rightY + 2);
						}

						graphics.setColor(color);
						graphics.drawLine(pointX, pointY, leftX, leftY);
						graphics.drawLine(pointX - 1, pointY, leftX - 1, leftY);
						graphics.drawLine(pointX + 1, pointY, leftX + 1, leftY);
						graphics.drawLine(pointX, pointY - 1, leftX, leftY - 1);
						graphics.drawLine(pointX, pointY + 1, leftX, leftY + 1);
						graphics.drawLine(pointX, pointY, rightX, rightY);
						graphics.drawLine(pointX - 1, pointY, rightX - 1, rightY);
						graphics.drawLine(pointX + 1, pointY, rightX + 1, rightY);
						graphics.drawLine(pointX, pointY - 1, rightX, rightY - 1);
						graphics.drawLine(pointX, pointY + 1, rightX, rightY + 1);
						return;
					case 3 :
						if (this.element.isSelected()) {
							graphics.setColor(highlight);
							graphics.drawLine(pointX - 2, pointY, leftX - 2, leftY);
							graphics.drawLine(pointX + 2, pointY, leftX + 2, leftY);
							graphics.drawLine(pointX, pointY - 2, leftX, leftY - 2);
							graphics.drawLine(pointX, pointY + 2, leftX, leftY + 2);
							graphics.drawLine(pointX - 2, pointY, rightX - 2, rightY);
							graphics.drawLine(pointX + 2, pointY, rightX + 2, rightY);
							graphics.drawLine(pointX, pointY - 2, rightX, rightY - 2);
							graphics.drawLine(pointX, pointY + 2, rightX, rightY + 2);
						}

						graphics.setColor(color);
						graphics.drawLine(pointX, pointY, leftX, leftY);
						graphics.drawLine(pointX - 1, pointY, leftX - 1, leftY);
						graphics.drawLine(pointX + 1, pointY, leftX + 1, leftY);
						graphics.drawLine(pointX, pointY - 1, leftX, leftY - 1);
						graphics.drawLine(pointX, pointY + 1, leftX, leftY + 1);
						graphics.drawLine(pointX, pointY, rightX, rightY);
						graphics.drawLine(pointX - 1, pointY, rightX - 1, rightY);
						graphics.drawLine(pointX + 1, pointY, rightX + 1, rightY);
						graphics.drawLine(pointX, pointY - 1, rightX, rightY - 1);
						graphics.drawLine(pointX, pointY + 1, rightX, rightY + 1);
						return;
					default :
						return;
				}
			case 1 :
				this.xBuf[0] = leftX;
				this.yBuf[0] = leftY;
				this.xBuf[1] = (int) tipX;
				this.yBuf[1] = (int) tipY;
				this.xBuf[2] = rightX;
				this.yBuf[2] = rightY;
				// Filling with the theme background first hides whatever lies under the triangle
				// before the outline is drawn in the arrow color.
				graphics.setColor(((ViewPort) this.context).theme.getBackground());
				graphics.fillPolygon(this.xBuf, this.yBuf, 3);
				graphics.setColor(color);
				graphics.drawPolygon(this.xBuf, this.yBuf, 3);
				// The four translations draw extra outlines at one-pixel offsets. They add up to
				// zero, so the Graphics origin is back at (0,0) when the block ends.
				if (lineSize > 1) {
					graphics.translate(0, 1);
					graphics.drawPolygon(this.xBuf, this.yBuf, 3);
					graphics.translate(1, -1);
					graphics.drawPolygon(this.xBuf, this.yBuf, 3);
					graphics.translate(-1, -1);
					graphics.drawPolygon(this.xBuf, this.yBuf, 3);
					graphics.translate(1, 1);
					graphics.drawPolygon(this.xBuf, this.yBuf, 3);
					graphics.translate(-1, 0);
				}
				break;
			case 2 :
				this.xBuf[0] = leftX;
				this.yBuf[0] = leftY;
				this.xBuf[1] = (int) tipX;
				this.yBuf[1] = (int) tipY;
				this.xBuf[2] = rightX;
				this.yBuf[2] = rightY;
				// No color is set here, so the fill uses whatever color the Graphics currently
				// has.
				graphics.fillPolygon(this.xBuf, this.yBuf, 3);
				break;
			case 3 :
				// The vertices run rear-left, tip, rear-right, then the base. Because the base
				// lies ahead of the rear corners, it forms a notch: with the numbers above the
				// polygon is (95,45), tip, (95,55), (100,50).
				this.xBuf[0] = (int) backLeftX;
				this.yBuf[0] = (int) backLeftY;
				this.xBuf[1] = (int) tipX;
				this.yBuf[1] = (int) tipY;
				this.xBuf[2] = (int) backRightX;
				this.yBuf[2] = (int) backRightY;
				this.xBuf[3] = (int) baseX;
				this.yBuf[3] = (int) baseY;
				graphics.fillPolygon(this.xBuf, this.yBuf, 4);
		}

	}

	/**
	 * Draws nothing when the arrow is null or its mode is 0. The head always points toward
	 * (toX,toY).
	 */
	public void drawArrow(Graphics graphics, ArrowType arrow, Appearance appearance, Color color, double fromX, double fromY, double toX, double toY) {
		this.appearance = appearance;
		this.arrow = arrow;
		if (this.arrow != null && this.arrow.getMode() != 0) {
			int size = this.arrow.getSize();
			int type = this.arrow.getType();
			double dx = toX - fromX;
			double dy = toY - fromY;
			double length = Math.sqrt(dx * dx + dy * dy);
			double dirX = dx / length;
			double dirY = dy / length;
			// For from (0,0), to (100,0) and size 5, the direction is (1,0) and the base lands at
			// (90,0), 10 pixels behind the tip.
			double baseX = toX - 2.0D * (double) size * dirX;
			double baseY = toY - 2.0D * (double) size * dirY;
			this.drawArrowHead(graphics, toX, toY, baseX, baseY, dirX, dirY, type, size, color);
		}

	}
}
