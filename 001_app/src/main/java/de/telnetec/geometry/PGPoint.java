/*
 * Represents a point element. It adds point rows to the inspector, and line rows too in advanced
 * mode, picks its drawing color, tests incidence with conics and serves as an anchor for dockable
 * elements. Its visibility follows either a logic button or its construction and inputs.
 */
package de.telnetec.geometry;

import app.animation.Inspector;
import app.animation.ElementStyle;
import app.animation.AffineMatrix;
import app.animation.ViewPort;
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

	public void elementAdded(Inspector dlg) {
		if (dlg == null)
			return;

		super.elementAdded(dlg);

		if (appearance != null) {
			// In advanced mode, line-related rows are added as well; their controls are registered
			// under PGLine's type name, while the overlap and clipping value rows use this class's
			// own.
			if (dlg.isAdvancedMode()) {
				dlg.addValueItemFull("Appearance", 40, 10, 1, "cn",
						this, Inspector.lineSizeValue, "PGLine");
				dlg.addInspectorItemFull("Appearance", 40, 11, 1, "cn",
						this, Inspector.lineSizeRange,	appearance, "LineSize",
								refreshAction, "PGLine");
				dlg.addValueItemFull("Appearance", 50, 10, 1, "cn", this,
						Inspector.overlapValue, typeName);
				dlg.addInspectorItemFull("Appearance", 50, 11, 1, "cn",
						this, Inspector.overlapRange,
						appearance, "Overlap", refreshAction, "PGLine");
				dlg.addValueItemFull("Appearance", 70, 10, 1, "c", this,
						Inspector.clippedValue, typeName);
				dlg.addInspectorItemFull("Appearance", 70, 10, 2, "cn",
						this, Inspector.clippedToggle,
						appearance, "ClipB", refreshAction, "PGLine");
			}

			dlg.addValueItemFull("Appearance", 30, 10, 1, "cn", this,
					Inspector.pointSizeValue, typeName);
			dlg.addInspectorItemFull("Appearance", 30, 11, 1, "cn",
					this, Inspector.pointSizeRange, appearance,
					"PointSize", refreshAction, typeName);
		}
	}

	public Color getColorFor(ElementStyle style, Appearance appearance) {
		// The Mass test comes first, so a selected point with a Mass behaviour still gets the dark
		// color.
		if (attachment instanceof Mass)
			return style.getDarkColorAt(appearance.color, appearance.visibility);
		else if (isSelected())
			return style.getLightColorAt(appearance.color, appearance.visibility);
		else
			return style.getColorAt(appearance.color, appearance.visibility);
	}

	public boolean isPoint() {
		return true;
	}

	public AffineMatrix getDockingPoint(AbstractDockablePG slave) {
		// Returns the point's own coordinate object, not a copy.
		return super.coords;
	}

	public void dock(AbstractDockablePG slave, ViewPort viewport, int x, int y,
			AffineMatrix pt) {
		slave.dockTarget = this;
		// Every element docked on a point gets dock state 1 and a ratio of 0.5.
		slave.setDockState(1);
		slave.dockRatio = 0.5;

		Point p = new Point();
		viewport.hitTest(super.coords, p);

		// The stored offset is the given screen position minus the point's position that hitTest
		// writes into p; a click at (120, 80) on a point at (100, 50) stores (20, 30).
		slave.dockPosition.x = x - p.x;
		slave.dockPosition.y = y - p.y;
	}

	public boolean isIncidentTo(PGElement elm) {
		Complex pt = new Complex();

		if (elm instanceof PGConic) {
			// Incidence with a conic holds when the point makes the conic's equation nearly zero,
			// as PGConic.isIncidentTo tests it the other way round.
			pt.setMatrixApply(((PGConic) elm).matrix, super.coords); 
			return pt.isNearZero();
		}

		return super.isIncidentTo(elm);
	}

	public String getCoordString() {
		if (coordsSuppressed) 
			return "_";

		StringBuffer res=new StringBuffer(40);
		
		FormatSettings.appendPoint(res, coords);
		return res.toString();
	}


	public void updateParentVisibility() {
		// A point under a logic button follows the button state. Otherwise it is visible only if
		// its construction accepts its position and every element it depends on is visible.
		if (primaryLogic != null)
			parentVisible = primaryLogic.state.value;
		else {
			// With no inputs the loop adds nothing, so the acceptsTransform result alone decides
			// visibility.
			parentVisible = construction.acceptsTransform(super.coords);
			PGElement elms[] = construction.getInputs();
			for (int i = 0; i < elms.length; i++)
				parentVisible &= ((PGElement) elms[i]).parentVisible;
		}
	}

	public String getTypeCode() {
		return "P";
	}

}
