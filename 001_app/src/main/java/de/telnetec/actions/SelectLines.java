/*
 * Selects program elements by the class PGLine, then updates the views and notifies the current
 * mouse tool.
 */
package de.telnetec.actions;

import app.animation.MouseTool;
import app.animation.ViewBase;
import app.animation.ViewPort;

public class SelectLines extends ViewBase {
    public void perform(ViewPort view) {
        // The Class is looked up by name on the first call and cached in the static field for
        // later calls.
        kernel.program.elements.selectByClass(
            lineClass
                == null
                ? (lineClass =
                    classForName("de.telnetec.geometry.PGLine"))
                : lineClass);
        kernel.viewManager.updateViews();
        ((MouseTool)kernel.modeHolder.value).notifyChanged();
    }

    public static Class lineClass;

    public static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // A missing class becomes an unchecked error.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
