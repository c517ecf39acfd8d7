package de.telnetec.ports;

import app.animation.AffineMatrix;
import app.animation.Element;
import app.animation.LocusData;
import app.animation.MouseTool;
import app.animation.ViewPort;
import de.telnetec.Cindy;
import de.telnetec.actions.OpenPort;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Segment;
import de.telnetec.geometry.PGElement;
import de.telnetec.modes.SingleAdd;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;

/**
 * Test support: a construction built through the program's own tool path (as ProgramTest does),
 * the views opened as the Windows menu opens them, and a port drawn into an image on the event
 * thread. Free points A(0.2,0.1), B(-0.5,0.4), C(0.3,-0.4), D(-0.4,-0.3); line a = Join(A,B);
 * circle = CircleMP(C,A); segment = Segment(C,D).
 */
public class ViewFixture {
    public final Cindy cindy = Cindy.createInstance();
    public final MouseTool tool = new SingleAdd();
    public final EuclideanPort euclidean;
    public final PGElement a, b, c, d, line, circle, segment;

    public ViewFixture() {
        tool.setKernel(cindy);
        euclidean = cindy.createPort();
        a = point(0.2, 0.1);
        b = point(-0.5, 0.4);
        c = point(0.3, -0.4);
        d = point(-0.4, -0.3);
        line = build(new Join(), a, b);
        circle = build(new CircleMP(), c, a);
        segment = build(new Segment(), c, d);
        settle(euclidean);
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

    /** Opens a view as the Windows menu entry does and waits until its window has laid it out. */
    public <T extends ViewPort> T open(Class<T> portClass, boolean polar) {
        new OpenPort(cindy, portClass, polar).perform(euclidean);
        ViewPort[] ports = cindy.viewManager.getPorts();
        return portClass.cast(settle(ports[ports.length - 1]));
    }

    public static ViewPort settle(ViewPort port) {
        for (int i = 0; i < 200 && port.getWidth() == 0; i++)
            onEdt(() -> { });
        // the first paint hands the port its size (onSizeChanged), as showing the window does
        draw(port);
        return port;
    }

    public static void onEdt(Runnable r) {
        try {
            EventQueue.invokeAndWait(r);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static BufferedImage draw(ViewPort port) {
        BufferedImage image = new BufferedImage(port.getWidth(), port.getHeight(), BufferedImage.TYPE_INT_RGB);
        onEdt(() -> port.paint(image.getGraphics()));
        return image;
    }

    /** Counts the pixels of exactly this colour within radius r of (x, y). */
    public static int count(BufferedImage image, double x, double y, int r, Color color) {
        int n = 0;
        for (int i = (int) x - r; i <= (int) x + r; i++)
            for (int j = (int) y - r; j <= (int) y + r; j++)
                if (i >= 0 && j >= 0 && i < image.getWidth() && j < image.getHeight()
                        && (i - x) * (i - x) + (j - y) * (j - y) <= r * r
                        && image.getRGB(i, j) == color.getRGB())
                    n++;
        return n;
    }

    public Color pointColor(ViewPort port, PGElement e) {
        return port.pointStyle.getColor(e.appearance.color);
    }

    public Color lineColor(ViewPort port, PGElement e) {
        return port.lineStyle.getColor(e.appearance.color);
    }

    public void close() {
        ViewPort[] ports = cindy.viewManager.getPorts();
        for (int i = 0; i < ports.length; i++)
            if (ports[i].getFrame() != null)
                ((java.awt.Window) ports[i].getFrame()).dispose();
    }
}
