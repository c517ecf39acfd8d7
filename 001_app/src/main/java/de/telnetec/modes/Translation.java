/*
 * Pans a Euclidean view by mouse drag. A press stores the start point and an undo snapshot of the
 * view transform. Each later event shifts the origin by the offset from the last point and then
 * moves the start point up. The snapshot is recorded once, on the first mouseDragged call, and
 * events on any other kind of view are ignored.
 */
package de.telnetec.modes;

import app.animation.AffineMatrix;
import app.animation.MouseTool;
import app.animation.ObjectRefreshableUndo;
import app.animation.ViewPort;

import de.telnetec.ports.EucTransRestorer;
import de.telnetec.ports.EuclideanPort;

import java.awt.Point;
import java.awt.event.MouseEvent;

public class Translation extends MouseTool {

    public Point startPoint = new Point(0, 0);
    public Point currentPoint = new Point(0, 0);

    private ObjectRefreshableUndo undoAction;

    public Translation() {
        enabled = true;
    }

    /**
     * After the base cancel, selects a view of the EuclideanPort class, which is looked up once
     * and cached.
     */
    public void cancel() {
        super.cancel();
        kernel.viewManager.selectView(13, euclideanPortClass == null ?
                (euclideanPortClass = classForName("de.telnetec.ports.EuclideanPort"))
                : euclideanPortClass);
    }

    public void mousePressed(MouseEvent e, AffineMatrix toolMatrix,
                             ViewPort port) {
        if (port instanceof EuclideanPort) {
            // Created before any shift, so undo brings the view back to where it was at the press.
            EucTransRestorer m = new EucTransRestorer((EuclideanPort) port);
            // init undo action
            undoAction = new ObjectRefreshableUndo(m, m, port, port,
                    "Translation");

            port.hitTest(toolMatrix, startPoint);
            kernel.toolState = 2;
        }
    }

    public void mouseReleased(MouseEvent e, AffineMatrix toolMatrix,
                              ViewPort port) {
        if (port instanceof EuclideanPort) {
            port.hitTest(toolMatrix, currentPoint);
            ((EuclideanPort) port).shiftOrigin(startPoint, currentPoint);

            port.repaint();
            startPoint.move(currentPoint.x, currentPoint.y);
        }

    }

    public void mouseDragged(MouseEvent e, AffineMatrix toolMatrix,
                             ViewPort port) {
        if (port instanceof EuclideanPort) {
            EuclideanPort euclideanPort = (EuclideanPort) port;
            // The press set toolState to 2; the first drag sets it back to 0.
            kernel.toolState = 0;
            euclideanPort.hitTest(toolMatrix, currentPoint);
            euclideanPort.shiftOrigin(startPoint, currentPoint);

            port.repaint();
            startPoint.move(currentPoint.x, currentPoint.y);

            // The undo object created at press is recorded once, on the first drag event.
            if (undoAction != null) {
                kernel.recordAction(undoAction);
                undoAction = null;
            }
        }
    }

    public static Class euclideanPortClass;

    /**
     * Turns a missing class into an unchecked NoClassDefFoundError.
     */
    public static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
