/*
 * Calls refreshKeyHandler only when an exercise exists and recording is active; otherwise nothing
 * happens.
 */
package de.telnetec.actions;

import app.animation.ViewBase;
import app.animation.ViewPort;

public class Restart extends ViewBase {

    public void perform(ViewPort view) {
        if (kernel.exercise != null && kernel.recordingActive) {
            kernel.refreshKeyHandler();
        }
    }
}
