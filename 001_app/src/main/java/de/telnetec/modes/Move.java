/*
 * Moves existing elements by mouse. mousePressed asks the kernel's eventDispatcher for the first
 * element under the cursor and keeps it only when its construction is a LocusData. mouseReleased
 * places that element at the tool matrix and applies its LocusData through the kernel.
 * mouseDragged places it once more, applies and records the MoveTool, and ends the drag. The
 * element field is the state these handlers share; while it is null they do nothing.
 */
package de.telnetec.modes;

import app.animation.AffineMatrix;
import app.animation.ConstructionFinder;
import app.animation.LocusData;
import app.animation.MouseTool;
import app.animation.MoveTool;
import app.animation.ViewPort;

import de.telnetec.geometry.PGElement;

import java.awt.event.MouseEvent;

/**
 * The default drag tool. A press picks the element under the mouse; when its algorithm can place
 * it (a LocusData such as a free point or a point on a line), dragging moves it and everything
 * built on it follows. The release records the move as one undo step.
 */
public class Move extends MouseTool {
    public transient ConstructionFinder selector;

    /**
     * The element being dragged; null while no drag is running.
     */
    private PGElement element;

    /**
     * Undo step of the running drag; mousePressed builds it before the element has moved, and
     * mouseDragged applies and records it.
     */
    private MoveTool undoAction;

    public void cancel() {
        super.cancel();
        selector = kernel.eventDispatcher;
        element = null;
    }

    public void mousePressed(MouseEvent e, AffineMatrix toolMatrix, ViewPort port) {
        selector = kernel.eventDispatcher;
        selector.pickFirst(port, e.getX(), e.getY());
        PGElement picked = selector.getFirstElement();
        // Only elements whose algorithm places them can be dragged; others stay where they are.
        if (picked != null && picked.construction instanceof LocusData) {
            element = picked;
            undoAction = new MoveTool(kernel, kernel.document, element);
            // While the drag runs, loci are redrawn in their quick form.
            kernel.toolState = 2;
        }
    }

    /**
     * The drag: the element is placed at the mouse and its dependents are recomputed.
     */
    public void mouseReleased(MouseEvent e, AffineMatrix toolMatrix, ViewPort port) {
        if (element != null) {
            // The cast holds because mousePressed keeps only elements whose construction is a
            // LocusData.
            LocusData mover = (LocusData) element.construction;
            mover.placeElement(element, toolMatrix);
            kernel.applyCommand(mover);
        }
    }

    /**
     * The release: the last position is applied with full redraw and the move is recorded.
     */
    public void mouseDragged(MouseEvent e, AffineMatrix toolMatrix, ViewPort port) {
        if (element != null) {
            kernel.toolState = 0;
            mouseReleased(e, toolMatrix, port);
            undoAction.applyMove();
            kernel.recordAction(undoAction);
            // Clearing the element ends the drag, so both handlers stay idle until the next press
            // finds an element.
            element = null;
        }
    }

    /**
     * The element the user is dragging now, or null.
     */
    public PGElement getElement() {
        return element;
    }
}
