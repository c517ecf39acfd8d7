/*
 * Adds a single point by mouse through a DraggablePoint builder. A press creates the point at the
 * mouse and selects it, a release moves it and renames it after its position, and a drag call
 * finishes the gesture. When finishing, the point is added to the construction only if the builder
 * is no longer enabled; otherwise the handle point is kept and nothing is added.
 */
package de.telnetec.modes;

import app.animation.AffineMatrix;
import app.animation.DraggablePoint;
import app.animation.MouseTool;
import app.animation.ViewPort;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.awt.event.MouseEvent;

public class SingleAdd extends MouseTool {
    public PGPoint point;
    private DraggablePoint pointBuilder = new DraggablePoint();

    public void mousePressed(MouseEvent e, AffineMatrix toolMatrix,
                             ViewPort port) {
        point = (PGPoint) pointBuilder.createOutputs()[0];
        pointBuilder.attach(port);
        pointBuilder.moveTo(toolMatrix);

        kernel.refreshElement(point);
        point.appearance.selected = true;
        // The point is named from the formatted tool matrix, so its name follows its position.
        point.name = toolMatrix.format();
        kernel.refreshAll();
    }

    public void mouseReleased(MouseEvent e, AffineMatrix toolMatrix,
                              ViewPort port) {
        // Does nothing until a press has created a point.
        if (point != null) {
            pointBuilder.moveTo(toolMatrix);
            point.name = toolMatrix.format();

            kernel.refreshAll();
        }
    }

    public void mouseDragged(MouseEvent e, AffineMatrix toolMatrix,
                             ViewPort port) {
        PGElement pg2 = null;

        // The final position is applied before the document is cleared and the point is added.
        mouseReleased(e, toolMatrix, port);
        kernel.clearDocument();
        if (pointBuilder.isEnabled())
            point = pointBuilder.getHandlePoint();
        else {
            point = (PGPoint) pointBuilder.getElement();
            // Appearance is cleared before the point is handed to the kernel.
            point.appearance = null;
            pg2 = kernel.addElement(point);
        }

        kernel.program.elements.deselectAll();

        // Only a newly added point is selected; on the handle path nothing is selected.
        if (pg2 != null)
            pg2.setSelected(true);

        kernel.commitChanges();
        kernel.viewManager.updateViews();
    }

}
