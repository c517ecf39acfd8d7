/*
 * Represents a segment as a line with two handle positions. It inherits the line inspector rows
 * and adds arrow and interior-fill rows once an arrow type exists. Equivalence compares the
 * handles, isOnSegment sums triple products of the handles with the line coordinates, and
 * writeSetup appends a setArrowType call.
 */
package de.telnetec.geometry;

import app.animation.Inspector;
import app.animation.AffineMatrix;
import app.animation.Marker2;

import de.telnetec.math.Complex;
import de.telnetec.ports.ArrowType;

import java.io.PrintWriter;

/**
 * PGSegment: element portal for a segment
 */
public class PGSegment extends PGLine implements Marker2 {

	private static String typeName = "PGSegment";

	public void elementAdded(Inspector dlg) {
		if (dlg == null)
			return;

		super.elementAdded(dlg);

		// arrowType stays null until setArrowType runs, so a segment without one shows only the
		// inherited line rows.
		if (arrowType != null) {
			dlg.addValueItem(this, Inspector.arrowsValue,
					typeName);
			dlg.addInspectorItem(this, ArrowType.modeKey,
					arrowType, "Mode", refreshAction, typeName);
			dlg.addInspectorItem(this, ArrowType.typeKey,
					arrowType, "Type", refreshAction, typeName);
			dlg.addValueItem(this, ArrowType.sizeMeta,
					typeName);
			dlg.addInspectorItem(this, ArrowType.sizeRange,
					arrowType, "Size", refreshAction, typeName);
			dlg.addValueItem(this, ArrowType.fractionMeta,
					typeName);
			dlg.addInspectorItem(this, ArrowType.fractionRange,
					arrowType, "Fraction", refreshAction, typeName);

			dlg.addValueItem(this, Inspector.interiorValue,
					typeName);
			dlg.addInspectorItem(this, Inspector.interiorToggle,
					appearance, "Interior", refreshAction, typeName);
			dlg.addValueItem(this, Inspector.fillColorValue,
					typeName);
			dlg.addInspectorItem(this, Inspector.fillColorSelector, appearance,
					"Color2", refreshAction, typeName);
		}

	}

	public boolean isEquivalentTo(PGElement elm) {
		// Handles are compared start to start and end to end, so two segments with swapped
		// endpoints are not equivalent unless their endpoints coincide.
		if (elm instanceof PGSegment)
			return (startHandle.sameAs(((PGSegment) elm).startHandle) &&
			endHandle.sameAs(((PGSegment) elm).endHandle));

		return false;
	}

	public boolean isIncidentTo(PGElement elm) {
		return false;
	}

	/**
	 * Both handles must be set before isEquivalentTo or isOnSegment runs, since both methods read
	 * them.
	 */
	public AffineMatrix startHandle;
	public AffineMatrix endHandle;

	public String getCoordString() {
		return "_";
	}

	
	public void writeSetup(PrintWriter out) {
		super.writeSetup(out);		

		StringBuffer buffer = new StringBuffer();

		// The text after setArrowType comes from arrowType's string form, the same string that
		// setArrowType returns.
		buffer.append(this);
		buffer.append(".setArrowType");
		buffer.append(this.arrowType);		
		buffer.append(";");
		out.println(buffer);
		
		
	}

	public String setArrowType(Complex typ, Complex st, Complex sz, Complex frac) {
		
		// Each real part is truncated to int, so a size of 2.9 becomes 2.
		this.arrowType = new ArrowType((int)typ.re, (int)st.re, (int)sz.re, (int)frac.re);
		
		return arrowType.toString();
	}


	/**
	 * Tests if a point (idealPoint) is on the segment
	 * returns true if yes
	 * @param idealPoint
	 * @return true/false
	 */
	public boolean isOnSegment(AffineMatrix idealPoint) {
		
		// The sum pairs each handle with the line coordinates and with both scratchMatrix and
		// idealPoint; only its real part is tested, and any value below 1e-07, negative ones
		// included, counts as on the segment.
		scratchMatrix.setProduct(this.coords,AffineMatrix.UNIT_Z);
		tmpValue.setTripleProduct(startHandle,this.coords,scratchMatrix);
		tmpOffset.setTripleProduct(startHandle,this.coords,idealPoint);
		tmpValue.add(tmpOffset);
		tmpOffset.setTripleProduct(endHandle,this.coords,scratchMatrix);
		tmpValue.add(tmpOffset);
		tmpOffset.setTripleProduct(endHandle, this.coords,idealPoint);
		tmpValue.add(tmpOffset);
		
		return  (tmpValue.re < 1e-07);

	}
	/**
	 * Scratch values that every isOnSegment call reuses instead of allocating new ones.
	 */
	public Complex tmpValue = new Complex();
	public Complex tmpOffset = new Complex();
	
	public AffineMatrix scratchMatrix = new AffineMatrix();
	
	
	public String getTypeCode() {
		return "S";
	}

}
