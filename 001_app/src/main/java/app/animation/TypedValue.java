/*
 * Pairs a value with a kind code so that toString can format it; the code comment lists the kinds.
 * The factories return null for inputs they cannot wrap.
 */
package app.animation;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Complex;

public class TypedValue {
	public Object value;
	// 0: coordinates, 1: AffineMatrix, 2: ComplexMatrix3, 3: Complex, 4: element, 5: algorithm
	public int kind;

	public TypedValue(int kind, Object value) {
		this.kind = kind;
		this.value = value;
	}

	public static TypedValue ofElement(PGElement p) {
		// True for any non-null element, so only a null input gives null.
		if (p instanceof PGElement) {
			return new TypedValue(4, p);
		}
		return null;
	}

	public static TypedValue ofAlgorithm(Element a) {
		if (a instanceof Element) {
			return new TypedValue(5, a);
		}
		return null;
	}

	/**
	 * Flats, conics and NumberElement values all use kind 0, so they print through the value's own
	 * toString.
	 */
	public static TypedValue ofGeometric(PGElement p) {
		if (p instanceof PGFlat) {
			PGFlat f = (PGFlat) p;
			return new TypedValue(0, f.coords);
		}
		if (p instanceof PGConic) {
			PGConic c = (PGConic) p;
			return new TypedValue(0, c.matrix);
		}
		if (p instanceof NumberElement) {
			NumberElement im = (NumberElement) p;
			return new TypedValue(0, im.value);
		}
		return null;
	}

	public String toString() {
		switch (kind) {
		case 0:
			return value.toString();
		case 1:
			return ((AffineMatrix) value).format();
		case 2:
			return ((ComplexMatrix3) value).emptyString();
		case 3:
			return ((Complex) value).toFormattedString();
		case 4:
			return ((PGElement) value).getCoordString();
		case 5:
			// An algorithm prints as its display name followed by its input names in parentheses.
			Element alg = (Element) value;
			return alg.getDisplayName() + "(" + alg.getInputNames() + ")";
		// Unknown kinds print as an empty string.
		default:
			return "";
		}
	}

}
