/*
 * Calls zoomIn on the view, which must be a EuclideanPort, and repaints it.
 */
package de.telnetec.actions;

import app.animation.ViewBase;
import app.animation.ViewPort;

import de.telnetec.ports.EuclideanPort;

public class MoreMesh extends ViewBase {
    public void perform(ViewPort view) {
        EuclideanPort euclidean = (EuclideanPort)view;
        euclidean.zoomIn();
        euclidean.repaint();
    }
}
