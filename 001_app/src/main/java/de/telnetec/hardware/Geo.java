package de.telnetec.hardware;

import app.animation.GeoHardware;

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
}
