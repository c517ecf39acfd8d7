/*
 * AWT component holding a logic-circuit editor: tabbed palettes of hardware items, placed hardware
 * elements, wires between handles, and free pins. Palettes are built lazily on first paint, and
 * their items live in the same hardwareElements list as placed parts, parked offscreen while
 * collapsed. A background thread started by the constructor ticks about every 150 ms and repaints
 * while any element reports isPrototype. Wire ends carry an owner Connector that propagateLevels
 * spreads along wires until nothing changes; relink, removeDeleted and save depend on that pass.
 */
package app.animation;

import de.telnetec.Cindy;
import de.telnetec.geometry.PGElement;
import de.telnetec.hardware.Wire;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.io.PrintWriter;
import java.util.Vector;

public class CircuitCanvas extends Component implements Runnable {
    public Cindy app;
    public Dimension size;
    public MouseHandler mouse;
    /**
     * Guards buildPalettes so the six palettes are created once; clearAll resets it to force a
     * rebuild.
     */
    private boolean built;
    public Vector palettes;
    public Vector hardwareElements;
    public Vector wires;
    public Vector pins;
    public Palette activePalette;
    public Palette geometryPalette;
    public int frameCounter;
    public boolean dirty;
    public Font plainFont;
    public Font boldFont;
    /**
     * Wire count remembered by saveWireCount; removeWiresAboveCount trims the wire list back to
     * this size.
     */
    public int savedWireCount;
    public Handle lastPin;
    public HardwareElement selected;
    public Wire lastWire;
    public boolean changed;
    private Thread thread;
    /**
     * Volatile so the animation thread sees restart clearing it.
     */
    private volatile boolean running;
    public boolean busy;
    /**
     * Scratch list reused and returned by collectConnected.
     */
    public Vector path;

    /**
     * Empties every list and reference, then rebuilds the palettes at once; buildPalettes also
     * clears changed.
     */
    public void clearAll() {
        this.palettes.removeAllElements();
        this.hardwareElements.removeAllElements();
        this.pins.removeAllElements();
        this.wires.removeAllElements();
        this.activePalette = null;
        this.geometryPalette = null;
        this.lastPin = null;
        this.lastWire = null;
        this.selected = null;
        this.built = false;
        buildPalettes();
    }

    /**
     * Called on every paint but works only once per built cycle. Each palette's index 0 to 5 fixes
     * its tab position, and its items join hardwareElements so they paint and hit-test like placed
     * parts. Gates becomes active, and the empty Geometry palette is kept for addGeoElement.
     */
    public void buildPalettes() {
        if (this.built) {
            return;
        }
        this.built = true;

        Palette p = new Palette();
        String[] names = {"And", "Nand", "Or", "Nor", "Xor", "Not"};
        addHardware(p.init(this, this.app, names, "Gates", 0));
        this.palettes.addElement(p);
        this.activePalette = p;

        p = new Palette();
        names = new String[]{"And3", "Nand3", "Or3", "Nor3"};
        addHardware(p.init(this, this.app, names, "Gates3", 1));
        this.palettes.addElement(p);

        p = new Palette();
        names = new String[]{"TFF", "DFF", "JKFF", "DRFF", "RSFF", "Clock"};
        addHardware(p.init(this, this.app, names, "Flip-Flops", 2));
        this.palettes.addElement(p);

        p = new Palette();
        names = new String[]{"Lamp", "GeoExport", "Switch", "Pulse", "Counter", "Oszi"};
        addHardware(p.init(this, this.app, names, "IO", 3));
        this.palettes.addElement(p);

        p = new Palette();
        names = new String[]{"HA", "VA", "Delay", "Multiplexer"};
        addHardware(p.init(this, this.app, names, "Circuits", 4));
        this.palettes.addElement(p);

        p = new Palette();
        names = new String[0];
        addHardware(p.init(this, this.app, names, "Geometry", 5));
        this.palettes.addElement(p);
        this.geometryPalette = p;

        // Palette.init collapses every palette, so only the active one is expanded afterwards.
        this.activePalette.expand();
        this.changed = false;
    }

