/*
 * Rotates the map of a spherical view by mouse drag. A press stores the start point and builds an
 * undo snapshot of the map. Each later mouse event turns the pixel offset since the last point
 * into two angles, rotates the map, refreshes the view and moves the start point up, so rotation
 * builds up step by step. The snapshot is recorded with the kernel on the first mouseDragged call,
 * so one undo step covers the whole gesture, and events on any other kind of view are ignored.
 */
package de.telnetec.modes;

import app.animation.AffineMatrix;
import app.animation.MouseTool;
import app.animation.ObjectRefreshableUndo;
import app.animation.TransformMatrix;
import app.animation.ViewPort;

import de.telnetec.ports.SpTransRestorer;
import de.telnetec.ports.SphericalPort;

import java.awt.Point;
import java.awt.event.MouseEvent;

public class Rotate extends MouseTool {

    /**
     * Reference point for the next increment; it is reset to the current point after every
     * rotation that is applied.
     */
    public Point startPoint = new Point(0, 0);
    public Point currentPoint = new Point(0, 0);
    public double pitchAngle;
    public double yawAngle;

    public TransformMatrix scene = new TransformMatrix();
    private ObjectRefreshableUndo undoAction;

    public Rotate() {
        enabled = true;
    }

    /**
     * After the base cancel, asks the view manager to select a view of the SphericalPort class,
     * which is looked up once and cached in sphericalPortClass.
     */
    public void cancel() {
        super.cancel();
        kernel.viewManager.selectView(13, sphericalPortClass == null ?
                (sphericalPortClass = classForName("de.telnetec.ports.SphericalPort"))
                : sphericalPortClass);
    }

    public void mousePressed(MouseEvent e, AffineMatrix toolMatrix, ViewPort port) {

        if (port instanceof SphericalPort) {
            // init undo action
            SpTransRestorer m = new SpTransRestorer((SphericalPort) port);
            // The restorer is built before any rotation, so the undo action holds the map state
            // from before the drag.
            undoAction = new ObjectRefreshableUndo(m, m, port, port, "Rotation");

            port.hitTest(toolMatrix, startPoint);
            kernel.toolState = 2;
        }
    }

    public void mouseReleased(MouseEvent e, AffineMatrix toolMatrix,
                              ViewPort port) {
        if (port instanceof SphericalPort) {
            port.hitTest(toolMatrix, currentPoint);

            // The pixel offset times 180 over the sphere radius gives degrees; for radius 200, a
            // 50 pixel vertical move gives 45. The vertical offset goes to rotateAlongY and the
            // horizontal one to rotateAlongX.
            pitchAngle = (currentPoint.y - startPoint.y) * 180.0 / ((SphericalPort) port).radius;
            yawAngle = (currentPoint.x - startPoint.x) * 180.0 / ((SphericalPort) port).radius;
            ((SphericalPort) port).map.rotateAlongY(pitchAngle);
            ((SphericalPort) port).map.rotateAlongX(yawAngle);

            port.updateLayers();
            port.refreshViews();
            port.repaint();
            // Moving the start point makes the next event rotate only by the new offset, not by
            // the total since the press.
            startPoint.setLocation(currentPoint.x, currentPoint.y);
        }
    }

    public void mouseDragged(MouseEvent e, AffineMatrix toolMatrix,
                             ViewPort port) {

        if (port instanceof SphericalPort) {
            kernel.toolState = 0;
            port.hitTest(toolMatrix, currentPoint);

            pitchAngle = (currentPoint.y - startPoint.y) * 180.0 / ((SphericalPort) port).radius;
            yawAngle = (currentPoint.x - startPoint.x) * 180.0 / ((SphericalPort) port).radius;

            ((SphericalPort) port).map.rotateAlongY(pitchAngle);
            ((SphericalPort) port).map.rotateAlongX(yawAngle);

            port.updateLayers();
            port.refreshViews();
            port.repaint();
            startPoint.setLocation(currentPoint.x, currentPoint.y);

            // The undo object created at press is recorded once, on the first drag event.
            if (undoAction != null) {
                kernel.recordAction(undoAction);
                undoAction = null;
            }
        }
    }

    public static Class sphericalPortClass;

    /**
     * Loads a class by name; a missing class is turned into a NoClassDefFoundError, an unchecked
     * error, so callers need no try block.
     */
    public static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
