/*
 * Lets a construction be built from the user's current selection: how many more elements it needs,
 * whether it is complete, and how to take its inputs.
 */
package de.telnetec.algorithms;

import app.animation.DefaultSettings;
import app.animation.Element;

public interface Definable extends Element {
	public int nextStep(DefaultSettings s);

	public void applyDefinition(DefaultSettings s);

	public boolean isComplete(DefaultSettings s);
}
