/*
 * Opens the kernel's arrow dialog, creating it only on first use.
 */
package de.telnetec.actions;

import app.animation.Dialog2;
import app.animation.EditorDialogs;
import app.animation.ViewBase;
import app.animation.ViewPort;

public class EditArrow extends ViewBase {
    /**
     * Kept after creation, so later calls reuse the same dialog instance.
     */
    public Dialog2 arrowDialog;

    public void perform(ViewPort view) {
        if (arrowDialog == null)
            arrowDialog = EditorDialogs.createArrowDialog(kernel);                
        arrowDialog.show();                  
    }
}
