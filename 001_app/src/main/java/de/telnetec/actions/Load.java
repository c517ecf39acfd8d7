/*
 * Loads a chosen file after the save-changes check. The file goes into the current kernel or, when
 * the preference cinderella.loadOpensWindow is true, into a newly created instance with its own
 * port.
 */
package de.telnetec.actions;

import app.animation.FileHistory;
import app.animation.ViewBase;
import app.animation.ViewPort;

import de.telnetec.Cindy;

import java.io.File;

public class Load extends ViewBase {

    public void perform(ViewPort view) {
        Cindy c;
        switch (FileHistory.confirmSaveChanges("load", kernel)) {
            case 1 :
                break;
            default :
                return;
        }
        File file = FileHistory.chooseCindyLoadFile();
        if (file != null){
            // Any existing exercise is reset before the load.
            if (kernel.exercise!=null)
                kernel.exercise.reset();
            // Refresh is suspended on this kernel's view manager around the load, even when a new
            // instance receives the file.
            kernel.viewManager.suspendRefresh();
            if (Cindy.getPreferences().getBoolean(
                "cinderella.loadOpensWindow",
                false)) {
                c = Cindy.createInstance();
                c.createPort();
            } else
                c = kernel;
            FileHistory.loadProgram(c, file);
            kernel.viewManager.resumeRefresh();
        }
    }
}
