/*
 * Resets a spherical view's map to the identity and records an undo step. The restorer is created
 * from the view before the map changes.
 */
package de.telnetec.actions;

import app.animation.ObjectRefreshableUndo;
import app.animation.ViewBase;
import app.animation.ViewPort;

import de.telnetec.ports.SpTransRestorer;
import de.telnetec.ports.SphericalPort;

public class ResetSpherical extends ViewBase {
        public void perform(ViewPort view) {

            SpTransRestorer placeHolder = new SpTransRestorer((SphericalPort)view);       
            ObjectRefreshableUndo undo = new ObjectRefreshableUndo(
                placeHolder,
                placeHolder,
                view,
                view,
                "SpReset");
        
            ((SphericalPort)view).map.setIdentity();
            
            // Layers are updated, views refreshed and the port repainted before the undo step is
            // recorded.
            view.updateLayers();
            view.refreshViews();
            view.repaint();

            kernel.recordAction(undo);
        }
    
}
