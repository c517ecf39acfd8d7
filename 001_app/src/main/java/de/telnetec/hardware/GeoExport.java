/*
 * Input part that drives a construction element: connect takes the element's CircuitBuilder as
 * linkedPort and registers the part as its owner, and writeExtraScript writes the link only once
 * it exists.
 */
package de.telnetec.hardware;

import app.animation.CircuitBuilder;
import app.animation.SelectableElement;

import de.telnetec.geometry.PGElement;

import java.io.PrintWriter;

/**
 * The export part of the IO palette: a click links it to a new logic element of the construction
 * (CircuitBuilder), which then follows the part's input.
 */
public class GeoExport extends SelectableElement {
    /**
     * For reading a construction file: links the part to the logic element written by
     * SelectableElement.writeExtraScript.
     */
    public void connect(PGElement e) {
        // A null element, or an element of any other construction kind, leaves the part unlinked.
        if (e != null && e.construction instanceof CircuitBuilder) {
            linkedPort = (CircuitBuilder) e.construction;
            linkedPort.setOwner(this);
        }
    }

    /** A part that is not linked yet has no element to name. */
    public void writeExtraScript(PrintWriter out) {
        if (linkedPort != null)
            super.writeExtraScript(out);
    }
}
