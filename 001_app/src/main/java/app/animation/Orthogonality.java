/*
 * Tests two elements with isAttachedTo and reports the answer as a plain key. The output starts
 * true in createOutputs, and each recompute with both inputs defined sets result and ANDs in the
 * test.
 */
package app.animation;

import de.telnetec.geometry.PGElement;

/**
 * predicate that tests for orthogonality.
 */
public class Orthogonality extends AbstractPredicate {

	public void recompute() {
		boolean independant = !inputs[0].isUndefined() && !inputs[1].isUndefined();
		result = result || independant;
		if (independant) {
			((BooleanElement) outputs[0]).value.value = ((BooleanElement) outputs[0]).value.value
					&& (inputs[0].isAttachedTo(inputs[1]));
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
		// Returns the key itself, without translation: unsureI until both inputs were defined
		// once, then orthogonal or notorthogonal by the output.
		String what = !result ? "unsureI" : ((BooleanElement) outputs[0]).value.value ? "orthogonal"
				: "notorthogonal";
		return what;
	}

	/**
	 * Equality ignores input order, so predicates on (a, b) and (b, a) match; an argument that is
	 * not an AbstractPredicate makes the cast throw.
	 */
	public boolean equals(Object o) {
		BaseAlgorithm other = (AbstractPredicate) o;
		return (other.inputs[0].equals(inputs[0]) && other.inputs[1].equals(inputs[1]))
				|| (other.inputs[0].equals(inputs[1]) && other.inputs[1].equals(inputs[0]));
	}

}
