/*
 * Picks elements under the mouse through the kernel's event dispatcher. Moving the mouse previews
 * the pick: with Shift held it adds to the current selection, otherwise it replaces it. Releasing
 * applies the pick flag, cleared instead when Shift is held, and both paths repaint every view
 * afterwards.
 */
package de.telnetec.modes;

import app.animation.ConstructionFinder;
import app.animation.AffineMatrix;
import app.animation.MouseTool;
import app.animation.ViewPort;

import de.telnetec.Cindy;

import java.awt.event.MouseEvent;

public class Select extends MouseTool {
    public transient ConstructionFinder selector;

    public Select() {
        enabled = true;
    }

    /**
     * The picker is taken with the kernel too, since an alternative tool is never cancelled.
     */
    public void setKernel(Cindy c) {
        super.setKernel(c);
        selector = c.eventDispatcher;
    }

    /**
     * Cancelling puts the kernel's dispatcher back as the picker.
     */
    public void cancel() {
        super.cancel();
        selector = kernel.eventDispatcher;
    }

    public void mouseMoved(MouseEvent e, AffineMatrix toolMatrix,
                           ViewPort port) {
        // Earlier picks are dropped so only what lies under the current cursor position is found.
        selector.clear();
        selector.pickAlternate(port, e.getX(), e.getY());
        if (e.isShiftDown())
            selector.updateElements();
        else {
            kernel.program.elements.deselectAll();
            selector.applyFlag(true);
        }
        kernel.viewManager.repaintViews();
    }

    public void mouseReleased(MouseEvent e, AffineMatrix toolMatrix,
                              ViewPort port) {
        selector.pickAlternate(port, e.getX(), e.getY());
        selector.applyFlag(!e.isShiftDown());
        kernel.viewManager.repaintViews();
    }
}
