/*
 * Deletes the kernel's current selection; the view argument is not used.
 */
package de.telnetec.actions;

import app.animation.ViewBase;
import app.animation.ViewPort;

public class Delete extends ViewBase {

    public void perform(ViewPort view) {
        kernel.deleteSelection();
    }
}
