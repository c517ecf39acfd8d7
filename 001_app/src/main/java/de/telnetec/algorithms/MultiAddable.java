/*
 * Definable type that also reports an integer add mode.
 */
package de.telnetec.algorithms;

public interface MultiAddable extends Definable{

	public int getAddMode();
}
