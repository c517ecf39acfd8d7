/*
 * Checkbox menu item that toggles clipping of one element: checked sets clipping to 2 and
 * unchecked to 0, then the construction version is bumped and all views are repainted.
 */
package app.animation;

import de.telnetec.geometry.PGElement;

import java.awt.CheckboxMenuItem;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ClippedMenuItem extends CheckboxMenuItem implements ItemListener {

    public PGElement element;

    public ClippedMenuItem(PGElement pgelement) {
        super(Localizer.translateMenuName("clipped"));
        setState(pgelement.appearance.clipping == 2);
        super.addItemListener(this);
        element = pgelement;
    }

    public void itemStateChanged(ItemEvent itemevent) {
        // State change 1 is ItemEvent.SELECTED.
        element.appearance.clipping = itemevent.getStateChange() == 1 ? 2 : 0;
        element.construction.bumpVersion();
        ((PGElement) (element)).cindy.viewManager.repaintAll();
    }
}
