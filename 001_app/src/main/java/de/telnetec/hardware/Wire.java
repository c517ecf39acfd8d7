/*
 * Joins two handles on the circuit canvas; it draws itself, tests clicks against itself and passes
 * the driving connector to ends that have none. writeScript records each end's index and position.
 * When a file is read, addTo must run before setEnds: it sets canvas, which setEnds searches for
 * parts and wires already read before it relinks.
 */
package de.telnetec.hardware;

import app.animation.CircuitCanvas;
import app.animation.ColorIndexed;
import app.animation.Connector;
import app.animation.Handle;
import app.animation.HardwareElement;
import app.animation.Palette;
import app.animation.ToggleBase;

import de.telnetec.Cindy;
import de.telnetec.math.Complex;

import java.awt.Color;
import java.awt.Graphics;
import java.io.PrintWriter;

/**
 * A wire of the circuit editor between two handles: connectors of parts or free pins. The
 * connector is the output that drives the net the wire belongs to; the wire shows its value.
 */
public class Wire extends ToggleBase {
    public Handle start;
    public Handle end;
    /**
     * The output that drives the wire's net, set by propagate; null while the wire is undriven.
     */
    public Connector connector;
    /** The canvas a wire read from a file belongs to; its ends are looked up there. */
    public CircuitCanvas canvas;

    public Connector getConnector() {
        return connector;
    }

    public void setConnector(Connector connector) {
        this.connector = connector;
    }

    /**
     * Canvas position of a handle: a connector sits relative to its part, a free pin absolutely.
     */
    public static int screenX(Handle h) {
        if (h instanceof Connector)
            return ((Connector) h).getScreenX();
        return h.getXCoord();
    }

    public static int screenY(Handle h) {
        if (h instanceof Connector)
            return ((Connector) h).getScreenY();
        return h.getYCoord();
    }

    /**
     * Drawn in the colour of the driving output's value, black while the wire is not driven.
     */
    public void paint(Graphics g) {
        Color color = Color.black;
        // Only a value that implements ColorIndexed picks a colour; any other value, or none,
        // leaves the wire black.
        if (connector != null && connector.getValue() instanceof ColorIndexed)
            color = Palette.colors[((ColorIndexed) connector.getValue()).getCode()];
        g.setColor(color);
        g.drawLine(screenX(start), screenY(start), screenX(end), screenY(end));
    }

    /**
     * Drawn over all wires: a wire marked for removal is doubled in white.
     */
    public void paintOverlay(Graphics g) {
        if (isEnabled()) {
            // Two white lines, one pixel down and one pixel right, make the mark show over the
            // coloured wire.
            g.setColor(Color.white);
            g.drawLine(screenX(start), screenY(start) + 1, screenX(end), screenY(end) + 1);
            g.drawLine(screenX(start) + 1, screenY(start), screenX(end) + 1, screenY(end));
        }
    }

    /**
     * Hits within 3 pixels of the segment between the two handles.
     */
    public Object hitTest(int x, int y) {
        double x1 = screenX(start);
        double y1 = screenY(start);
        double dx = screenX(end) - x1;
        double dy = screenY(end) - y1;
        double len2 = dx * dx + dy * dy;
        // t is the projection of the point onto the segment as a fraction of its length; a wire of
        // zero length uses its start point.
        double t = len2 == 0 ? 0 : ((x - x1) * dx + (y - y1) * dy) / len2;
        // Clamping finds the nearest point on the segment rather than the line. For a wire from
        // (0,0) to (10,0) and a click at (15,2), t is 1.5 and clamps to 1; the squared distance 25
        // plus 4 is 29, above 9 (3 squared), so there is no hit.
        t = Math.max(0, Math.min(1, t));
        double ex = x1 + t * dx - x;
        double ey = y1 + t * dy - y;
        return ex * ex + ey * ey <= 9 ? this : null;
    }

    /**
     * Hands the driving output on along the wire: an end without an owner takes the wire's.
     */
    public void propagate() {
        Connector owner = connector;
        // With no connector yet, the start's owner is preferred over the end's.
        if (owner == null)
            owner = start.getOwner() != null ? start.getOwner() : end.getOwner();
        if (owner == null)
            return;
        setConnector(owner);
        // Ends that already have an owner keep it.
        if (start.getOwner() == null)
            start.setOwner(owner);
        if (end.getOwner() == null)
            end.setOwner(owner);
    }

    /**
     * Writes the wire as a hardware block with the indices and positions of both ends.
     */
    public void writeScript(PrintWriter out) {
        out.println("hardware {Wire();");
        // For example, ends with index 3 at (20,30) and index 5 at (50,30) give
        // setEnds(3,20,30,5,50,30);.
        out.println("   setEnds(" + start.getIndex() + "," + screenX(start) + "," + screenY(start) + ","
                    + end.getIndex() + "," + screenX(end) + "," + screenY(end) + ");");
        out.println("}");
    }

    /**
     * For reading a construction file: puts the wire on the circuit of the given program.
     */
    public void addTo(Cindy cindy) {
        canvas = cindy.canvas;
        canvas.wires.addElement(this);
    }

    /**
     * For reading a construction file: joins the handles with the written indices, connectors of
     * the parts read before or pins of wires read before, or new pins at the written positions.
     */
    public void setEnds(Complex startIndex, Complex startX, Complex startY, Complex endIndex,
                        Complex endX, Complex endY) {
        // The parser hands numbers over as Complex; only the real parts are used, cast to int.
        start = findHandle((int) startIndex.re, (int) startX.re, (int) startY.re);
        end = findHandle((int) endIndex.re, (int) endX.re, (int) endY.re);
        canvas.relink();
    }

    private Handle findHandle(int index, int x, int y) {
        // Index 0 skips both searches, so such an end always becomes a new pin.
        for (int i = 0; index != 0 && i < canvas.hardwareElements.size(); i++) {
            HardwareElement he = (HardwareElement) canvas.hardwareElements.elementAt(i);
            // Inputs are searched before outputs and parts before wires; the first match wins.
            Handle h = findIndex(he.inputPorts, index);
            if (h == null)
                h = findIndex(he.outputPorts, index);
            if (h != null)
                return h;
        }
        for (int i = 0; index != 0 && i < canvas.wires.size(); i++) {
            Wire w = (Wire) canvas.wires.elementAt(i);
            // Skipping this wire keeps it from matching its own ends.
            if (w != this && w.start != null && w.start.getIndex() == index)
                return w.start;
            if (w != this && w.end != null && w.end.getIndex() == index)
                return w.end;
        }
        // With no match, a new free pin at the written position keeps the index, so wires read
        // later can join it.
        Handle pin = new Handle();
        pin.setPosition(x, y);
        pin.index = index;
        return pin;
    }

    private static Handle findIndex(java.util.Vector ports, int index) {
        for (int i = 0; i < ports.size(); i++) {
            Handle h = (Handle) ports.elementAt(i);
            if (h.getIndex() == index)
                return h;
        }
        return null;
    }
}
