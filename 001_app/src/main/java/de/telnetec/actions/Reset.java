/*
 * Starts a new document once the save-changes check returns 1, then calls viewManager.loadFrom
 * with the program's last label; any other answer cancels.
 */
package de.telnetec.actions;

import app.animation.FileHistory;
import app.animation.ViewBase;
import app.animation.ViewPort;

public class Reset extends ViewBase {

    public void perform(ViewPort view) {
        switch (FileHistory.confirmSaveChanges("reset", kernel)) {
            case 1 :
                break;
            default :
                return;
        }
        kernel.newDocument();
        kernel.viewManager.loadFrom(kernel.program.lastLabel);
    }
}
