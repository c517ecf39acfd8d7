/*
 * Shows a polygon element as a filled AWT Polygon whose corners are the projected points of the
 * element's vertex list, exports it to PostScript, and hit-tests it by containment. attach reads
 * the vertex count and builds the Polygon with addPoint. update then overwrites those same
 * coordinate slots in place, so attach must come first and the count set there is reused. paint
 * fills and outlines the polygon, with an optional background halo.
 */
package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Appearance;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;

public class PolygonElement extends ViewPortElement {
	public int pointCount;
	public Polygon polygon = new Polygon();
	public Polygon shadowPolygon = new Polygon();
	public Point tmpPoint = new Point();

	public ViewPortElement attach(PGElement element, ViewPort port) {
		super.attach(element, port);
		// The count is read once here. update and writePostScript loop over this many vertices.
		this.pointCount = ((AngleMarkElement) super.element).vertices.size();
		this.polygon.reset();

		for (int index = 0; index < this.pointCount; ++index) {
			this.view.hitTest(((PGFlat) (PGPoint) ((AngleMarkElement) super.element).vertices.elementAt(index)).coords,
					this.tmpPoint);
			this.polygon.addPoint(this.tmpPoint.x, this.tmpPoint.y);
		}

		return this;
	}

	public void update() {
		AngleMarkElement polygonElement = (AngleMarkElement) super.element;
		this.visible = polygonElement.visible && (polygonElement.selectable || ((ViewPort) this.view).redrawPending);

		for (int index = 0; index < this.pointCount; ++index) {
			PGPoint vertex = (PGPoint) polygonElement.vertices.elementAt(index);
			this.view.hitTest(((PGFlat) vertex).coords, this.tmpPoint);
			// The coordinates are written straight into the Polygon's arrays, whose size was fixed
			// by the addPoint calls in attach.
			this.polygon.xpoints[index] = this.tmpPoint.x;
			this.polygon.ypoints[index] = this.tmpPoint.y;
		}

	}

	public int getPriority() {
		return 0;
	}

	public void writePostScript() {
		if (this.isActiveAtTime()) {
			super.writePostScript();
			AngleMarkElement polygonElement = (AngleMarkElement) super.element;
			// The paths are one slot longer than the vertex count, but only pointCount entries are
			// filled and written.
			double[] pathXs = new double[this.pointCount + 1];
			double[] pathYs = new double[this.pointCount + 1];
			DoublePoint screenPoint = new DoublePoint();

			for (int index = 0; index < this.pointCount; ++index) {
				this.view.hitTestAt(((PGFlat) (PGPoint) polygonElement.vertices.elementAt(index)).coords, screenPoint);
				pathXs[index] = screenPoint.getX();
				pathYs[index] = screenPoint.getY();
			}

			Appearance appearance = this.getAppearance();
			double alpha = appearance.visibility / 9.0D;
			int color = appearance.color;
			// The path is filled in the indexed color, the color index is stored as lastgray, and
			// the path is then stroked in black with the same alpha.
			PostScriptWriter.writeIndexedRgbAlpha("Polygon", color, alpha);
			PostScriptWriter.writeRaw(new StringBuffer().append("/lastgray ").append(color).append(" def").toString());
			PostScriptWriter.writeLineWidth(appearance.lineSize);
			PostScriptWriter.writeFillitPath(pathXs, pathYs, this.pointCount);
			PostScriptWriter.writeRgbAlpha("black", alpha);
			PostScriptWriter.writePath(pathXs, pathYs, this.pointCount);
		}

	}

	public Color getHighlightColor() {
		Appearance appearance = this.getAppearance();
		return this.element.getColorFor(((ViewPort) this.view).polygonStyle, appearance);
	}

	public void paint(Graphics graphics) {
		Color outline = this.getBaseColor();
		Color fill = this.getColor();
		// Drawn only when the display element is selected or active at the current time.
		if (this.displayElement.isSelected() || this.isActiveAtTime()) {
			graphics.setColor(fill);
			graphics.fillPolygon(this.polygon);
			if (this.canBeFaded()) {
				graphics.setColor(this.getBackgroundColor());
				// The translations draw background outlines offset by (1,0), (0,1), (−1,0) and
				// (0,−1). They sum to zero, so the real outline is then drawn at the origin on top
				// of this halo.
				graphics.translate(1, 0);
				graphics.drawPolygon(this.polygon);
				graphics.translate(-1, 1);
				graphics.drawPolygon(this.polygon);
				graphics.translate(-1, -1);
				graphics.drawPolygon(this.polygon);
				graphics.translate(1, -1);
				graphics.drawPolygon(this.polygon);
				graphics.translate(0, 1);
				graphics.setColor(outline);
				graphics.drawPolygon(this.polygon);
			} else {
				graphics.setColor(outline);
				graphics.drawPolygon(this.polygon);
			}
		}

	}

	public boolean hits(int x, int y) {
		// A hit needs the point inside the polygon and a visibility above the port's direction
		// value.
		return this.polygon.contains(x, y) && this.getAppearance().visibility > ((ViewPort) this.view).direction;
	}
}
