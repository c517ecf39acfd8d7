/*
 * Tests two elements for equivalence and phrases the answer as a localized message. createOutputs
 * makes a single BooleanElement output that starts true and clears result. Each recompute with
 * both inputs defined sets result and ANDs in the test, so one mismatch keeps the output false.
 */
package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLocus;

import java.util.StringTokenizer;

/**
 * predicate that tests for equality. one of the inputs may be a locus.
 */
public class EqualPoints extends AbstractPredicate {

	public void recompute() {
		boolean independant = !inputs[0].isUndefined() && !inputs[1].isUndefined();
		result = result || independant;
		if (independant) {
			((BooleanElement) outputs[0]).value.value = ((BooleanElement) outputs[0]).value.value
					&& (inputs[0].isEquivalentTo(inputs[1]));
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

	/**
	 * If both entries are loci, locus ends up holding the second one.
	 */
	public void setFromList(DefaultSettings list) {
		setInputs(new PGElement[] { (PGElement) list.elementAt(0), (PGElement) list.elementAt(1), });
		if (((PGElement) list.elementAt(0)) instanceof PGLocus) {
			locus = (PGLocus) list.elementAt(0);
		}
		if (((PGElement) list.elementAt(1)) instanceof PGLocus) {
			locus = (PGLocus) list.elementAt(1);
		}
	}

	/**
	 * support message answers.
	 */
	public String toString() {
		// Message key: unsure until a recompute saw both inputs defined, differs once the output
		// is false, then equals if both inputs are named, otherwise known.
		String what = !result ? "unsure" : (outputs[0] != null && !((BooleanElement) outputs[0]).value.value) ? "differs"
				: (inputs[0].name != null && inputs[1].name != null) ? "equals" : "known";
		return formatMessage(what);
	}

	/**
	 * translates and replaces macros.
	 */
	private String formatMessage(String what) {
		// A named input becomes $A; if inputs[0] is unnamed, the two inputs swap roles.
		int offset = inputs[0].name != null ? 0 : 1;
		PGElement a = inputs[0 + offset];
		PGElement b = inputs[1 - offset];
		String template = Localizer.translate(what);
		// Delimiters come back as tokens, so spacing and punctuation survive and only whole $A or
		// $B words are replaced.
		StringTokenizer tk = new StringTokenizer(template, " .,!?", true);
		StringBuffer formatted = new StringBuffer(template.length() + 20);
		while (tk.hasMoreTokens()) {
			String what1 = tk.nextToken();
			if (what1.equals("$A")) {
				what1 = a.toString();
			} else if (what1.equals("$B")) {
				what1 = b.toString();
			}
			formatted.append(what1);
		}
		return formatted.toString();
	}

}
