/*
 * An AWT menu item that carries the Frame given at construction, readable through the public field
 * or through getFrame.
 */
package app.animation;

import java.awt.Frame;
import java.awt.MenuItem;

public class FrameMenuItem extends MenuItem {

    public Frame frame = null;

    public FrameMenuItem(String menu, Frame f) {
        super(menu);
        frame = f;
    }

    public Frame getFrame() {
        return frame;
    }

}
