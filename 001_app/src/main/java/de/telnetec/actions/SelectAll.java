/*
 * Selects every program element, updates the views and notifies the current mouse tool, which must
 * be a MouseTool.
 */
package de.telnetec.actions;

import app.animation.MouseTool;
import app.animation.ViewBase;
import app.animation.ViewPort;

public class SelectAll extends ViewBase {
    public void perform(ViewPort view) {
        kernel.program.elements.selectAll();
        kernel.viewManager.updateViews();
        MouseTool mt = (MouseTool)kernel.modeHolder.value;
        mt.notifyChanged();
        
    }
}
