package de.telnetec.ports;

import app.animation.ViewPort;
import de.telnetec.Sketch;
import de.telnetec.actions.OpenPort;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Segment;
import de.telnetec.geometry.PGElement;

import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;

/**
 * Test support: a Sketch (kernel, Euclidean view in its window, elements built through the
 * program's own tool path) holding a construction, the views opened as the Windows menu opens them,
 * and menu helpers. Free points A(0.2,0.1), B(-0.5,0.4), C(0.3,-0.4), D(-0.4,-0.3); line a =
 * Join(A,B); circle = CircleMP(A,C), inside the unit disc; segment = Segment(C,D).
 */
public class ViewFixture extends Sketch {
    public final PGElement a, b, c, d, line, circle, segment;

    public ViewFixture() {
        a = point(0.2, 0.1);
        b = point(-0.5, 0.4);
        c = point(0.3, -0.4);
        d = point(-0.4, -0.3);
        line = build(new Join(), a, b);
        circle = build(new CircleMP(), a, c);
        segment = build(new Segment(), c, d);
        draw(port);
    }

    /** Opens a view as the Windows menu entry does and waits until its window has laid it out. */
    public <T extends ViewPort> T open(Class<T> portClass, boolean polar) {
        // on the event thread, as a menu's action: the window's first paint must not run beside it
        onEdt(() -> new OpenPort(cindy, portClass, polar).perform(port));
        ViewPort[] ports = cindy.viewManager.getPorts();
        return portClass.cast(settle(ports[ports.length - 1]));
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

    /** The item of the menu (or of its submenus along the path) with the given label. */
    public static MenuItem item(Menu menu, String... labels) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            MenuItem m = menu.getItem(i);
            if (m.getLabel().equals(labels[0]))
                return labels.length == 1 ? m : item((Menu) m, java.util.Arrays.copyOfRange(labels, 1, labels.length));
        }
        throw new AssertionError("no menu item " + labels[0]);
    }

    public static Menu menu(MenuBar bar, String label) {
        for (int i = 0; i < bar.getMenuCount(); i++)
            if (bar.getMenu(i).getLabel().equals(label))
                return bar.getMenu(i);
        throw new AssertionError("no menu " + label);
    }

    /** Chooses the item as a click does: a check item changes its state, another item fires. */
    public static void choose(MenuItem m) {
        onEdt(() -> {
            if (m instanceof CheckboxMenuItem) {
                CheckboxMenuItem c = (CheckboxMenuItem) m;
                c.setState(!c.getState());
                ItemEvent e = new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c.getLabel(),
                        c.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
                for (ItemListener l : c.getItemListeners())
                    l.itemStateChanged(e);
                return;
            }
            ActionEvent e = new ActionEvent(m, ActionEvent.ACTION_PERFORMED, m.getActionCommand());
            for (ActionListener l : m.getActionListeners())
                l.actionPerformed(e);
        });
    }

    public Color pointColor(ViewPort port, PGElement e) {
        return port.pointStyle.getColor(e.appearance.color);
    }

    public Color lineColor(ViewPort port, PGElement e) {
        return port.lineStyle.getColor(e.appearance.color);
    }
}
