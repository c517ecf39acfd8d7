/*
 * Shows the kernel's sync window and then calls updateSync so that it reflects the current state;
 * with no sync the method returns at once.
 */
package de.telnetec.actions;

import app.animation.ViewBase;
import app.animation.ViewPort;

/**
 * Opens the Inspector (the kernel's sync) on the selected elements: their name, appearance and
 * values, which it edits. Views offer it in an element's popup menu as "actions.Inspect()". In
 * classic mode there is no Inspector, and nothing happens.
 */
public class Inspect extends ViewBase {

    public void perform(ViewPort view) {
        if (kernel.sync == null)
            return;
        kernel.sync.show();
        kernel.updateSync();
    }
}
