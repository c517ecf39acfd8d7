/*
 * Runs a zoom animation on its own thread. It marks the kernel's tool state and the mode as busy,
 * applies zoomAt over a fixed number of steps with a short pause between them, then restores the
 * state, refreshes the port and records the undo action it was given.
 */
package de.telnetec.modes;

import app.animation.UndoAction;
import app.animation.ViewPort;

import de.telnetec.ports.EuclideanPort;

import java.awt.Point;

public class Zoomer extends Thread {
    public int steps;
    public Point center;
    public double targetScale;
    public ZoomMode mode;
    public EuclideanPort port;
    public UndoAction undoAction;

    public Zoomer(int steps, Point center, double targetScale,
                  EuclideanPort port, ZoomMode mode, UndoAction undoAction) {
        this.steps = steps;
        this.center = center;
        this.targetScale = targetScale;
        this.port = port;
        this.mode = mode;
        this.undoAction = undoAction;
    }

    public void run() {
        ((ViewPort) port).cindy.toolState = 2;
        port.allocateBuffer();
        mode.zooming = true;

        // Progress grows with the square of the step: with 10 steps, step 5 applies 0.25 of the
        // zoom and step 10 the full amount, so the zoom starts slowly and speeds up.
        for (int i = 1; i <= steps; i++) {
            port.zoomAt(center, targetScale, (double) (i * i) / steps / steps);
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                // When interrupted, the final step is applied at once and the loop ends.
                i = steps;
                port.zoomAt(center, targetScale, (double) (i * i) / steps / steps);
            }
        }
        ((ViewPort) port).cindy.toolState = 0;
        port.refresh();
        // zooming is cleared only after the refresh, so the mode's handlers stay blocked for the
        // whole animation; the undo action is recorded after that.
        mode.zooming = false;

        ((ViewPort) port).cindy.recordAction(undoAction);
    }

}
