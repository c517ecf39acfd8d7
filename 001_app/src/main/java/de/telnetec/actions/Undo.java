/*
 * Undoes the last recorded step and beeps when the history's undo returns false.
 */
package de.telnetec.actions;

import app.animation.ViewBase;
import app.animation.ViewPort;

import java.awt.Toolkit;

public class Undo extends ViewBase {
	private static Toolkit toolkit = Toolkit.getDefaultToolkit();

	public void perform(ViewPort view) {
		if (!kernel.history.undo())
			toolkit.beep();
	}
}
