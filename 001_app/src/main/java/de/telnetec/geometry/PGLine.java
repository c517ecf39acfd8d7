package de.telnetec.geometry;

import app.animation.Inspector;
import app.animation.ComplexMatrix3;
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
	public void elementAdded(Inspector dlg) {
		if (dlg == null)
			return;
		
		super.elementAdded(dlg);

		// Without an appearance, only the inherited controls are shown.
		if (appearance != null) {
			/* line appearance */
			dlg.addValueItem(this, Inspector.lineSizeValue, typeName);						
			dlg.addInspectorItem(this, Inspector.lineSizeRange, appearance, "LineSize", refreshAction,
					typeName);
			dlg.addValueItem(this, Inspector.overlapValue,
					typeName);
			dlg.addInspectorItem(this, Inspector.overlapRange,
					appearance, "Overlap", refreshAction, typeName);
			dlg.addValueItem(this, Inspector.clippedValue, typeName);
			dlg.addInspectorItem(this, Inspector.clippedToggle,
					appearance, "ClipB", refreshAction, typeName);

			// Adding controls for the point appearance
			if (dlg.isAdvancedMode()) {
				// These rows are registered under the point type name, so they apply to point
				// appearance settings rather than line settings.
				dlg.addValueItem(this, Inspector.pointSizeValue, "PGPoint");
				dlg.addInspectorItem(this, Inspector.pointSizeRange, appearance,
						"PointSize", refreshAction, "PGPoint");
			}

			dlg.addValueItem(this, Inspector.designValue, typeName);
			dlg.addValueItem(this, Inspector.dashingValue, typeName);
			dlg.addInspectorItem(this, Inspector.dashingToggle, appearance, "Dash",
					refreshAction, typeName);
			dlg.addValueItem(this, Inspector.borderLValue, typeName);
			dlg.addInspectorItem(this, Inspector.borderLToggle,
					appearance, "BorderL", refreshAction, typeName);
		}
	}
	
	public String getCoordString() {
		// Suppressed coordinates are shown as a single underscore.
		if (coordsSuppressed) 
			return "_";

		StringBuffer res=new StringBuffer(40);
		
		FormatSettings.appendLine(res, coords);
		return res.toString();
	}

	public String getTypeCode() {
		return "l";
	}

	public boolean isAttachedTo(PGElement elm){
		// Only flat elements in the same context are compared, because the equivalence test uses
		// that context's dual conic (orthogonal lines). An element from another context never counts.
		if (elm instanceof PGFlat && construction.getGeometry() == elm.construction.getGeometry()) {
			ComplexMatrix3 conic = construction.getGeometry().getDualAbsolute();
			return Complex.isNearZeroProduct(coords, ((PGFlat) elm).coords, conic);
		} else
			return false;
	}
}
