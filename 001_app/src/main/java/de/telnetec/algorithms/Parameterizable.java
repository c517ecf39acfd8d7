/*
 * Tagged element exposing a complex point to read and set, and a label.
 */
package de.telnetec.algorithms;

import app.animation.TaggedElement;

import de.telnetec.math.Complex;

public interface Parameterizable extends TaggedElement {
	Complex getPoint();
	void setPoint(Complex point);
	String getLabel();
}
