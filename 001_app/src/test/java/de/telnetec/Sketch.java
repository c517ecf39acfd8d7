package de.telnetec;

import app.animation.AffineMatrix;
import app.animation.Element;
import app.animation.FileHistory;
import app.animation.LocusData;
import app.animation.MouseTool;
import app.animation.ViewPort;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.modes.SingleAdd;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;

/**
 * For the tests: a kernel with its Euclidean view in a window, and elements built through the
 * program's own tool path (as ProgramTest does).
 */
public class Sketch {
    public final Cindy cindy = Cindy.createInstance();
    public final ViewPort port;
    private final MouseTool tool = new SingleAdd();

    public Sketch() throws InterruptedException {
        // no "saved"/"exported" notices while the sketch is open
        Cindy.getPreferences().getProperties().put("cinderella.quiet", "true");
        port = cindy.createPort();
        tool.setKernel(cindy);
        // the window lays the view out once it shows: wait until its size holds
        java.awt.Dimension last = null;
        for (int i = 0; i < 100 && (port.getWidth() == 0 || !port.getSize().equals(last)); i++) {
            last = port.getSize();
            Thread.sleep(100);
        }
    }

    public PGElement build(Element algorithm, PGElement... inputs) {
        algorithm.setGeometry(cindy.getGeometry());
        return tool.createElement(algorithm, inputs, true);
    }

    public PGElement point(double x, double y) {
        FreePoint free = new FreePoint();
        free.createOutputs();
        ((LocusData) free).placeElement(free.getOutputs()[0], new AffineMatrix(x, y, 1));
        ((LocusData) free).applyConstraints();
        ((LocusData) free).applyDependencies();
        return build(free);
    }

    /** Saves the construction as File/Save does; the demo notice on the way is closed. */
    public File save(File file) {
        Thread closer = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                for (Window w : Window.getWindows())
                    if (w instanceof Dialog && w.isShowing())
                        w.dispose();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        closer.setDaemon(true);
        closer.start();
        try {
            FileHistory.saveProgram(cindy, file);
        } finally {
            closer.interrupt();
        }
        return file;
    }

    public void close() {
        Cindy.getPreferences().getProperties().remove("cinderella.quiet");
        ((Window) port.getParent()).dispose();
    }
}
