/*
 * Hands the kernel to FileHistory.reopenProgram; the view argument plays no part.
 */
package de.telnetec.actions;

import app.animation.FileHistory;
import app.animation.ViewBase;
import app.animation.ViewPort;

public class Dump extends ViewBase {

    public void perform(ViewPort view) {
        FileHistory.reopenProgram(kernel);
    }
}
