package de.telnetec.geometry;

import app.animation.AppearanceRegistry;
import app.animation.ElementStyle;
import app.animation.AffineMatrix;
import app.animation.ViewPort;
import app.animation.ScreenPoint;
import app.animation.FormatSettings;

import de.telnetec.animations.Mass;
import de.telnetec.math.Complex;
import de.telnetec.ports.Appearance;

import java.awt.Color;
import java.awt.Point;

/**
 * PGPoint: portal for a point element
 */
public class PGPoint extends PGFlat {
	private static String typeName = "PGPoint";

	public void registerAppearance(AppearanceRegistry dlg) {
		if (dlg == null)
			return;

		super.registerAppearance(dlg);

		if (style != null) {
			// Line controls are added to a point only while the dimension factor is enabled. They
			// are registered under the line type so they edit line appearance.
			if (viewPort.dimFactor.isEnabled()) {
				dlg.register("Appearance", 40, 10, 1, "cn",
						this, AppearanceRegistry.LINE_COLOR, "PGLine");
				dlg.register("Appearance", 40, 11, 1, "cn",
						this, AppearanceRegistry.LINE_SIZE,	style, "LineSize",
								defaultValue, "PGLine");
				dlg.register("Appearance", 50, 10, 1, "cn", this,
						AppearanceRegistry.OVERLAP, typeName);
				dlg.register("Appearance", 50, 11, 1, "cn",
						this, AppearanceRegistry.OVERLAP_VALUE,
						style, "Overlap", defaultValue, "PGLine");
				dlg.register("Appearance", 70, 10, 1, "c", this,
						AppearanceRegistry.CLIP_FLAG, typeName);
				dlg.register("Appearance", 70, 10, 2, "cn",
						this, AppearanceRegistry.CLIP_BORDER,
						style, "ClipB", defaultValue, "PGLine");
			}

			dlg.register("Appearance", 30, 10, 1, "cn", this,
					AppearanceRegistry.POINT_STYLE, typeName);
			dlg.register("Appearance", 30, 11, 1, "cn",
					this, AppearanceRegistry.POINT_SIZE, style,
					"PointSize", defaultValue, typeName);
		}
	}

	/**
	 * Priority order is mass animation first, then highlight, then the normal color.
	 */
	public Color pickColor(ElementStyle style, Appearance appearance) {
		if (animation instanceof Mass)
			return style.massColor(appearance.color, appearance.intensity);
		else if (isHighlighted())
			return style.selectedColor(appearance.color, appearance.intensity);
		else
			return style.normalColor(appearance.color, appearance.intensity);
	}

	public boolean isPoint() {
		return true;
	}

	public AffineMatrix getMatrix(AbstractDockablePG slave) {
		return super.position;
	}

	public void snapTo(AbstractDockablePG slave, ViewPort viewport, int x, int y,
			AffineMatrix pt) {
		// Docks the slave at the middle (factor 0.5) of this point. The offset is the click
		// position minus the point's screen position, so the slave keeps its pixel distance, for
		// example a click at (110, 50) over a point at (100, 40) gives (10, 10).
		slave.owner = this;
		slave.setIndex(1);
		slave.factor = 0.5;

		Point p = new Point();
		viewport.hitTest(super.position, p);

		slave.offset.x = x - p.x;
		slave.offset.y = y - p.y;
	}

	public boolean isIncidentTo(PGElement elm) {
		Complex pt = new Complex();

		if (elm instanceof PGConic) {
			// Incidence with a conic holds when the point makes the conic's equation exactly zero.
			// No tolerance is applied here.
			pt.setConicValue(((PGConic) elm).conicMatrix, super.position); 
			return pt.isZero();
		}

		return super.isIncidentTo(elm);
	}

	public String getLabelText() {
		if (labelHidden) 
			return "_";

		StringBuffer res=new StringBuffer(40);
		
		FormatSettings.appendPoint(res, position);
		return res.toString();
	}


	public void updateVisibility() {
		// A point under a logic button follows the button state. Otherwise it is visible only if
		// its target contains it and every element it depends on is visible.
		if (logic != null)
			visible = logic.state.value;
		else {
			visible = target.containsPoint(super.position);
			PGElement elms[] = target.getElements();
			for (int i = 0; i < elms.length; i++)
				visible &= ((PGElement) elms[i]).visible;
		}
	}

	public String typeCode() {
		// Points projected outside the screen report "Scr" instead of "P".
		if (projection instanceof ScreenPoint)
			if (!(((ScreenPoint) projection).inScreen))
				return "Scr";

		return "P";
	}

}
