/*
 * Handles closing and activation of windows. Closing hides the window and also disposes it when
 * disposeOnClose is set, and activation moves focus to an optional target. Two shared instances
 * cover plain hiding and hiding with disposal without a target, while the public constructors
 * attach a focus target.
 */
package app.animation;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class WindowCloseListener extends WindowAdapter implements
        WindowListener {

    private static final WindowCloseListener plainInstance = new WindowCloseListener();

    private static final WindowCloseListener disposingInstance = new WindowCloseListener(
            true);

    private boolean disposeOnClose = false;

    /**
     * Typed as Object so that either a Component or a ContentPanel fits. Component is checked
     * first.
     */
    private Object target; // Component or ContentPanel

    private WindowCloseListener() {
        ;
    }

    private WindowCloseListener(boolean b) {
        disposeOnClose = b;
    }

    public WindowCloseListener(boolean b, Component c) {
        disposeOnClose = b;
        target = c;
    }

    public WindowCloseListener(boolean b, ContentPanel c) {
        disposeOnClose = b;
        target = c;
    }

    public void windowActivated(WindowEvent e) {
        if (target != null)
            if (target instanceof Component)
                ((Component) target).requestFocus();
            else if (target instanceof ContentPanel)
                ((ContentPanel) target).requestFocus();
    }

    public void windowClosing(WindowEvent e) {
        // The source of a WindowEvent is the window itself, so this cast holds.
        Window w = (Window) e.getSource();
        w.setVisible(false);
        if (disposeOnClose)
            w.dispose();
    }

    /**
     * Returns the shared instance that only hides windows and has no focus target.
     */
    public static WindowCloseListener getPlainInstance() {
        return plainInstance;
    }

}
