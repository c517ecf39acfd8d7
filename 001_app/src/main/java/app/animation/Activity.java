/*
 * Keeps, per port, the cursor found at begin in savedCursors, and uses that table both to mark a
 * running computation and to list the ports that end must restore.
 */
package app.animation;

import de.telnetec.Cindy;

import java.awt.Cursor;
import java.util.Hashtable;

/**
 * Marks a long computation, such as the sampling of a locus, on the ports of one Cindy: between
 * begin and end every port shows the wait cursor. end puts back the cursor each port had at begin;
 * an end without a begin, or a second begin before the end, changes nothing.
 */
public class Activity {
    private Cindy cindy;

    /** the cursor each port had at begin; empty while no computation is marked */
    private Hashtable savedCursors = new Hashtable();

    public Activity(Cindy cindy) {
        this.cindy = cindy;
    }

    public void begin() {
        // Without a view manager nothing is saved, so the matching end finds an empty table and
        // does nothing.
        if (!savedCursors.isEmpty() || cindy.viewManager == null)
            return;
        ViewPort[] ports = cindy.viewManager.getPorts();
        for (int i = 0; i < ports.length; i++) {
            savedCursors.put(ports[i], ports[i].getCursor());
            ports[i].setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    public void end() {
        java.util.Enumeration ports = savedCursors.keys();
        while (ports.hasMoreElements()) {
            ViewPort port = (ViewPort) ports.nextElement();
            port.setCursor((Cursor) savedCursors.get(port));
        }
        // Clearing the table is what lets the next begin mark a computation again.
        savedCursors.clear();
    }
}
