package de.telnetec.geometry;

import app.animation.AppearanceRegistry;
import app.animation.ConicMatrix;
import app.animation.FormatSettings;

import de.telnetec.math.Complex;

/**
 * Line portal
 */
public class PGLine extends PGFlat {
	private static String typeName = "PGLine";

	/**
	 * Adds the appearance controls for lines.
	 */
	public void registerAppearance(AppearanceRegistry dlg) {
		if (dlg == null)
			return;
		
		super.registerAppearance(dlg);

		// Without a style, only the inherited controls are shown.
		if (style != null) {
			/* line appearance */
			dlg.register(this, AppearanceRegistry.LINE_COLOR, typeName);						
			dlg.register(this, AppearanceRegistry.LINE_SIZE, style, "LineSize", defaultValue,
					typeName);
			dlg.register(this, AppearanceRegistry.OVERLAP,
					typeName);
			dlg.register(this, AppearanceRegistry.OVERLAP_VALUE,
					style, "Overlap", defaultValue, typeName);
			dlg.register(this, AppearanceRegistry.CLIP_FLAG, typeName);
			dlg.register(this, AppearanceRegistry.CLIP_BORDER,
					style, "ClipB", defaultValue, typeName);

			// Adding controls for the point appearance
			if (viewPort.dimFactor.isEnabled()) {
				// These rows are registered under the point type name, so they apply to point
				// appearance settings rather than line settings.
				dlg.register(this, AppearanceRegistry.POINT_STYLE, "PGPoint");
				dlg.register(this, AppearanceRegistry.POINT_SIZE, style,
						"PointSize", defaultValue, "PGPoint");
			}

			dlg.register(this, AppearanceRegistry.FILL_FLAG, typeName);
			dlg.register(this, AppearanceRegistry.LINE_CAP, typeName);
			dlg.register(this, AppearanceRegistry.DASH, style, "Dash",
					defaultValue, typeName);
			dlg.register(this, AppearanceRegistry.BORDER_FLAG, typeName);
			dlg.register(this, AppearanceRegistry.BORDER_LEFT,
					style, "BorderL", defaultValue, typeName);
		}
	}
	
	public String getLabelText() {
		// A hidden label is shown as a single underscore instead of the coordinates.
		if (labelHidden) 
			return "_";

		StringBuffer res=new StringBuffer(40);
		
		FormatSettings.appendLine(res, position);
		return res.toString();
	}

	public String typeCode() {
		return "l";
	}

	public boolean intersects(PGElement elm){
		// Only flat elements in the same context are compared, because the equivalence test uses
		// that context's conic. An element from another context never counts as intersecting.
		if (elm instanceof PGFlat && target.getContext() == elm.target.getContext()) {
			ConicMatrix conic = target.getContext().getConic();
			return Complex.isEquivalent(position, ((PGFlat) elm).position, conic);
		} else
			return false;
	}
}
