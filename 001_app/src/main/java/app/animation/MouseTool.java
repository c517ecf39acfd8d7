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
     * Returns the kernel's tool state to idle, if a kernel is set.
     */
    public void cancel() {
        if (kernel != null) {
            kernel.toolState = 0;
        }
    }

    /**
     * Called when the tool is chosen; takes the kernel on first use.
     */
    public void activate(Cindy c) {
        if (kernel != c) setKernel(c);
        activate();
    }

    public void activate() {}

    public void deactivate() {}

    /**
     * Prefix of the tool's status message keys.
     */
    public String getModeName() {
        return getClassName();
    }

    public void reset() {}

    public void mousePressed( MouseEvent e, AffineMatrix matrix, ViewPort viewport) {}

    public void mouseDragged( MouseEvent e, AffineMatrix matrix, ViewPort viewport) {}

    public void mouseReleased( MouseEvent e, AffineMatrix matrix, ViewPort viewport) {}

    public void mouseClicked( MouseEvent e, AffineMatrix matrix, ViewPort viewport) {}

    public void mouseMoved( MouseEvent e, AffineMatrix matrix,ViewPort viewport) {}

    /**
     * Assumes a kernel is set; only the inspector is checked for null.
     */
    public void notifyChanged() {
        if (kernel.sync != null) {
            kernel.sync.setSelection(kernel.program.elements.getSelected());
        }
    }

    public void rebuild(Cindy ind) {
        ind.setMessage(Localizer.translate(getModeName() + "_Startup"));
    }

    public PGElement createElement(Element ce, PGElement[] fixed, boolean wasCanceled) {
        return createElement(ce, fixed, 0, wasCanceled);
    }

    /**
     * Builds the given element from the fixed inputs and adds its output
     * at the given index to the construction.
     */
    public PGElement createElement(Element ce, PGElement[] fixed, int mainPointIdx, boolean wasCanceled) {

        ce.setGeometry(kernel.getGeometry());
        ce.setProgram(kernel.program);
        ce.setInputs(fixed);

        // Runs the element's createOutputs, recompute, storePoints and solve steps in this order
        // before its output is read.
        ce.createOutputs();
        ce.recompute();
        ce.storePoints();
        ce.solve();

        // mainPointIdx must be a valid index into the outputs. Canceled creation skips marking the
        // output and hiding its annotation.
        if (!wasCanceled) ce.getOutputs()[mainPointIdx].hidden = true;
        PGElement e = kernel.addElement(ce.getOutputs()[mainPointIdx]);
        if (!wasCanceled && ce.getOutputs()[mainPointIdx].getAppearance() != null) {
            ce.getOutputs()[mainPointIdx].getAppearance().setVisibility(0x0);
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
