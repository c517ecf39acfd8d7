/*
 * Zooms into a dragged rectangle. On the first mouseDragged call after a press it ends the
 * selection and removes the rectangle overlay. If the rectangle is more than 10 pixels each way,
 * it then runs a zoom in 40 steps so that the rectangle fills the view width.
 */
package de.telnetec.modes;

import app.animation.AffineMatrix;
import app.animation.ObjectRefreshableUndo;
import app.animation.ViewPort;

import de.telnetec.ports.EucTransRestorer;
import de.telnetec.ports.EuclideanPort;

import java.awt.event.MouseEvent;

public class ZoomIn extends ZoomMode {

    public ZoomIn() {
        // Factor for the mouseMoved zoom in ZoomMode; Shift or Meta turns it into its inverse.
        zoomFactor = 1.4;
    }

    public void mouseDragged(MouseEvent e, AffineMatrix toolMatrix,
                             ViewPort port) {
        if (port instanceof EuclideanPort && !zooming && dragging) {
            // Clearing dragging makes this block run only once per press.
            dragging = false;
            updateSelection(toolMatrix, port);

            port.clearOverlays();
            port.repaint();

            startPoint.x = selectionRect.x;
            startPoint.y = selectionRect.y;
            endPoint.x = selectionRect.x + selectionRect.width;
            endPoint.y = selectionRect.y + selectionRect.height;
            if (selectionRect.width > 10 && selectionRect.height > 10) {
                if (((EuclideanPort) port).getBackgroundImage()) {
                    EucTransRestorer m = new EucTransRestorer(
                            (EuclideanPort) port);
                    ObjectRefreshableUndo allUndo = new ObjectRefreshableUndo(
                            m, m, port, port, "ZoomIn");
                    // The scale is the view width over the selection width; a 100 pixel selection
                    // in a 400 pixel view gives 4, zoomed about the rectangle's top-left corner.
                    new Zoomer(40, startPoint, Math.abs(port.getSize().width
                            / selectionWidth), (EuclideanPort) port, this,
                            allUndo).start();
                } else
                    toolkit.beep();
            }
        }
    }

}