    public boolean isChanged() {
        return this.changed;
    }

    public void saveWireCount() {
        this.savedWireCount = this.wires.size();
    }

    public void clearPinStates() {
        for (int i = 0; i < this.wires.size(); i++) {
            Wire w = (Wire) this.wires.elementAt(i);
            w.start.resetIndex();
            w.end.resetIndex();
        }
    }

    /**
     * Every wire end is reset before any is assigned, so a handle shared by several wires is not
     * reset after one wire has already assigned it.
     */
    public void resetAndPropagate() {
        clearPinStates();
        for (int i = 0; i < this.wires.size(); i++) {
            Wire w = (Wire) this.wires.elementAt(i);
            w.start.assignIndex();
            w.end.assignIndex();
        }
    }

    /**
     * Pops wires from the end until the count equals savedWireCount, removing each popped wire's
     * end handle from pins while start handles stay; nothing happens when the list is already at
     * or below that count.
     */
    public void removeWiresAboveCount() {
        while (this.wires.size() > this.savedWireCount) {
            Wire w = (Wire) this.wires.lastElement();
            this.pins.remove(w.end);
            this.wires.remove(w);
        }
    }

    /**
     * Repeats full passes until one copies no owner; each pass gives an owned end's Connector to
     * the unowned other end and to the wire. With w1=(p,q), w2=(q,r) and only r owned: pass 1
     * gives q the owner via w2, pass 2 gives p via w1, pass 3 changes nothing and ends the loop.
     */
    public void propagateLevels() {
        for (boolean changed = true; changed; ) {
            changed = false;

            for (int i = 0; i < this.wires.size(); i++) {
                Wire w = (Wire) this.wires.elementAt(i);
                if ((w.start.getOwner() != null) && (w.end.getOwner() == null)) {
                    w.end.setOwner(w.start.getOwner());
                    w.setConnector(w.start.getOwner());
                    changed = true;
                }
                if ((w.end.getOwner() != null) && (w.start.getOwner() == null)) {
                    w.start.setOwner(w.end.getOwner());
                    w.setConnector(w.end.getOwner());
                    changed = true;
                }
                // A wire whose ends were both already owned still gets a connector; this does not
                // count as a change.
                if ((w.end.getOwner() != null) && (w.start.getOwner() != null) && (w.getConnector() == null)) {
                    w.setConnector(w.end.getOwner());
                }
            }
        }

        // All flags are zeroed in a separate pass before any increment, so a handle shared by two
        // wires is not cleared after the first wire has counted it.
        for (int i = 0; i < this.wires.size(); i++) {
            Wire w = (Wire) this.wires.elementAt(i);
            w.start.setFlags(0);
            w.end.setFlags(0);
        }

        for (int i = 0; i < this.wires.size(); i++) {
            Wire w = (Wire) this.wires.elementAt(i);
            w.start.incrementFlags();
            w.end.incrementFlags();
        }
    }

    // Rounds to the nearest line of the 15-pixel grid.
    public int snapX(int x) {
        // Adding 7 before dropping the remainder rounds to the nearest multiple of 15: 22 becomes
        // 29 and then 15, while 7 becomes 14 and then 0.
        x += 7;
        return x - x % 15;
    }

    /**
     * Same rounding on y: 37 becomes 44 and then 30.
     */
    public int snapY(int y) {
        y += 7;
        return y - y % 15;
    }

    public void setApp(Cindy a) {
        this.app = a;
    }

    public CircuitCanvas() {
        this.mouse = new MouseHandler();
        this.built = false;
        this.palettes = new Vector();
        this.hardwareElements = new Vector();
        this.wires = new Vector();
        this.pins = new Vector();
        this.activePalette = null;
        this.geometryPalette = null;
        this.dirty = false;
        this.plainFont = new Font("sansserif", 0, 10);
        this.boldFont = new Font("sansserif", 1, 10);
        this.selected = null;
        this.changed = false;

        this.busy = false;
        this.path = new Vector();

        addMouseListener(this.mouse);
        addMouseMotionListener(this.mouse);
        this.mouse.setCanvas(this);
        // This thread is never started; it only gives restart a non-alive thread to test, and
        // restart replaces it.
        this.thread = new Thread(this);
        restart();
    }

