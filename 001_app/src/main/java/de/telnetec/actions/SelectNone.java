/*
 * Passes java.util.Vector as the class filter to selectByClass, then updates the views and
 * notifies the current mouse tool.
 */
package de.telnetec.actions;

import app.animation.MouseTool;
import app.animation.ViewBase;
import app.animation.ViewPort;

public class SelectNone extends ViewBase {
    public void perform(ViewPort view) {
        // The Class is resolved by name once and cached in the static field.
        kernel.program.elements.selectByClass(
            vectorClass == null
                ? (vectorClass = classForName("java.util.Vector"))
                : vectorClass);
        kernel.viewManager.updateViews();
        ((MouseTool)kernel.modeHolder.value).notifyChanged();
    }

    public static Class vectorClass;

    public static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // A missing class becomes an unchecked error.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
