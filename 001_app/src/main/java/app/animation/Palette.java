/*
 * Tabbed panel of hardware items for the circuit canvas. init instantiates each named class from
 * the de.telnetec.hardware package by reflection, lays the items out left to right and starts
 * collapsed; expand moves every item to y 30 and collapse parks them at y -300, offscreen. draw
 * paints the panel, tab and outline, and hitTab reports a click on the tab.
 */
package app.animation;

import de.telnetec.Cindy;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

public class Palette {
    /**
     * Wire and pin colours by NodeMode code: 1 DEFAULT black, 2 OFF green, 3 ON red, 4 NONE gray
     * (the green and red of the export part's arrow). Slot 0 is unused.
     */
    public static Color[] colors = {Color.black, Color.black, Color.green, Color.red, Color.gray};

    public String title = "Palette";
    public Vector items = new Vector();
    public int tabX = 30;
    public int textOffset = 0;
    /**
     * Next item's x; each created item advances it by its width plus a 15-pixel gap, and init does
     * not reset it.
     */
    public int nextX = 15;
    public int itemY = 30;

    public int[] xPoints;

    public int[] yPoints;
    public int pointCount;
    public boolean expanded = false;

    public Color background;
    public CircuitCanvas canvas;
    public int tabWidth = 70;
    public int panelHeight = 60;

    /**
     * order needs an accessible no-arg constructor; any failure is logged with a stack trace and
     * returns null without advancing nextX.
     */
    public HardwareElement createItem(Class order, Cindy app) {
        try {
            HardwareElement he = (HardwareElement) order.newInstance();
            he.drawElement(app.changeNotifier.getBackground(), this.nextX, this.itemY);
            this.nextX += he.getWidth() + 15;
            return he;
        } catch (Exception ie) {
            System.err.println(new StringBuffer().append("Generate error: ").append(ie).toString());
            Thread.dumpStack();
        }
        return null;
    }

    /**
     * Unlike createItem, the new item is also appended to items; an unknown class name is logged
     * and returns null.
     */
    public HardwareElement createItemByName(String type, CircuitCanvas canvas, Cindy app) {
        try {
            // Class names resolve under the de.telnetec.hardware package.
            Class order = Class.forName(new StringBuffer().append("de.telnetec.hardware.").append(type).toString());

            HardwareElement he = createItem(order, app);
            if (he == null) {
                return null;
            }
            this.items.addElement(he);
            return he;
        } catch (Exception ie) {
            System.err.println(new StringBuffer().append("Generate error: ").append(ie).toString());
            Thread.dumpStack();
        }
        return null;
    }

    public Vector init(CircuitCanvas canvas, Cindy app, String[] itemd, String title, int index) {
        this.title = title;
        // Tabs are 75 pixels apart starting at x 2: index 0 gives 2, index 3 gives 227 and index 5
        // gives 377.
        this.tabX = (index * (this.tabWidth + 5) + 2);
        this.items.removeAllElements();

        for (int i = 0; i < itemd.length; i++) {
            try {
                // A class that cannot be loaded or built is logged and skipped; the remaining
                // names are still processed.
                Class order = Class.forName(new StringBuffer().append("de.telnetec.hardware.").append(itemd[i]).toString());

                HardwareElement he = createItem(order, app);
                if (he != null) {
                    this.items.addElement(he);
                }
            } catch (Exception ie) {
                System.err.println(new StringBuffer().append("Generate error: ").append(ie).toString());
                Thread.dumpStack();
            }
        }
        this.background = app.changeNotifier.getBackground();
        this.canvas = canvas;

        // The outline runs along y 20 to the tab, up around it at y 2, back to y 20, out to x
        // 1000, down to panelHeight + 40 (100 by default), back to x 0 and up to the start.
        this.xPoints = new int[]{0, this.tabX, this.tabX, this.tabX + this.tabWidth, this.tabX + this.tabWidth, 1000, 1000, 0, 0};

        this.yPoints = new int[]{20, 20, 2, 2, 20, 20, this.panelHeight + 40, this.panelHeight + 40, 20};

        this.pointCount = 9;

        collapse();
        // Returns the live items list, not a copy.
        return this.items;
    }

    // Re-applies the current expanded state to all items.
    public void toggle() {
        if (this.expanded) {
            expand();
        } else {
            collapse();
        }
    }

    public void collapse() {
        for (int i = 0; i < this.items.size(); i++) {
            ((HardwareElement) this.items.elementAt(i)).setY(-300);
        }
        this.expanded = false;
    }

    public void expand() {
        for (int i = 0; i < this.items.size(); i++) {
            ((HardwareElement) this.items.elementAt(i)).setY(30);
        }
        this.expanded = true;
    }

    public void draw(Graphics g) {
        g.setColor(this.background);
        // Every palette fills the same panel area, so the last one drawn covers the others.
        g.fillRect(0, 20, this.canvas.getCanvasWidth(), this.panelHeight + 25);
        g.fillRect(this.tabX, 0, this.tabWidth, 20);

        g.setColor(Color.black);
        g.drawString(this.title, this.tabX + 5, this.textOffset + 15);

        g.drawPolyline(this.xPoints, this.yPoints, this.pointCount);
        g.drawPolyline(this.xPoints, this.yPoints, this.pointCount);

        // When expanded, the outline is repeated one pixel lower right, with two vertical lines
        // near the right edge, giving a heavier frame.
        if (this.expanded) {
            g.translate(1, 1);
            g.drawPolyline(this.xPoints, this.yPoints, this.pointCount);
            g.drawLine(this.canvas.getCanvasWidth() - 2, 20, this.canvas.getCanvasWidth() - 2, this.panelHeight + 40);
            g.drawLine(this.canvas.getCanvasWidth() - 3, 20, this.canvas.getCanvasWidth() - 3, this.panelHeight + 40);
            g.translate(-1, -1);
        }
    }

    public Object hitTab(int x, int y) {
        // Bounds are exclusive: for index 1 the tab starts at 77, so only x 78 to 146 with y below
        // 20 returns this palette.
        if ((y < 20) && (x > this.tabX) && (x < this.tabX + this.tabWidth)) {
            return this;
        }
        return null;
    }
}
