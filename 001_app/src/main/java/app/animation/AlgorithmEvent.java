/*
 * Event that carries a predicate from its sender to AlgorithmListener objects; its text is the
 * predicate's own toString prefixed with "PE: ".
 */
package app.animation;

import java.util.EventObject;

public class AlgorithmEvent extends EventObject {
	private AbstractPredicate algorithm;

	public AlgorithmEvent(Object sender, AbstractPredicate algorithm) {
		super(sender);
		this.algorithm = algorithm;
	}

	public AbstractPredicate getAlgorithm() {
		return algorithm;
	}

	public String toString() {
		return "PE: " + algorithm.toString();
	}
}