    public void addHardware(Vector v) {
        for (int i = 0; i < v.size(); i++) {
            HardwareElement he = (HardwareElement) v.elementAt(i);
            this.hardwareElements.addElement(he);
        }
    }

    public int getCanvasWidth() {
        return getSize().width;
    }

    public int getCanvasHeight() {
        return getSize().height;
    }

    /**
     * One white pixel per grid point, at the same 15-pixel spacing that snapX and snapY use.
     */
    public void drawGrid(Graphics g) {
        g.setColor(Color.white);
        for (int x = 0; x < getCanvasWidth(); x += 15) {
            for (int y = 0; y < getCanvasHeight(); y += 15) {
                g.drawLine(x, y, x, y);
            }
        }
    }

    /**
     * activePalette must already be set, which buildPalettes ensures.
     */
    public void setPalette(Palette p) {
        this.activePalette.collapse();
        this.activePalette = p;
        p.expand();
    }

    /**
     * Layers go back to front: background, grid, palettes, hardware, all wires, then all wire
     * overlays, pins, and hardware ports on top.
     */
    public void paint(Graphics g) {
        g.setFont(this.plainFont);
        g.setColor(this.app.changeNotifier.getBackground());
        g.fillRect(0, 0, getCanvasWidth(), getCanvasHeight());
        buildPalettes();
        drawGrid(g);

        Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
        // Capped at 630 by 350 pixels, or at the screen width and the screen height minus 16 when
        // those are smaller.
        this.size = new Dimension(Math.min(630, s.width), Math.min(350, s.height - 16));
        for (int i = 0; i < this.palettes.size(); i++) {
            ((Palette) this.palettes.elementAt(i)).draw(g);
        }
        // Drawn a second time so the active panel covers the panels of palettes drawn after it in
        // the loop.
        this.activePalette.draw(g);
        for (int i = 0; i < this.hardwareElements.size(); i++) {
            ((HardwareElement) this.hardwareElements.elementAt(i)).paint(g, this);
        }

        for (int i = 0; i < this.wires.size(); i++) {
            ((Wire) this.wires.elementAt(i)).paint(g);
        }
        for (int i = 0; i < this.wires.size(); i++) {
            ((Wire) this.wires.elementAt(i)).paintOverlay(g);
        }
        for (int i = 0; i < this.pins.size(); i++) {
            ((Handle) this.pins.elementAt(i)).paint(g);
        }
        for (int i = 0; i < this.hardwareElements.size(); i++) {
            ((HardwareElement) this.hardwareElements.elementAt(i)).paintPorts(g, this);
        }
    }

    /**
     * Each list is searched from its last element backward, so the most recently added object
     * wins; the first non-null hit is returned, and null means nothing was hit.
     */
    public Object findAt(int x, int y) {
        Object result = null;
        for (int i = this.palettes.size() - 1; i >= 0; i--) {
            Palette p = (Palette) this.palettes.elementAt(i);
            result = p.hitTab(x, y);
            if (result != null) {
                return result;
            }
        }
        for (int i = this.hardwareElements.size() - 1; i >= 0; i--) {
            HardwareElement ele = (HardwareElement) this.hardwareElements.elementAt(i);
            result = ele.hitTest(x, y);
            if (result != null) {
                return result;
            }
        }
        for (int i = this.pins.size() - 1; i >= 0; i--) {
            Handle h = (Handle) this.pins.elementAt(i);
            result = h.hitTest(x, y);
            if (result != null) {
                return result;
            }
        }

        for (int i = this.wires.size() - 1; i >= 0; i--) {
            Wire w = (Wire) this.wires.elementAt(i);
            result = w.hitTest(x, y);
            if (result != null) {
                return result;
            }
        }
        return result;
    }

