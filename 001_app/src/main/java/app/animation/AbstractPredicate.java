package app.animation;

import de.telnetec.geometry.PGLocus;

/**
 * predicate that tests for various things. one of the inputs may be a locus.
 */
public abstract class AbstractPredicate extends BaseAlgorithm {
	/**
	 * whether the predicate has been decided.
	 */
	public boolean result = false;

	/**
	 * the input that is a locus, if any.
	 */
	public PGLocus locus = null;

}
