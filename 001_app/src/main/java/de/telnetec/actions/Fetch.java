/*
 * Zooms a Euclidean view to fit its content and records an undo step built from the view's earlier
 * transformation.
 */
package de.telnetec.actions;

import app.animation.ObjectRefreshableUndo;
import app.animation.ViewBase;
import app.animation.ViewPort;

import de.telnetec.ports.EucTransRestorer;
import de.telnetec.ports.EuclideanPort;

public class Fetch extends ViewBase {
    public void perform(ViewPort port) {
        // Created before zoomToFit changes the view, so the restorer is built from the old state.
        EucTransRestorer placeHolder = new EucTransRestorer((EuclideanPort)port);       
        ObjectRefreshableUndo undo = new ObjectRefreshableUndo(
            placeHolder,
            placeHolder,
            port,
            port,
            "Fetch");
                                
        ((EuclideanPort)port).zoomToFit();
        port.updateLayers();
        port.repaint();
                
        // The undo entry is recorded only after the view has zoomed, updated its layers and
        // repainted.
        kernel.recordAction(undo);
    }
}
