/*
 * Redoes the last undone step and beeps when the history's redo returns false.
 */
package de.telnetec.actions;

import app.animation.ViewBase;
import app.animation.ViewPort;

import java.awt.Toolkit;

public class Redo extends ViewBase {
	private static Toolkit toolkit = Toolkit.getDefaultToolkit();

	public void perform(ViewPort view) {
		if (!kernel.history.redo())
			toolkit.beep();
	}
}
