/*
 * Shows the kernel's canvas in a separate window created on first use and kept afterwards.
 */
package app.animation;

import de.telnetec.Cindy;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ViewWindow extends ViewBase {
    public Frame frame;

    public ViewWindow() {
        this.frame = null;
    }

    public ViewWindow(Cindy cindy) {
        this.frame = null;
        this.kernel = cindy;
    }

    /**
     * The view argument is not used; the window is simply shown.
     */
    public void perform(ViewPort view) {
        show();
    }

    public void show() {
        if (this.frame == null) {
            this.frame = createFrame();
        }
        if (this.frame != null) {
            this.frame.show();
        }
    }

    /**
     * ensureCanvas runs first so the kernel's canvas exists before it is added; the canvas's mouse
     * handler also receives the frame's key events.
     */
    private Frame createFrame() {
        this.kernel.ensureCanvas();
        this.frame = new Frame();
        this.frame.setIconImage(ImageCache.loadCachedImage("icon.32.png"));
        this.frame.setSize(500, 500);
        WindowAdapter l = new WindowAdapter() {
            // Closing only hides the frame, so a later show reuses it with the canvas still
            // inside.
            public void windowClosing(WindowEvent e) {
                ((Frame) e.getSource()).setVisible(false);
            }
        };
        this.frame.addWindowListener(l);
        this.frame.add(this.kernel.canvas);
        this.frame.addKeyListener(this.kernel.canvas.mouse);
        return this.frame;
    }
}
