/*
 * Lets the user pick a target file and saves the kernel's program into it.
 */
package de.telnetec.actions;

import app.animation.FileHistory;
import app.animation.ViewBase;
import app.animation.ViewPort;

import java.io.File;

public class DumpAs extends ViewBase {

    public void perform(ViewPort view) {
        File file = FileHistory.chooseSaveFile(kernel);
        // A null file, as from a cancelled chooser, means nothing is saved.
        if (file!=null)
            FileHistory.saveProgram(kernel, file);
    }
}
