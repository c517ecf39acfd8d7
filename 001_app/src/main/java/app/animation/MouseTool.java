package app.animation;

import de.telnetec.Cindy;
import de.telnetec.geometry.PGElement;

import java.awt.event.MouseEvent;

/**
 * Base for editor tools driven by mouse events; all handlers do nothing unless overridden.
 */
public abstract class MouseTool extends MenuEntry {

    public boolean enabled = false;

    /**
     * Returns the toolbar to its first entry, if an editor and toolbar exist.
     */
    public void cancel() {
        if (editor!=null && editor.toolbar != null) {
            editor.toolbar.select(0, (Class) null);
        }
    }

    public void reset() {}

    public void mousePressed( MouseEvent e, AffineMatrix matrix, ViewPort viewport) {}

    public void mouseDragged( MouseEvent e, AffineMatrix matrix, ViewPort viewport) {}

    public void mouseReleased( MouseEvent e, AffineMatrix matrix, ViewPort viewport) {}

    public void mouseClicked( MouseEvent e, AffineMatrix matrix, ViewPort viewport) {}

    public void mouseMoved( MouseEvent e, AffineMatrix matrix,ViewPort viewport) {}

    /**
     * Assumes an editor is set; only the listener is checked for null.
     */
    public void notifyChanged() {
        if (editor.listener != null) {
            editor.listener.update(editor.document.selection.getState());
        }
    }

    public void rebuild(Cindy ind) {
        ind.showStatus(Localizer.getString(getCommand()));
    }

    public PGElement createElement(Element ce, PGElement[] fixed, boolean wasCanceled) {
        return createElement(ce, fixed, 0, wasCanceled);
    }

    /**
     * Builds the given element from the fixed inputs and adds its output
     * at the given index to the construction.
     */
    public PGElement createElement(Element ce, PGElement[] fixed, int mainPointIdx, boolean wasCanceled) {

        ce.setConstruction(editor.getConstruction());
        ce.setInputs(fixed);

        // Runs the element's prepare, compute, update and finish steps in this order before its
        // output is read.
        ce.prepare();
        ce.compute();
        ce.update();
        ce.finish();

        // mainPointIdx must be a valid index into the outputs. Canceled creation skips marking the
        // output and hiding its annotation.
        if (!wasCanceled) ce.getOutputs()[mainPointIdx].setMarked(true);
        PGElement e = editor.addElement(ce.getOutputs()[mainPointIdx]);
        if (!wasCanceled && ce.getOutputs()[mainPointIdx].getAnnotation() != null) {
            ce.getOutputs()[mainPointIdx].getAnnotation().setVisibility(0x0);
        }
        return e;
    }

    /**
     * Suppresses all coordinates of a list of elements.
     */
    public void suppressAll(PGElement[] e) {
        for (int i = 0; i < e.length; i++) {
            e[i].suppressCoords();
        }
    }

    public boolean allowsMultiple() {
        return true;
    }

}
