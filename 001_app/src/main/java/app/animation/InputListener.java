/*
 * Bundles the mouse, mouse-motion and key listener interfaces, so one handler object can be
 * registered for all three.
 */
package app.animation;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public interface InputListener
	    extends MouseListener, MouseMotionListener,
                    KeyListener {
}
