/*
 * Turns one press, drag and release into a new construction step. mousePressed chooses the source,
 * puts the drag handle's output point at the mouse as a provisional target and shows the
 * algorithm's outputs between them. mouseReleased moves the handle; mouseDragged settles the
 * target, adds new points and adds the outputs, selected. The started flag lets the later handlers
 * act only after a press that found a source. setArgument must come first, since createAlgorithm
 * needs its class.
 */
package de.telnetec.modes;

import app.animation.AffineMatrix;
import app.animation.ConstructionFinder;
import app.animation.DefaultSettings;
import app.animation.DraggablePoint;
import app.animation.MouseTool;
import app.animation.ViewPort;

import de.telnetec.algorithms.MultiAddable;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;

import java.awt.event.MouseEvent;

/**
 * Builds a MultiAddable from one drag: the press gives the source (the point under the mouse, or
 * a new point there; for add mode 1 the line under the mouse), the release gives the target (the
 * point under the mouse, or a new point there). Add mode 2 takes the source point only. While the
 * mouse is held the element is shown from the source to the mouse.
 */
public class MultiAdd extends MouseTool {

    /**
     * Class of the algorithm built from source and target.
     */
    public Class association;

    /**
     * The algorithm for the next gesture; a fresh one is made after each.
     */
    public MultiAddable definition;

    /**
     * The point or line the gesture starts from, chosen at the press; newSource says whether it
     * still has to be added.
     */
    public PGElement source;

    /**
     * While the mouse is held, the point that follows it; after the release, the target.
     */
    public PGElement target;

    /**
     * True when the source was made by this gesture and is not yet in the construction.
     */
    public boolean newSource;

    /**
     * True from a press that found a source until the gesture is used.
     */
    public boolean started;

    /**
     * Follows the mouse; enabled when it rests on an existing point.
     */
    public DraggablePoint dragHandle = new DraggablePoint();

    public void setArgument(Object associated) {
        definition = (MultiAddable) associated;
        // The class is kept so that createAlgorithm can make a fresh instance of the same kind
        // after each gesture.
        association = associated.getClass();
    }

    /**
     * Makes a fresh algorithm of the associated class and ends the gesture.
     */
    public void createAlgorithm() {
        started = false;
        try {
            // newInstance needs an accessible no-argument constructor; when it throws, the trace
            // is printed and definition is left as it was.
            definition = (MultiAddable) association.newInstance();
            definition.setGeometry(kernel.getGeometry());
            definition.setProgram(kernel.program);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancel() {
        super.cancel();
        kernel.program.elements.deselectAll();
        source = null;
        target = null;
        createAlgorithm();
        kernel.viewManager.repaint();
    }

    /**
     * Drops a half-made gesture and its shown elements.
     */
    public void reset() {
        if (started) {
            kernel.clearDocument();
            started = false;
        }
    }

    public void mousePressed(MouseEvent e, AffineMatrix toolMatrix, ViewPort port) {
        ConstructionFinder finder = kernel.eventDispatcher;
        // Cleared first, so a press in add mode 1 that finds no line leaves the later handlers
        // idle.
        started = false;
        finder.pickFirst(port, e.getX(), e.getY());
        if (definition.getAddMode() == 1) {
            // The source is a line; without one under the mouse nothing starts.
            if (finder.lines.size() == 0) {
                return;
            }
            source = (PGElement) finder.lines.firstElement();
            newSource = false;
        } else if (finder.hasSinglePoint()) {
            source = finder.getSinglePoint();
            newSource = false;
        } else {
            // A point is made at the mouse but not yet added to the construction; newSource marks
            // it for adding in mouseDragged.
            source = finder.constructPoint();
            newSource = true;
            kernel.refreshElement(source);
        }
        dragHandle.attach(port);
        // The handle's first output is the provisional target that follows the mouse until
        // mouseDragged decides the real one.
        target = dragHandle.createOutputs()[0];
        dragHandle.moveTo(toolMatrix);
        kernel.refreshElement(target);
        target.appearance.selected = true;
        if (definition.getAddMode() != 2) {
            // The element is shown from the source to the point that follows the mouse.
            DefaultSettings ts = new DefaultSettings();
            ts.addItem(source);
            ts.addItem(target);
            definition.applyDefinition(ts);
            PGElement[] shown = definition.createOutputs();
            for (int i = 0; i < shown.length; i++) {
                kernel.refreshElement(shown[i]);
            }
        }
        started = true;
        kernel.refreshAll();
    }

    /**
     * The drag: the target follows the mouse.
     */
    public void mouseReleased(MouseEvent e, AffineMatrix toolMatrix, ViewPort port) {
        if (started) {
            dragHandle.moveTo(toolMatrix);
            kernel.refreshAll();
        }
    }

    /**
     * The release: source and target are added where new, and the algorithm is built from them.
     */
    public void mouseDragged(MouseEvent e, AffineMatrix toolMatrix, ViewPort port) {
        if (!started) {
            return;
        }
        // The handle is first moved to the final mouse position, so the target chosen below is
        // where the gesture ended.
        mouseReleased(e, toolMatrix, port);
        kernel.clearDocument();
        boolean newTarget = false;
        // An enabled handle rests on an existing point, which becomes the target; otherwise the
        // handle's own element is a new point that must be added.
        if (dragHandle.isEnabled()) {
            target = dragHandle.getHandlePoint();
        } else {
            target = dragHandle.getElement();
            newTarget = true;
        }
        // A drag back onto the source, or to its place, builds nothing.
        if (definition.getAddMode() != 2 && (target == source || (source instanceof PGPoint
                && ((PGFlat) source).coords.isSimilar(((PGFlat) target).coords)))) {
            source = null;
            target = null;
            createAlgorithm();
            kernel.viewManager.updateViews();
            return;
        }
        if (newSource) {
            source.appearance = null;
            // addElement returns the element that stays in the construction, so source is replaced
            // by that result before it becomes an input.
            source = kernel.addElement(source);
        }
        DefaultSettings ts = new DefaultSettings();
        ts.addItem(source);
        if (definition.getAddMode() != 2) {
            if (newTarget) {
                target.appearance = null;
                target = kernel.addElement(target);
            }
            ts.addItem(target);
        }
        // Deselecting before the outputs are added leaves only the new outputs selected.
        kernel.program.elements.deselectAll();
        definition.applyDefinition(ts);
        PGElement[] result = definition.createOutputs();
        definition.recompute();
        definition.storePoints();
        definition.solve();
        for (int i = 0; i < result.length; i++) {
            result[i].appearance = null;
            kernel.addElement(result[i]).setSelected(true);
        }
        // The built algorithm now belongs to the construction, so a fresh one takes its place for
        // the next gesture.
        createAlgorithm();
        kernel.commitChanges();
        kernel.viewManager.updateViews();
    }

    /**
     * Menu, toolbar and shortcut keys name the algorithm too (as describe() writes the entry), so
     * each entry shows its own label.
     */
    public String getClassName() {
        // Before setArgument there is no algorithm class, and the tool falls back to the plain
        // class name.
        if (association != null) {
            return describe();
        }
        return super.getClassName();
    }

    public String getName2() {
        return "add";
    }

    /**
     * Status keys are the name followed by the algorithm, e.g. "add.de.telnetec.algorithms.Join".
     */
    public String getModeName() {
        return getName2() + "." + association.getName();
    }

    public String describe() {
        // Example: a MultiAdd set up with Join describes itself as
        // de.telnetec.modes.MultiAdd(de.telnetec.algorithms.Join).
        return getClass().getName() + "(" + association.getName() + ")";
    }
}
