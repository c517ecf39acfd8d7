/*
 * Exits the kernel once the save-changes check returns 1; any other answer cancels.
 */
package de.telnetec.actions;

import app.animation.FileHistory;
import app.animation.ViewBase;
import app.animation.ViewPort;

public class Quit extends ViewBase {

    public void perform(ViewPort view) {
        switch (FileHistory.confirmSaveChanges("quit", kernel)) {
            case 1 :
                break;
            default :
                return;
        }
        kernel.exit();
    }
}
