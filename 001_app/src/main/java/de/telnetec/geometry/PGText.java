package de.telnetec.geometry;

import app.animation.NumberElement;

import de.telnetec.algorithms.Text;

/**
 * PGText: text element
 */
public class PGText extends AbstractDockablePG {
	private static String typeName = "PGText";

	public String text = "-";

	public boolean isEquivalentTo(PGElement e) {
		return false;
	}
	
	public boolean isIncidentTo(PGElement e) {
		return false;
	}
	
	public void setText(PGElement object) {
		setText(object.name);
	}

	/**
	 * Setting the text parses it into the construction and recomputes it. The local text field is not changed
	 * here.
	 */
	public void setText(String label) {
		((Text)construction).parse(label);
		construction.recompute();
	}

	public String getCoordString() {
		return text;
	}
	
	public String getTypeCode() {
		return "Text";
	}
	
	/**
	 * Returns the first dependency that is a number element, or null if there is none.
	 */
	public NumberElement findTextElement(){
		PGElement elm[] = construction.getInputs();
		for (int i=0; i<elm.length; i++) {
			PGElement e = elm[i];
			if (e instanceof NumberElement)
				return (NumberElement) e;
		}
		return null;
	}
}
