/*
 * Keeps a Vector of PGElement entries and applies one operation across all of them: setting or
 * clearing selection, clearing the removed flag, attaching each to a Cindy instance, or gathering
 * selected or removed entries into a new DefaultSettings. Every method reads the inherited
 * elementData and elementCount directly, so each stored entry must be a PGElement or the cast
 * throws ClassCastException.
 */
package app.animation;

import de.telnetec.Cindy;
import de.telnetec.geometry.PGElement;

import java.util.Vector;

/**
 * An <tt>ElementList</tt> is a list of elements with helpers that act on
 * all of them at once.
 */
public final class ElementList extends Vector {
    private boolean marked;

    public ElementList(boolean marked) {
        this.marked = marked;
    }

    public void deselectAll() {
        for (int i = 0; i < elementCount; i++) {
            ((PGElement) elementData[i]).setSelected(false);
        }
    }

    public void clearFlags() {
        for (int i = 0; i < elementCount; i++) {
            ((PGElement) elementData[i]).removed = false;
        }
    }

    public void initAll(Cindy c) {
        for (int i = 0; i < elementCount; i++) {
            ((PGElement) elementData[i]).attachTo(c);
        }
    }

    public void selectAll() {
        for (int i = 0; i < elementCount; i++) {
            ((PGElement) elementData[i]).setSelected(true);
        }
    }

    /**
     * Each element's selection becomes whether it is an instance of cl, so elements of other
     * classes are deselected, not left as they were.
     */
    public void selectByClass(Class cl) {
        for (int i = 0; i < elementCount; i++) {
            PGElement elem = (PGElement) elementData[i];
            elem.setSelected(cl.isInstance(elem));
        }
    }

    // collects the selected elements
    public DefaultSettings getSelected() {
        DefaultSettings res = new DefaultSettings(5);
        for (int i = 0; i < elementCount; i++)
            if (((PGElement) elementData[i]).isSelected()) {
                res.addItem((PGElement) elementData[i]);
        }
        return res;
    }

    /**
     * Gathers the entries whose removed flag is set, the same flag clearFlags resets.
     */
    public DefaultSettings getMarked() {
        DefaultSettings res = new DefaultSettings(5);
        for (int i = 0; i < elementCount; i++)
            if (((PGElement) elementData[i]).removed) {
                res.addItem((PGElement) elementData[i]);
        }
        return res;
    }
}
