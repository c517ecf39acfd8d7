/*
 * Listener interface with one callback reporting that a PGElement changed.
 */
package app.animation;

import de.telnetec.geometry.PGElement;

import java.util.EventListener;

public interface ElementListener2 extends EventListener {
    public void elementChanged( PGElement e );
}
