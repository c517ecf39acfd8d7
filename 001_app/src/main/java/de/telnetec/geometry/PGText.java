package de.telnetec.geometry;

import app.animation.TextElement;

import de.telnetec.algorithms.Text;

/**
 * PGText: text element
 */
public class PGText extends AbstractDockablePG {
	private static String typeName = "PGText";

	public String text = "-";

	public boolean matchesElement(PGElement e) {
		return false;
	}
	
	public boolean isIncidentTo(PGElement e) {
		return false;
	}
	
	public void setText(PGElement object) {
		setText(object.label);
	}

	/**
	 * Setting the text goes to the target and refreshes it. The local text field is not changed
	 * here.
	 */
	public void setText(String label) {
		((Text)target).setText(label);
		target.refresh();
	}

	public String getLabelText() {
		return text;
	}
	
	public String typeCode() {
		return "Text";
	}
	
	/**
	 * Returns the first dependency that is a text element, or null if there is none.
	 */
	public TextElement findTextElement(){
		PGElement elm[] = target.getElements();
		for (int i=0; i<elm.length; i++) {
			PGElement e = elm[i];
			if (e instanceof TextElement)
				return (TextElement) e;
		}
		return null;
	}
}
