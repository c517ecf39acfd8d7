/*
 * Holds one kernel instance plus the Euclidean view and mouse handler that the constructor makes
 * for it on the event thread; every later call uses that shared port and handler. A test chooses a
 * tool, then sends clicks, drags, moves or Escape. Each of these runs on the event thread and is
 * followed by a repaint into an offscreen image. wx, wy, line and circle turn pixels and elements
 * into numbers, and close must run after each test to dispose the window.
 */
package de.telnetec.modes;

import static de.telnetec.Sketch.onEdt;

import app.animation.ComplexMatrix3;
import app.animation.InputListener;
import app.animation.MenuEntry;
import app.animation.ViewPortMouseHandler;
import de.telnetec.Cindy;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.ports.EuclideanPort;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

/**
 * Plays the user at the program's Euclidean view window: chooses tools as the Modes menu does and
 * presses, drags and releases through the view's own mouse handler, on the event thread, with the
 * view painted after each gesture as the screen would be.
 */
class ViewUser {
    /**
     * Created when the field is initialised, off the event thread; only the port and the mouse
     * handler are made on it.
     */
    final Cindy cindy = Cindy.createInstance();
    EuclideanPort port;
    private InputListener mouse;
    private final BufferedImage screen = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);

    ViewUser() {
        onEdt(() -> {
            port = cindy.createPort();
            mouse = ViewPortMouseHandler.forCindy(cindy);
        });
        paint();
    }

    /** Picks the Modes menu entry that the settings describe so, as its menu item does. */
    MenuEntry choose(String entry) {
        // Entries are matched on describe(), such as "de.telnetec.modes.SingleAdd()", and null
        // entries are skipped.
        for (MenuEntry m : cindy.modeMenu.getMainItems()) {
            if (m != null && m.describe().equals(entry)) {
                onEdt(() -> cindy.modeHolder.setValue(m));
                paint();
                return m;
            }
        }
        throw new AssertionError("no Modes entry " + entry);
    }

    void click(int x, int y) {
        click(x, y, 0);
    }

    void click(int x, int y, int modifiers) {
        gesture(() -> {
            // Press and release share one event-thread task and one spot, so no drag event comes
            // between them.
            mouse.mousePressed(event(MouseEvent.MOUSE_PRESSED, x, y, modifiers));
            mouse.mouseReleased(event(MouseEvent.MOUSE_RELEASED, x, y, modifiers));
        });
    }

    void drag(int x1, int y1, int x2, int y2) {
        gesture(() -> mouse.mousePressed(event(MouseEvent.MOUSE_PRESSED, x1, y1, 0)));
        for (int i = 1; i <= 4; i++) {
            // Integer quarter steps: for a drag from 200,150 to 230,190 they are 207,160, 215,170,
            // 222,180 and 230,190, so the last step always equals the end.
            int x = x1 + (x2 - x1) * i / 4, y = y1 + (y2 - y1) * i / 4;
            gesture(() -> mouse.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, x, y, 0)));
        }
        gesture(() -> mouse.mouseReleased(event(MouseEvent.MOUSE_RELEASED, x2, y2, 0)));
    }

    void move(int x, int y) {
        // No button is down and the click count is 0, unlike the events for press, drag and
        // release.
        gesture(() -> mouse.mouseMoved(new MouseEvent(port, MouseEvent.MOUSE_MOVED,
                System.currentTimeMillis(), 0, x, y, 0, false)));
    }

    void escape() {
        // Escape reaches the view as a key release dispatched on the port, not through the mouse
        // handler.
        gesture(() -> port.dispatchEvent(new KeyEvent(port, KeyEvent.KEY_RELEASED,
                System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
    }

    /** World x of a pixel column, by hand from the view's scale and origin. */
    double wx(int px) {
        // Inverse of pixel = world * scale + origin.
        return (px - port.origin.x) / port.scale;
    }

    /** World y of a pixel row (world y grows downwards, as the screen's). */
    double wy(int py) {
        return (py - port.origin.y) / port.scale;
    }

    PGElement el(String name) {
        return cindy.program.getElementByLabel(name);
    }

    /** The element added last. */
    PGElement last() {
        return (PGElement) cindy.program.elements.lastElement();
    }

    /** Slope and y-intercept of a line. */
    static double[] line(PGElement e) {
        PGFlat f = (PGFlat) e;
        // Reads the coordinates (re1, re2, re3) as the line re1*x + re2*y + re3 = 0 solved for y;
        // a vertical line, with re2 = 0, gives infinite or NaN values.
        return new double[] {-f.coords.re1 / f.coords.re2, -f.coords.re3 / f.coords.re2};
    }

    /** Center and radius of a circle, from its matrix. */
    static double[] circle(PGElement e) {
        ComplexMatrix3 m = ((PGConic) e).matrix;
        // Reads the matrix as re00*(x*x + y*y) + 2*re20*x + 2*re21*y + re22 = 0. Its center is
        // (-re20, -re21)/re00 and its squared radius is |center|^2 - re22/re00.
        double cx = -m.re20 / m.re00, cy = -m.re21 / m.re00;
        return new double[] {cx, cy, Math.sqrt(cx * cx + cy * cy - m.re22 / m.re00)};
    }

    /** A(200,150) B(300,200) C(200,250) D(300,100); lines AB and CD cross at pixel (250,175). */
    void twoCrossingLines() {
        // The four points exist before Join is chosen, so the Join clicks pick them as inputs
        // instead of making new points.
        choose("de.telnetec.modes.SingleAdd()");
        click(200, 150);
        click(300, 200);
        click(200, 250);
        click(300, 100);
        choose("de.telnetec.modes.Define(de.telnetec.algorithms.Join)");
        click(200, 150);
        click(300, 200);
        click(200, 250);
        click(300, 100);
    }

    void close() {
        onEdt(() -> ((Window) port.getFrame()).dispose());
    }

    private MouseEvent event(int id, int x, int y, int modifiers) {
        // Every press, drag and release has button 1 down plus the given modifiers, and a click
        // count of 1.
        return new MouseEvent(port, id, System.currentTimeMillis(),
                InputEvent.BUTTON1_MASK | modifiers, x, y, 1, false, MouseEvent.BUTTON1);
    }

    private void gesture(Runnable r) {
        onEdt(r);
        paint();
    }

    private void paint() {
        onEdt(() -> port.paint(screen.getGraphics()));
    }
}
