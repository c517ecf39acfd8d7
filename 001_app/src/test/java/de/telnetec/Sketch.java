/*
 * Opens a Euclidean view of the test kernel in a window, waits for the view's size to settle and
 * paints it once, so tests can draw the view into images and read pixels. Elements are built
 * through TestConstruction with undo steps switched off. The constructor sets the quiet
 * preference, and close removes it again and disposes every view's frame, so each Sketch needs a
 * close, usually in a finally block.
 */
package de.telnetec;

import app.animation.FileHistory;
import app.animation.ViewPort;
import de.telnetec.ports.EuclideanPort;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * For the tests: a kernel with its Euclidean view in a window, laid out and drawn once, and
 * elements built through the program's own tool path (TestConstruction, without undo steps, as
 * ProgramTest builds them).
 */
public class Sketch extends TestConstruction {
    public final EuclideanPort port;

    public Sketch() {
        // Passing false builds every element without committing an undo step.
        super(false);
        // no "saved"/"exported" notices while the sketch is open
        Cindy.getPreferences().getProperties().put("cinderella.quiet", "true");
        port = cindy.createPort();
        settle(port);
    }

    /** Saves the construction as File/Save does; the demo notice on the way is closed. */
    public File save(File file) {
        // Try-with-resources stops the dialog poller as soon as saving returns, whether it
        // succeeds or throws.
        try (DialogCloser dialogs = new DialogCloser()) {
            FileHistory.saveProgram(cindy, file);
        }
        return file;
    }

    /** Waits until the window has given the port its final size (it stays the same 0.2 s). */
    public static ViewPort settle(ViewPort port) {
        java.awt.Dimension size = new java.awt.Dimension();
        // Samples every 50 ms for at most 100 rounds (5 s) and stops once the width is positive
        // and the size matched the previous sample four times running; for sizes 0, 800, 800, 800,
        // 800, 800 the counter goes 0, 0, 1, 2, 3, 4 and the loop ends.
        for (int i = 0, same = 0; i < 100 && same < 4; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // An empty task run with invokeAndWait returns only after the events queued before it,
            // such as layout, have been handled.
            onEdt(() -> { });
            same = port.getWidth() > 0 && port.getSize().equals(size) ? same + 1 : 0;
            size = port.getSize();
        }
        // the first paint hands the port its size (onSizeChanged), as showing the window does
        draw(port);
        return port;
    }

    /**
     * Wraps the checked exceptions of invokeAndWait, including one thrown by r, in a
     * RuntimeException, so callers need no throws clause.
     */
    public static void onEdt(Runnable r) {
        try {
            EventQueue.invokeAndWait(r);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The port drawn into an image of its size, on the event thread. */
    public static BufferedImage draw(ViewPort port) {
        // The image takes the port's current size; a zero width or height makes the BufferedImage
        // constructor throw.
        BufferedImage image = new BufferedImage(port.getWidth(), port.getHeight(), BufferedImage.TYPE_INT_RGB);
        onEdt(() -> port.paint(image.getGraphics()));
        return image;
    }

    /** Closes the windows of all the kernel's views. */
    public void close() {
        // Removing the preference lets later tests see the notices again.
        Cindy.getPreferences().getProperties().remove("cinderella.quiet");
        ViewPort[] ports = cindy.viewManager.getPorts();
        // Views without a frame are skipped.
        for (int i = 0; i < ports.length; i++)
            if (ports[i].getFrame() != null)
                ((Window) ports[i].getFrame()).dispose();
    }
}