    /**
     * Clears running and polls every 10 ms until the old thread leaves its loop, which can take
     * one full 150 ms sleep; interrupts during this wait are ignored.
     */
    public void restart() {
        this.frameCounter = 0;
        while (this.thread.isAlive()) {
            this.running = false;
            try {
                Thread.sleep(10L);
            } catch (InterruptedException ie) {
            }
        }
        if (!this.thread.isAlive()) {
            this.running = true;
            beforeStart();
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    /**
     * Empty hook run just before each new animation thread starts.
     */
    public void beforeStart() {
    }

    /**
     * Each tick sets a deadline 150 ms ahead, updates hardware and sleeps the remainder, clamped
     * to 10 to 150 ms: an update taking 40 ms leaves a 110 ms sleep, and one taking 200 ms leaves
     * 10 ms. An interrupt ends the loop.
     */
    public void run() {
        long deadline = 0L;
        while (this.running) {
            this.frameCounter += 1;
            deadline = System.currentTimeMillis() + 150L;
            updateHardware();
            try {
                Thread.sleep(Math.min(150L, Math.max(10L, deadline - System.currentTimeMillis())));
            } catch (InterruptedException ie) {
                break;
            }
        }
    }

    /**
     * Runs on the animation thread; null entries are skipped, and one repaint is requested when
     * any element's isPrototype returns true.
     */
    private void updateHardware() {
        boolean dirty = false;
        for (int i = 0; i < this.hardwareElements.size(); i++) {
            HardwareElement h = (HardwareElement) this.hardwareElements.elementAt(i);
            if (h != null) {
                dirty |= h.isPrototype();
            }
        }
        if (dirty) {
            repaint();
        }
    }

    /**
     * b adopts a's owner at once when a has one; otherwise ownership waits for a later
     * propagateLevels.
     */
    public void addWire(Handle a, Handle b) {
        this.lastPin = b;
        this.lastWire = new Wire();
        this.lastWire.start = a;
        this.lastWire.end = b;
        this.wires.addElement(this.lastWire);
        if (a.getOwner() != null) {
            this.lastWire.setConnector(a.getOwner());
            b.setOwner(a.getOwner());
        }
    }

    /**
     * Clears the enabled flag everywhere; removeDeleted treats enabled as the mark for removal.
     */
    public void resetFlags() {
        for (int i = 0; i < this.hardwareElements.size(); i++) {
            ((HardwareElement) this.hardwareElements.elementAt(i)).setEnabled(false);
        }
        for (int i = 0; i < this.wires.size(); i++) {
            ((Wire) this.wires.elementAt(i)).setEnabled(false);
        }
        for (int i = 0; i < this.pins.size(); i++) {
            ((Handle) this.pins.elementAt(i)).setEnabled(false);
        }
    }

    /**
     * First wire other than w that has h at either end, or null.
     */
    private Wire findOtherWire(Wire w, Handle h) {
        for (int i = 0; i < this.wires.size(); i++) {
            Wire w2 = (Wire) this.wires.elementAt(i);
            if ((w2 != w) && ((w2.start == h) || (w2.end == h))) {
                return w2;
            }
        }
        return null;
    }

    // Follows the wires attached to both ends of the given wire until a dominant handle is reached.
    public Vector collectConnected(Wire w) {
        Handle a = w.start;
        Handle b = w.end;

        // The shared path field is cleared and returned, so the next call overwrites what a caller
        // still holds.
        this.path.removeAllElements();
        this.path.addElement(w);

        Wire w2 = w;
        // The walk advances only when findOtherWire finds a next wire, so each non-dominant handle
        // reached needs one. With w=(p,q), w1=(q,r) and p and r dominant, the result is [w, w1].
        while (!a.isDominant()) {
            w2 = findOtherWire(w2, a);
            if (w2 != null) {
                this.path.addElement(w2);
                if (w2.start == a) {
                    a = w2.end;
                }
                else if (w2.end == a) {
                    a = w2.start;
                }
            }
        }
        w2 = w;
        while (!b.isDominant()) {
            w2 = findOtherWire(w2, b);
            if (w2 != null) {
                this.path.addElement(w2);
                if (w2.start == b) {
                    b = w2.end;
                }
                else if (w2.end == b) {
                    b = w2.start;
                }
            }
        }
        return this.path;
    }

    public void propagateWire(Wire w) {
        Vector path = collectConnected(w);
        for (int i = 0; i < path.size(); i++) {
            Wire w2 = (Wire) path.elementAt(i);
            w2.propagate();
        }
    }

    /**
     * The index is decremented after each removal so the element shifted into that slot is still
     * checked; only hardware removals set changed.
     */
    public void removeDeleted() {
        for (int i = 0; i < this.hardwareElements.size(); i++) {
            HardwareElement he = (HardwareElement) this.hardwareElements.elementAt(i);
            if (he.isEnabled()) {
                this.hardwareElements.remove(he);
                i--;
                this.changed = true;
            }
        }
        for (int i = 0; i < this.wires.size(); i++) {
            Wire w = (Wire) this.wires.elementAt(i);
            if (w.isEnabled()) {
                this.wires.remove(w);
                i--;
            }
        }
        relink();
    }

    /**
     * refreshPorts runs on each remaining element first; pins are then rebuilt from wire ends that
     * are not Connectors, without duplicates.
     */
    public void relink() {
        for (int i = 0; i < this.hardwareElements.size(); i++) {
            HardwareElement ie = (HardwareElement) this.hardwareElements.elementAt(i);
            ie.refreshPorts();
        }
        this.pins.removeAllElements();
        for (int i = 0; i < this.wires.size(); i++) {
            Wire wire = (Wire) this.wires.elementAt(i);
            // Owners are cleared on every wire before propagateLevels, so ownership is derived
            // afresh from the current wires only.
            wire.setConnector((Connector) null);
            wire.start.setOwner((Connector) null);
            wire.end.setOwner((Connector) null);
            if ((!this.pins.contains(wire.start)) && (!(wire.start instanceof Connector))) {
                this.pins.addElement(wire.start);
            }
            if ((!this.pins.contains(wire.end)) && (!(wire.end instanceof Connector))) {
                this.pins.addElement(wire.end);
            }
        }
        propagateLevels();
    }

    public void addGeoElement(PGElement element) {
        System.err.println(new StringBuffer().append("Hardware Add ").append(element.name).append(" ").append(this.app).toString());
        GeoHardware gh = (GeoHardware) this.geometryPalette.createItemByName("Geo", this, this.app);
        gh.setElement(element);
        this.hardwareElements.addElement(gh);

        // Reapplies the palette's expanded state so the new item is placed visible or offscreen
        // like its siblings.
        this.geometryPalette.toggle();
        repaint();
    }

    /**
     * Only SelectableElement selections are placed; anything else, including null, does nothing.
     */
    public void applySelection() {
        if ((this.selected instanceof SelectableElement)) {
            placeElement(this.selected);
        }
    }

    /**
     * Clears the application's elements, runs the CircuitBuilder steps in order, adds every output
     * to the application, and stores the application and builder on the element before updating
     * objects and redrawing ports.
     */
    private void placeElement(HardwareElement sele) {
        this.app.clearElements();

        CircuitBuilder builder = new CircuitBuilder();
        builder.setOwner(sele);
        builder.setProgram(this.app.program);
        builder.setGeometry(this.app.getGeometry());
        builder.applyDefinition(new DefaultSettings());
        builder.createOutputs();
        builder.solve();
        builder.storePoints();
        builder.recompute();

        PGElement[] pgs = builder.getOutputs();
        for (int i = 0; i < pgs.length; i++) {
            PGElement q = pgs[i];

            this.app.addElement(q);
        }
        ((SelectableElement) sele).cindy = this.app;
        ((SelectableElement) sele).linkedPort = builder;

        this.app.program.updateObjects();
        this.app.viewManager.redrawPorts();
    }

    /**
     * Handle indices are reassigned first; then all hardware scripts are written, followed by all
     * wire scripts.
     */
    public void save(PrintWriter out) {
        resetAndPropagate();
        for (int i = 0; i < this.hardwareElements.size(); i++) {
            ((HardwareElement) this.hardwareElements.elementAt(i)).writeScript(out);
        }
        for (int i = 0; i < this.wires.size(); i++) {
            ((Wire) this.wires.elementAt(i)).writeScript(out);
        }
    }
}
