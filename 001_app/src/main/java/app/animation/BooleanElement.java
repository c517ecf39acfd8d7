/*
 * A geometry element whose boolean result sits in a ColorChoice that is saved and restored along
 * with the element's own state.
 */
package app.animation;

import de.telnetec.geometry.PGElement;

public class BooleanElement extends PGElement {
	public ColorChoice value = new ColorChoice();
	private static String typeName = "PGBoolean";

	/**
	 * override default impl. to false.
	 */
	public boolean isFreeLabel() {
		return false;
	}

	/**
	 * The value is added after the superclass state, so both travel together in the same vector.
	 */
	public void saveState(SevenLevelVector v) {
		super.saveState(v);
		v.addElement2(value);
	}

	public void restoreState(SevenLevelVector v) {
		super.restoreState(v);
		v.removeElement(value);
	}

}
