/*
 * Output part tied to a construction element. setPge links it while a file is read, and
 * isPrototype puts the output back after the canvas has cleared it.
 */
package de.telnetec.hardware;

import app.animation.Connector;
import app.animation.GeoHardware;
import app.animation.NodeMode;

import de.telnetec.geometry.PGElement;

/**
 * The part of the Geometry palette: an output that follows an element of the construction (a
 * logic element's state, else whether the element is shown).
 */
public class Geo extends GeoHardware {
    /**
     * For reading a construction file: the linked element, as GeoHardware.writeExtraScript writes
     * it.
     */
    public void setPge(PGElement e) {
        setElement(e);
    }

    /**
     * GeoHardware sets the output only when the element changes; after the canvas cleared the
     * connectors (relink) the output is set again from the element's state.
     */
    public boolean isPrototype() {
        boolean changed = super.isPrototype();
        Connector out = (Connector) outputPorts.elementAt(0);
        // A value that is not a NodeMode means the connector was cleared, so it is set from the
        // inherited state field and the step reports a change to force a repaint.
        if (!(out.getValue() instanceof NodeMode)) {
            out.setOn(state);
            changed = true;
        }
        return changed;
    }
}
