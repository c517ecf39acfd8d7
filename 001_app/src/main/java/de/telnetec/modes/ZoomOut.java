/*
 * Zooms out so the current view fits into a dragged rectangle. On the first mouseDragged call
 * after a press it fits the selection, takes a scale below one from the selection width over the
 * view width, and works out an origin offset. It runs the zoom in 40 steps only if the rectangle
 * is over 10 pixels each way and the port allows zooming out; otherwise it beeps.
 */
package de.telnetec.modes;

import app.animation.AffineMatrix;
import app.animation.ObjectRefreshableUndo;
import app.animation.ViewPort;

import de.telnetec.ports.EucTransRestorer;
import de.telnetec.ports.EuclideanPort;

import java.awt.event.MouseEvent;

public class ZoomOut extends ZoomMode {

    public ZoomOut() {
        zoomFactor = 0.7;
    }

    public void mouseDragged(MouseEvent e, AffineMatrix toolMatrix,
                             ViewPort port) {
        if (port instanceof EuclideanPort && !zooming && dragging) {
            dragging = false;
            updateSelection(toolMatrix, port);

            // The corner nearest the origin, divided by the scale and negated, gives the zoom
            // center; with a 100 pixel selection in a 400 pixel view the scale is 0.25, so a left
            // edge at 60 gives −240. The width ratio serves for y too, since the fitted rectangle
            // has the view's aspect ratio.
            startPoint.x = (int) (-Math.min(endPoint.x, startPoint.x) / Math
                    .abs(selectionWidth / port.getSize().width));
            startPoint.y = (int) (-Math.min(endPoint.y, startPoint.y) / Math
                    .abs(selectionWidth / port.getSize().width));
            port.clearOverlays();
            port.repaint();

            if (selectionRect.width > 10 && selectionRect.height > 10) {
                if (((EuclideanPort) port).canZoomOut()) {
                    EucTransRestorer m = new EucTransRestorer(
                            (EuclideanPort) port);
                    ObjectRefreshableUndo allUndo = new ObjectRefreshableUndo(
                            m, m, port, port, "ZoomOut");
                    new Zoomer(40, startPoint, Math.abs(selectionWidth
                            / port.getSize().width), (EuclideanPort) port,
                            this, allUndo).start();
                } else
                    ZoomMode.toolkit.beep();
            }
        }
    }

}
