/*
 * Drives the circuit canvas only through its mouse handler. Palette tabs are clicked, prototypes
 * are dragged out as copies, wires are dragged between connector screen positions, and parts are
 * clicked to toggle them. The canvas thread updates the parts on its own schedule, so every check
 * polls with await instead of reading once. The tests cover the gate truth tables, D flip-flop
 * edge timing, a save that is parsed back into a new kernel, and the export part that feeds a
 * logic element into the construction.
 */
package app.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.Cindy;
import de.telnetec.geometry.PGLogic;
import de.telnetec.hardware.GeoExport;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.Test;

/**
 * The circuit as a user builds it: parts dragged from the palettes and wired with the canvas's
 * mouse handler; the canvas's own thread runs the parts.
 */
class CircuitCanvasTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own kernel and canvas.
     */
    Cindy cindy = Cindy.createInstance();
    CircuitCanvas canvas;

    /**
     * The palettes must be built before any place call, because place searches canvas.palettes.
     */
    CircuitCanvasTest() {
        cindy.ensureCanvas();
        canvas = cindy.canvas;
        canvas.buildPalettes();
    }

    /**
     * Builds an event with click count 1 and no modifiers and passes it straight to the handler,
     * bypassing the AWT queue. Any id other than pressed or dragged is treated as a release.
     */
    void mouse(int id, int x, int y) {
        MouseEvent e = new MouseEvent(canvas, id, 0, 0, x, y, 1, false);
        if (id == MouseEvent.MOUSE_PRESSED)
            canvas.mouse.mousePressed(e);
        else if (id == MouseEvent.MOUSE_DRAGGED)
            canvas.mouse.mouseDragged(e);
        else
            canvas.mouse.mouseReleased(e);
    }

    /**
     * A single drag event goes straight from start to end, with no intermediate positions.
     */
    void drag(int x0, int y0, int x1, int y1) {
        mouse(MouseEvent.MOUSE_PRESSED, x0, y0);
        mouse(MouseEvent.MOUSE_DRAGGED, x1, y1);
        mouse(MouseEvent.MOUSE_RELEASED, x1, y1);
    }

    void click(HardwareElement part) {
        // Aims 10 pixels inside the part's top-left corner so that the press lands on the part.
        mouse(MouseEvent.MOUSE_PRESSED, part.getX() + 10, part.getY() + 10);
        mouse(MouseEvent.MOUSE_RELEASED, part.getX() + 10, part.getY() + 10);
    }

    /** Opens the palette with the part and drags a copy of it to (x, y). */
    HardwareElement place(String name, int x, int y) {
        // Searches every palette for a prototype whose class simple name matches; the first match
        // wins.
        for (int i = 0; i < canvas.palettes.size(); i++) {
            Palette p = (Palette) canvas.palettes.elementAt(i);
            for (int j = 0; j < p.items.size(); j++) {
                HardwareElement proto = (HardwareElement) p.items.elementAt(j);
                if (proto.getClass().getSimpleName().equals(name)) {
                    // Clicking at (tabX + 10, 10) opens the palette's tab before the prototype is
                    // dragged out. The dropped copy is taken to be the canvas's selected part.
                    mouse(MouseEvent.MOUSE_PRESSED, p.tabX + 10, 10);
                    mouse(MouseEvent.MOUSE_RELEASED, p.tabX + 10, 10);
                    drag(proto.getX() + 10, proto.getY() + 10, x + 10, y + 10);
                    return canvas.selected;
                }
            }
        }
        // A name found in no palette fails the test instead of returning null.
        throw new AssertionError(name + " is in no palette");
    }

    /**
     * Indexes the part's port vector; an index out of range throws.
     */
    static Connector in(HardwareElement h, int i) {
        return (Connector) h.inputPorts.elementAt(i);
    }

    static Connector out(HardwareElement h, int i) {
        return (Connector) h.outputPorts.elementAt(i);
    }

    void wire(Connector from, Connector to) {
        drag(from.getScreenX(), from.getScreenY(), to.getScreenX(), to.getScreenY());
    }

    /** Waits for the canvas thread (it steps every 150 ms). */
    static void await(BooleanSupplier condition, String what) throws InterruptedException {
        // Polls up to 200 times at 10 ms, about 2 seconds, then asserts once more so that a
        // timeout reports what was awaited.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
            Thread.sleep(10);
        assertTrue(condition.getAsBoolean(), what);
    }

    @Test
    void gatesFollowTheirTruthTablesAsTheSwitchesAreToggled() throws Exception {
        HardwareElement a = place("Switch", 30, 150);
        HardwareElement b = place("Switch", 30, 300);
        String[] gates = {"And", "Nand", "Or", "Nor", "Xor", "Not"};
        HardwareElement[] lamps = new HardwareElement[gates.length];
        for (int i = 0; i < gates.length; i++) {
            // Gates go on a diagonal and lamps in a column at x = 600, so no two parts overlap.
            HardwareElement g = place(gates[i], 150 + 60 * i, 120 + 70 * i);
            wire(out(a, 0), in(g, 0));
            // Not has a single input, so only the two-input gates get the second switch.
            if (g.inputPorts.size() > 1)
                wire(out(b, 0), in(g, 1));
            lamps[i] = place("Lamp", 600, 120 + 70 * i);
            wire(out(g, 0), in(lamps[i], 0));
        }
        // Rows run (0,0), (1,0), (1,1), (0,1), so each row changes only one switch. For example,
        // the row a = true, b = false expects xor on and not off.
        boolean[][] table = { // a, b, and, nand, or, nor, xor, not a
            {false, false, false, true, false, true, false, true},
            {true, false, false, true, true, false, true, false},
            {true, true, true, false, true, false, false, false},
            {false, true, false, true, true, false, true, true}};
        boolean sa = false, sb = false;
        for (boolean[] row : table) {
            // A click toggles a switch, so sa and sb track its state and a click is sent only when
            // the row differs.
            if (row[0] != sa) { click(a); sa = row[0]; }
            if (row[1] != sb) { click(b); sb = row[1]; }
            for (int i = 0; i < gates.length; i++) {
                Connector lamp = in(lamps[i], 0);
                boolean expected = row[2 + i];
                await(() -> lamp.getMode().isOn() == expected,
                      gates[i] + " of " + row[0] + "," + row[1]);
            }
        }
    }

    @Test
    void flipFlopTakesDOnlyAtTheRisingClockEdge() throws Exception {
        HardwareElement d = place("Switch", 30, 150);
        HardwareElement c = place("Switch", 30, 300);
        HardwareElement ff = place("DFF", 200, 200);
        wire(out(d, 0), in(ff, 0));
        wire(out(c, 0), in(ff, 1));
        // D turns on while the clock is still off, so Q must stay off until the clock rises.
        click(d);
        await(() -> in(ff, 0).getMode().isOn(), "D on");
        Thread.sleep(400);   // two steps of the canvas
        assertEquals(false, out(ff, 0).getMode().isOn(), "no edge yet");
        click(c);
        await(() -> out(ff, 0).getMode().isOn(), "Q takes D at the edge");
        // Turning D off while the clock stays on must not change Q.
        click(d);
        await(() -> !in(ff, 0).getMode().isOn(), "D off");
        Thread.sleep(400);   // two steps of the canvas
        assertTrue(out(ff, 0).getMode().isOn(), "Q holds while the clock stays on");
    }

    @Test
    void circuitReadBackFromItsHardwareBlocksStillWorks() throws Exception {
        HardwareElement a = place("Switch", 30, 150);
        HardwareElement b = place("Switch", 30, 300);
        HardwareElement g = place("And", 200, 200);
        HardwareElement lamp = place("Lamp", 350, 200);
        wire(out(a, 0), in(g, 0));
        wire(out(b, 0), in(g, 1));
        // Together with the two switch wires and the lamp wire, this gives the four wires the
        // loaded canvas must have.
        drag(out(g, 0).getScreenX(), out(g, 0).getScreenY(), 300, 300);   // to a free pin
        // The lamp wire is dragged from the input to the output, the reverse of the other wires.
        wire(in(lamp, 0), out(g, 0));
        StringWriter text = new StringWriter();
        PrintWriter pw = new PrintWriter(text);
        canvas.save(pw);
        pw.flush();

        Cindy other = Cindy.createInstance();
        // The parser needs its kernel and version set before parseDocument; the loaded circuit
        // ends up in other.canvas.
        SketchParser parser = new SketchParser(new CindyLexer(new StringReader(text.toString())));
        parser.cindy = other;
        parser.version = Cindy.versionId;
        parser.parseDocument();
        CircuitCanvas loaded = other.canvas;
        assertEquals(4, loaded.hardwareElements.size());
        assertEquals(4, loaded.wires.size());
        // Parts come back in placement order, so index 3 is the lamp.
        HardwareElement la = (HardwareElement) loaded.hardwareElements.elementAt(0);
        HardwareElement lb = (HardwareElement) loaded.hardwareElements.elementAt(1);
        HardwareElement ll = (HardwareElement) loaded.hardwareElements.elementAt(3);
        assertEquals(a.getX(), la.getX());
        assertEquals(b.getY(), lb.getY());
        // Clicking the loaded switches directly turns both on, so the AND output should light the
        // lamp.
        la.click();
        lb.click();
        await(() -> in(ll, 0).getMode().isOn(), "the read circuit lights its lamp");
    }

    @Test
    void exportPartGivesTheConstructionALogicElementThatFollowsIt() throws Exception {
        HardwareElement s = place("Switch", 30, 150);
        HardwareElement export = place("GeoExport", 200, 150);
        wire(out(s, 0), in(export, 0));
        // Clicking the export part links it to the construction; the first output of its linked
        // builder is the PGLogic that was added to the program.
        click(export);
        CircuitBuilder link = ((GeoExport) export).linkedPort;
        PGLogic logic = (PGLogic) link.getOutputs()[0];
        assertTrue(cindy.program.elements.contains(logic));
        // The switch has not been clicked yet, so the logic element starts off.
        assertEquals(false, logic.state.value);
        click(s);
        await(() -> logic.state.value, "the logic element turns on with the circuit");
        click(s);
        await(() -> !logic.state.value, "and off again");
    }
}
