/*
 * Opens the kernel's appearance dialog, building it only on first use.
 */
package de.telnetec.actions;

import app.animation.AppearanceDialogs;
import app.animation.Dialog2;
import app.animation.ViewBase;
import app.animation.ViewPort;

public class EditAppearance extends ViewBase {
    /**
     * Kept after the first build, so later calls show the same dialog again.
     */
    public Dialog2 appearanceDialog;

    public void perform(ViewPort view) {
        if (appearanceDialog == null)
            appearanceDialog = AppearanceDialogs.buildAppearanceDialog(kernel);
        appearanceDialog.show();
    }
}
