/*
 * Turns presses, drags, releases and two keys on the circuit canvas into edits of its parts, wires
 * and pins. mousePressed decides from the object under the pointer what the gesture works on and
 * stores it in dragged, pickedWire or pin. mouseDragged moves that object, and mouseReleased
 * finishes the gesture and clears all three again. The moved flag, set by any drag event, is what
 * tells a click from a drag at release. Every edit ends with a repaint, and edits that change
 * connections end with canvas.relink.
 */
package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.hardware.Wire;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * Mouse input of the circuit canvas. A palette tab opens its palette; the Geometry tab first takes
 * up the elements selected in the construction. Dragging a palette
 * prototype places a copy; dragging a part moves it on the grid, and a part dropped on the
 * palette strip is removed with its wires. Dragging from a connector or pin draws a wire that ends
 * on the connector or pin under the release point, or at a new free pin there; a click on a
 * connector draws nothing. A click on a wire removes it. A click on an export part that is not
 * linked yet links it to the construction; a click on any other part is handed to it (a switch
 * toggles). The Delete or Backspace key removes the part picked
 * last, with its wires.
 */
public class MouseHandler extends MouseAdapter implements MouseMotionListener, KeyListener {
    /**
     * Set once by setCanvas; every handler dereferences it, so it must be set before the first
     * event arrives.
     */
    public CircuitCanvas canvas;
    /**
     * The part being moved; after a press on a palette prototype this is the new copy, never the
     * prototype.
     */
    public HardwareElement dragged;
    /**
     * Wire under the press, removed at release only if no drag happened in between.
     */
    public Wire pickedWire;
    /** Free end of the wire being drawn. */
    public Handle pin;
    /**
     * Pointer position minus part position at the press, so the part does not jump under the
     * pointer: pressing at (120, 90) on a part at (100, 80) gives (20, 10), and a drag to (200,
     * 150) snaps the part from (180, 140).
     */
    public int offsetX;
    public int offsetY;
    /**
     * Set by any drag event after the press; false at release means the gesture was a click.
     */
    public boolean moved;

    public void setCanvas(CircuitCanvas canvas) {
        this.canvas = canvas;
    }

    public void mousePressed(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        // Each press starts with nothing picked, so a press on empty canvas leaves the release
        // nothing to act on.
        dragged = null;
        pickedWire = null;
        pin = null;
        moved = false;
        Object hit = canvas.findAt(x, y);
        // A connector of a palette prototype picks the prototype.
        if (hit instanceof Connector && ((Connector) hit).parent.isSelected())
            hit = ((Connector) hit).parent;
        if (hit instanceof Palette) {
            canvas.setPalette((Palette) hit);
            if (hit == canvas.geometryPalette)
                addSelectedElements();
        } else if (hit instanceof Handle) {
            // The wire count is saved before the new wire is added, so finishWire can drop that
            // wire again through removeWiresAboveCount.
            canvas.saveWireCount();
            // The wire starts at the pressed handle and ends at a fresh free pin snapped under the
            // pointer; the pin goes into canvas.pins so it is drawn while it follows the drag.
            pin = new Handle();
            pin.setPosition(canvas.snapX(x), canvas.snapY(y));
            canvas.addWire((Handle) hit, pin);
            canvas.pins.addElement(pin);
        } else if (hit instanceof HardwareElement) {
            HardwareElement he = (HardwareElement) hit;
            if (he.isSelected()) {
                // A press on a palette prototype drags a copy that is added to the canvas; if copy
                // returns null the press picks nothing.
                he = he.copy();
                if (he == null)
                    return;
                canvas.hardwareElements.addElement(he);
                canvas.changed = true;
            }
            dragged = he;
            canvas.selected = he;
            offsetX = x - he.getX();
            offsetY = y - he.getY();
        } else if (hit instanceof Wire) {
            pickedWire = (Wire) hit;
        }
        canvas.repaint();
    }

