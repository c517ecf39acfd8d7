/*
 * Tests a point against a line with isIncidentTo and phrases the result as a localized message.
 * createOutputs makes one BooleanElement output that starts true and clears result. Each recompute
 * with both inputs defined sets result and ANDs in the test, so the output stays false after any
 * failed check.
 */
package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.util.StringTokenizer;

/**
 * predicate that tests for incidence.
 */
public class PointLineIncidence extends AbstractPredicate {

	public void recompute() {
		boolean independant = !inputs[0].isUndefined() && !inputs[1].isUndefined();
		result = result || independant;
		if (independant) {
			((BooleanElement) outputs[0]).value.value = ((BooleanElement) outputs[0]).value.value
					&& (inputs[0].isIncidentTo(inputs[1]));
		}
	}

	public PGElement[] createOutputs() {
		outputs = new PGElement[1];
		outputs[0] = new BooleanElement();
		result = false;
		outputs[0].construction = this;
		((BooleanElement) outputs[0]).value.value = true;
		return outputs;
	}

	public void setFromList(DefaultSettings list) {
		setInputs(new PGElement[] { (PGElement) list.elementAt(0), (PGElement) list.elementAt(1), });
	}

	/**
	 * support message answers.
	 */
	public String toString() {
		// unsureI until a recompute saw both inputs defined, otherwise incident or notincident
		// according to the output.
		String what = !result ? "unsureI" : ((BooleanElement) outputs[0]).value.value ? "incident"
				: "notincident";
		return formatMessage(what);
	}

	/**
	 * Matches inputs in either order; an argument that is not an AbstractPredicate makes the cast
	 * throw.
	 */
	public boolean equals(Object o) {
		BaseAlgorithm other = (AbstractPredicate) o;
		return (other.inputs[0].equals(inputs[0]) && other.inputs[1].equals(inputs[1]))
				|| (other.inputs[0].equals(inputs[1]) && other.inputs[1].equals(inputs[0]));
	}

	/**
	 * translates and replaces macros.
	 */
	private String formatMessage(String what) {
		PGElement a;
		PGElement b;
		// Whichever input is a PGPoint fills $POINT and the other fills $LINE; if inputs[0] is not
		// a point, inputs[1] becomes $POINT.
		if (inputs[0] instanceof PGPoint) {
			a = inputs[0];
			b = inputs[1];
		} else {
			a = inputs[1];
			b = inputs[0];
		}
		String template = Localizer.translate(what);
		StringTokenizer tk = new StringTokenizer(template, " .,!?", true);
		StringBuffer formatted = new StringBuffer(template.length() + 20);
		while (tk.hasMoreTokens()) {
			String what1 = tk.nextToken();
			if (what1.equals("$POINT")) {
				what1 = a.toString();
			} else if (what1.equals("$LINE")) {
				what1 = b.toString();
			}
			formatted.append(what1);
		}
		return formatted.toString();
	}
}
