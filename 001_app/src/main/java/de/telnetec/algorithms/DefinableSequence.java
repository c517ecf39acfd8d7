/*
 * Lets an element be defined in a single step from the current settings.
 */
package de.telnetec.algorithms;

import app.animation.DefaultSettings;
import app.animation.Element;

public interface DefinableSequence extends Element {
	public void define(DefaultSettings s);
}
