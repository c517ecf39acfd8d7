package de.telnetec.geometry;

import app.animation.AppearanceRegistry;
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

	public void registerAppearance(AppearanceRegistry dlg) {
		if (dlg == null)
			return;

		super.registerAppearance(dlg);

		if (arrowType != null) {
			dlg.register(this, AppearanceRegistry.ARROW,
					typeName);
			dlg.register(this, arrowType.MODE,
					arrowType, "Mode", defaultValue, typeName);
			dlg.register(this, arrowType.TYPE,
					arrowType, "Type", defaultValue, typeName);
			dlg.register(this, arrowType.SIZE_LABEL,
					typeName);
			dlg.register(this, arrowType.SIZE,
					arrowType, "Size", defaultValue, typeName);
			dlg.register(this, arrowType.FRACTION_LABEL,
					typeName);
			dlg.register(this, arrowType.FRACTION,
					arrowType, "Fraction", defaultValue, typeName);

			dlg.register(this, AppearanceRegistry.SEGMENT_FILL,
					typeName);
			dlg.register(this, AppearanceRegistry.INTERIOR,
					style, "Interior", defaultValue, typeName);
			dlg.register(this, AppearanceRegistry.SHOW_LABEL,
					typeName);
			dlg.register(this, AppearanceRegistry.COLOR2, style,
					"Color2", defaultValue, typeName);
		}

	}

	/**
	 * Segments match only when both handles agree in the same order, so a reversed copy does not
	 * match.
	 */
	public boolean matchesElement(PGElement elm) {
		if (elm instanceof PGSegment)
			return (startHandle.sameAs(((PGSegment) elm).startHandle) &&
			endHandle.sameAs(((PGSegment) elm).endHandle));

		return false;
	}

	public boolean isIncidentTo(PGElement elm) {
		return false;
	}

	public AffineMatrix startHandle;
	public AffineMatrix endHandle;

	public String getLabelText() {
		return "_";
	}

	
	public void writeAttributes(PrintWriter out) {
		super.writeAttributes(out);		

		StringBuffer buffer = new StringBuffer();

		buffer.append(this);
		buffer.append(".setArrowType");
		buffer.append(this.arrowType);		
		buffer.append(";");
		out.println(buffer);
		
		
	}

	/**
	 * Each argument is reduced to the integer part of its real component, for example 2.7 becomes
	 * 2.
	 */
	public String setArrowType(Complex typ, Complex st, Complex sz, Complex frac) {
		
		this.arrowType = new ArrowType((int)typ.real, (int)st.real, (int)sz.real, (int)frac.real);
		
		return arrowType.toString();
	}


	/**
	 * Tests if a point (idealPoint) is on the segment
	 * returns true if yes
	 * @param idealPoint
	 * @return true/false
	 */
	public boolean isOnSegment(AffineMatrix idealPoint) {
		
		// Sums four triple products of the handles and the line, using the test point and a point
		// derived from the line. The point counts as on the segment when the real part of the sum
		// is below 1e-7.
		scratchMatrix.combine(this.position,AffineMatrix.IDENTITY);
		tmpValue.setTripleProduct(startHandle,this.position,scratchMatrix);
		tmpOffset.setTripleProduct(startHandle,this.position,idealPoint);
		tmpValue.add(tmpOffset);
		tmpOffset.setTripleProduct(endHandle,this.position,scratchMatrix);
		tmpValue.add(tmpOffset);
		tmpOffset.setTripleProduct(endHandle, this.position,idealPoint);
		tmpValue.add(tmpOffset);
		
		return  (tmpValue.real < 1e-07);

	}
	/**
	 * Scratch values shared between calls, so isOnSegment is not reentrant.
	 */
	public Complex tmpValue = new Complex();
	public Complex tmpOffset = new Complex();
	
	public AffineMatrix scratchMatrix = new AffineMatrix();
	
	
	public String typeCode() {
		return "S";
	}

}