    public void mouseDragged(MouseEvent e) {
        moved = true;
        if (dragged != null) {
            dragged.snapPosition(e.getX() - offsetX, e.getY() - offsetY);
        } else if (pin != null) {
            pin.setPosition(canvas.snapX(e.getX()), canvas.snapY(e.getY()));
        }
        canvas.repaint();
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
        if (pin != null) {
            finishWire(e.getX(), e.getY());
        } else if (dragged != null) {
            // The removal test comes first, so a part whose position ends above the palette strip
            // plus 40 pixels is removed whether it was dragged or clicked; with a panelHeight of
            // 60, any y below 100 removes it.
            if (dragged.getY() < canvas.activePalette.panelHeight + 40) {
                removePart(dragged);
            } else if (!moved && dragged instanceof SelectableElement
                       && ((SelectableElement) dragged).linkedPort == null) {
                // A click on an unlinked SelectableElement links it; a click on a linked one falls
                // to the next branch and is handed to the part.
                canvas.applySelection();
            } else if (!moved) {
                dragged.click();
            }
            // relink runs after every part release, whichever branch above was taken.
            canvas.relink();
        } else if (pickedWire != null && !moved) {
            // The enabled flag serves as the removal mark: all flags are cleared, only this wire
            // is marked, and removeDeleted drops what is marked; removePart uses the same steps.
            canvas.resetFlags();
            pickedWire.setEnabled(true);
            canvas.removeDeleted();
            canvas.changed = true;
        }
        dragged = null;
        pickedWire = null;
        pin = null;
        canvas.repaint();
    }

    private void finishWire(int x, int y) {
        // The free end leaves canvas.pins before the lookup, so the lookup is not answered by the
        // end lying under the pointer; it goes back only in the last branch, where it stays as a
        // free pin.
        canvas.pins.removeElement(pin);
        Object target = canvas.findAt(x, y);
        // Three outcomes: released on another handle, the wire ends there and the free pin is
        // dropped; released without a drag or back on its own start, the wire counted after
        // saveWireCount is removed; otherwise the wire keeps the new free pin as its end.
        if (target instanceof Handle && target != canvas.lastWire.start) {
            canvas.lastWire.end = (Handle) target;
        } else if (!moved || target == canvas.lastWire.start) {
            canvas.removeWiresAboveCount();
        } else {
            canvas.pins.addElement(pin);
        }
        canvas.relink();
        canvas.changed = true;
    }

    public void keyPressed(KeyEvent e) {
        // The isSelected test keeps palette prototypes from being removed by the key.
        if ((e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
            && canvas.selected != null && !canvas.selected.isSelected()) {
            removePart(canvas.selected);
            canvas.relink();
            canvas.repaint();
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * Marks the part and every wire at one of its connectors, then lets the canvas drop them.
     */
    private void removePart(HardwareElement he) {
        canvas.resetFlags();
        he.setEnabled(true);
        // Only wires with an end on one of this part's connectors are marked; an end at a free pin
        // never matches.
        for (int i = 0; i < canvas.wires.size(); i++) {
            Wire w = (Wire) canvas.wires.elementAt(i);
            if (isPortOf(w.start, he) || isPortOf(w.end, he))
                w.setEnabled(true);
        }
        canvas.removeDeleted();
        // Cleared so a later Delete key does not act on the removed part.
        canvas.selected = null;
    }

    /**
     * The Geometry tab offers a part for every element selected in the construction (see
     * CircuitCanvas.addGeoElement); a part placed from it follows its element.
     */
    private void addSelectedElements() {
        Vector selection = canvas.app.program.elements.getSelected();
        for (int i = 0; i < selection.size(); i++) {
            PGElement e = (PGElement) selection.elementAt(i);
            // An element that already has an item in the Geometry palette gets none, so opening
            // the tab twice adds no duplicates; every item there is taken to be a GeoHardware.
            boolean known = false;
            for (int j = 0; j < canvas.geometryPalette.items.size(); j++)
                known |= ((GeoHardware) canvas.geometryPalette.items.elementAt(j)).element == e;
            if (!known)
                canvas.addGeoElement(e);
        }
    }

    private static boolean isPortOf(Handle h, HardwareElement he) {
        return h instanceof Connector && ((Connector) h).parent == he;
    }
}
