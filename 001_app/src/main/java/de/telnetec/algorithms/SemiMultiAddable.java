/*
 * Adds one method to MultiAddable, which returns the class object of the two-element counterpart.
 */
package de.telnetec.algorithms;

/**
 * MultiAddable that is built from one selected element, its position given by a drag; associate
 * names the two-element MultiAddable it stands in for (Through for Join, CircleByRadius for
 * CircleMP).
 */
public interface SemiMultiAddable extends MultiAddable {

	public Class associate();
}
