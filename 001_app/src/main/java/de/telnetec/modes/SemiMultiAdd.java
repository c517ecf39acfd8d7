/*
 * A MultiAdd variant that builds its result with a SemiMultiAddable algorithm. The algorithm's
 * concrete class is taken from the argument, and a fresh instance is made from it after each
 * finished construction. A completed drag adds the source, runs the algorithm with the source as
 * its only input, places the first output at the target's coordinates and adds every output to the
 * construction. Source and target are handled as PGFlat elements.
 */
package de.telnetec.modes;

import app.animation.AffineMatrix;
import app.animation.DefaultSettings;
import app.animation.LocusData;
import app.animation.ViewPort;

import de.telnetec.algorithms.SemiMultiAddable;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;

import java.awt.event.MouseEvent;

public class SemiMultiAdd extends MultiAdd {

    private SemiMultiAddable algorithm;
    private Class algorithmClass;

    /**
     * Returns the SemiMultiAddable type itself, looked up once and cached, not the concrete class
     * held in algorithmClass.
     */
    public Class getAlgorithmClass() {
        return semiMultiAddableClass == null ?
            (semiMultiAddableClass = classForName("de.telnetec.algorithms.SemiMultiAddable"))
            : semiMultiAddableClass;
    }

    /**
     * Keeps the concrete class so createAlgorithm can later make new instances of the same kind.
     */
    public void setArgument(Object associated) {
        this.algorithm = (SemiMultiAddable) associated;
        this.algorithmClass = algorithm.getClass();
        association = ((SemiMultiAddable) associated).associate();

    }

    public void createAlgorithm() {
        try {
            // Needs a public no-argument constructor; any failure here or in the calls below is
            // printed and otherwise swallowed.
            this.algorithm = (SemiMultiAddable) algorithmClass.newInstance();
            algorithm.setGeometry(kernel.getGeometry());
            algorithm.setProgram(kernel.program);
            super.createAlgorithm();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void mousePressed(MouseEvent e, AffineMatrix toolMatrix,
                             ViewPort port) {
        super.mousePressed(e, toolMatrix, port);
        // Geometry is set again on every press so the algorithm works with the kernel's current
        // geometry.
        algorithm.setGeometry(kernel.getGeometry());
        target.appearance.selected = false;
    }

    public void mouseDragged(MouseEvent e, AffineMatrix toolMatrix,
                             ViewPort port) {
        // While the drag handle is enabled the base class handles the event; otherwise a started
        // gesture is finished here.
        if (dragHandle.isEnabled()) {
            super.mouseDragged(e, toolMatrix, port);
        } else {
            if (started) {
                mouseReleased(e, toolMatrix, port);

                kernel.clearDocument();
                // A target equal to the source, either the same object or with similar
                // coordinates, produces nothing: both are cleared and a fresh algorithm is
                // prepared.
                if (((PGFlat) super.source).coords.isSimilar(((PGFlat) target).coords)
                    || super.source == target) {
                    target = null;
                    super.source = null;
                    createAlgorithm();
                    return;
                }

                // add the source element to the construction first
                if (newSource && super.source != null) {
                    super.source.appearance = null;
                    super.source = kernel.addElement(super.source);
                }
                DefaultSettings ts = new DefaultSettings();
                ts.addItem(super.source);

                // The definition holds just the source element.
                algorithm.applyDefinition(ts);
                algorithm.createOutputs();
                kernel.program.elements.deselectAll();
                // The first output is placed at the target coordinates, and the algorithm's
                // constraints and dependencies are applied before it is recomputed and solved.
                PGElement[] result = algorithm.getOutputs();
                ((LocusData) algorithm).placeElement(result[0],
                    ((PGFlat) target).coords);
                ((LocusData) algorithm).applyConstraints();
                ((LocusData) algorithm).applyDependencies();

                algorithm.recompute();
                algorithm.storePoints();
                algorithm.solve();

                // Every output loses its appearance, is added to the construction and is left
                // selected.
                for (int i = 0; i < result.length; i++) {
                    result[i].appearance = null;
                    kernel.addElement(result[i]);
                    result[i].setSelected(true);
                }
                // A new instance is made so the next gesture does not reuse this algorithm's
                // outputs.
                createAlgorithm();

                kernel.commitChanges();
                kernel.viewManager.updateViews();
            }
        }
    }

    public String getName2() {
        return "semi" + super.getName2();
    }

    public String describe() {
        return getClass().getName() + "(" + algorithm.getClass().getName()
            + ")";
    }

    public static Class semiMultiAddableClass;

    public static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
