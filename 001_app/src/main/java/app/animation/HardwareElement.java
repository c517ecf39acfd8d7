/*
 * Models a circuit part whose state is its grid position, size, label, two images and two vectors
 * of Connector objects. Subclasses fill these in drawElement and make copies in copy. The canvas
 * paints a part with paint and paintPorts, finds what lies under a point with hitTest, and clears
 * connectors with refreshPorts before wires are linked again. Saving prints a hardware block
 * through writeScript, and reading replays that block through addTo, setPosition, setLabel and the
 * index setters, so the calls written must keep matching those methods.
 */
package app.animation;

import de.telnetec.Cindy;
import de.telnetec.math.Complex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * A part of the circuit editor (gate, flip-flop, input or output, link to the construction): an
 * icon at a grid position with a default and an override image, a label, and input and output
 * connectors. Palette items are prototypes (selected); the canvas places copies of them.
 */
public abstract class HardwareElement extends ToggleBase {
    /**
     * The image last made by IconImageBase.createGraphics; the render methods fill it and return
     * it.
     */
    public static Image sharedImage;

    /**
     * Top left corner of the icon in canvas pixels; paint and hitTest combine it with width and
     * height.
     */
    public int xPos = 0;
    public int yPos = 0;
    /**
     * A width of 0 marks a part whose images and connectors have not been made yet, and addTo
     * tests for it.
     */
    public int width = 0;
    public int height = 0;
    public String label = "";
    /** True for the prototypes in a palette, false for the parts placed on the canvas. */
    public boolean selected = false;
    public Image defaultImage;
    public Image overrideImage;
    /**
     * Index of the output port whose state the icon shows: the default image while that port is
     * on, the override image while it is not. -1 always shows the default image.
     */
    public int activeIndex = -1;
    /** Suffix for the label of the next copy. */
    public int copyCount = 1;
    /**
     * Connectors are kept in index order: position i here is the i that setInputIndex,
     * setOutputIndex and writeScript use.
     */
    public Vector inputPorts = new Vector();
    public Vector outputPorts = new Vector();

    /**
     * Sets the images, position, size, label and ports of a new part at (x, y).
     */
    public abstract void drawElement(Color color, int x, int y);

    public abstract HardwareElement copy();

    /**
     * Polled by the canvas thread: updates the part's outputs and returns whether anything changed
     * since the last poll, which makes the canvas repaint. The base part never changes.
     */
    public boolean isPrototype() {
        return false;
    }

    public int getX() {
        return xPos;
    }

    public int getY() {
        return yPos;
    }

    public void setY(int y) {
        yPos = y;
    }

    /**
     * Places the part on the 15-pixel grid of the canvas, rounding to the nearest line.
     */
    public void snapPosition(int x, int y) {
        // Adding 7 before cutting down to a multiple of 15 rounds non-negative values to the
        // nearest grid line. For example, 22 becomes 29 and then 15, while 23 becomes 30 and stays
        // 30.
        x += 7;
        y += 7;
        xPos = x - x % 15;
        yPos = y - y % 15;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Image getDefaultImage() {
        return defaultImage;
    }

    public void setDefaultImage(Image image) {
        defaultImage = image;
    }

    public Image getOverrideImage() {
        return overrideImage;
    }

    public void setOverrideImage(Image image) {
        overrideImage = image;
    }

    public int getActiveIndex() {
        return activeIndex;
    }

    public void setActiveIndex(int index) {
        activeIndex = index;
    }

    /**
     * Input connectors take their value from the output that drives their wire.
     */
    public Connector addInputPort(String name, int x, int y) {
        // State 1 marks an input connector, as opposed to the state 2 given to outputs.
        Connector c = createPort(name, x, y, 1);
        inputPorts.addElement(c);
        return c;
    }

    /**
     * Output connectors are in state 2, so each is the owner of the wires it drives.
     */
    public Connector addOutputPort(String name, int x, int y) {
        Connector c = createPort(name, x, y, 2);
        outputPorts.addElement(c);
        return c;
    }

    private Connector createPort(String name, int x, int y, int state) {
        // The parent link ties each new connector back to this part.
        Connector c = new Connector();
        c.setName(name);
        c.setPosition(x, y);
        c.setState(state);
        c.setParent(this);
        return c;
    }

    /**
     * Gives this part copies of the other part's connectors (name, position and state).
     */
    public void copyPortsFrom(HardwareElement other) {
        // Both lists are emptied first, so calling this more than once does not multiply the
        // connectors.
        inputPorts.removeAllElements();
        outputPorts.removeAllElements();
        for (int i = 0; i < other.inputPorts.size(); i++) {
            Connector c = ((Connector) other.inputPorts.elementAt(i)).copy();
            // Each copy gets this part as its parent, whatever parent the copy carried from the
            // other part.
            c.setParent(this);
            inputPorts.addElement(c);
        }
        for (int i = 0; i < other.outputPorts.size(); i++) {
            Connector c = ((Connector) other.outputPorts.elementAt(i)).copy();
            c.setParent(this);
            outputPorts.addElement(c);
        }
    }

    /**
     * Clears the flags, owners and values of all connectors before the canvas links the wires
     * again.
     */
    public void refreshPorts() {
        for (int i = 0; i < inputPorts.size(); i++)
            ((Connector) inputPorts.elementAt(i)).reset();
        for (int i = 0; i < outputPorts.size(); i++)
            ((Connector) outputPorts.elementAt(i)).reset();
    }

    /**
     * A part marked for removal is drawn on a white ground.
     */
    public void drawBackground(Graphics g) {
        if (isEnabled()) {
            g.setColor(Color.white);
            g.fillRect(xPos, yPos, width, height);
        }
    }

    public void paint(Graphics g, Component comp) {
        drawBackground(g);
        // The override image is shown only when activeIndex names an existing output whose mode is
        // off. With activeIndex 0 and output 0 off, the override is drawn; an index past the last
        // output falls back to the default image.
        Image image = defaultImage;
        if (activeIndex >= 0 && activeIndex < outputPorts.size()
            && !((Connector) outputPorts.elementAt(activeIndex)).getMode().isOn())
            image = overrideImage;
        // If the chosen image is missing, only the background is drawn.
        if (image != null)
            g.drawImage(image, xPos, yPos, comp);
    }

    /**
     * Each connector is a small square in the colour of its value.
     */
    public void paintPorts(Graphics g, Component comp) {
        paintPorts(g, inputPorts);
        paintPorts(g, outputPorts);
    }

    private void paintPorts(Graphics g, Vector ports) {
        for (int i = 0; i < ports.size(); i++) {
            Connector c = (Connector) ports.elementAt(i);
            // The colour is looked up in Palette.colors at the index given by the connector's mode
            // code.
            g.setColor(Palette.colors[c.getMode().getCode()]);
            // The 5x5 square runs from two pixels before to two pixels after the connector's
            // screen point in both directions.
            g.fillRect(c.getScreenX() - 2, c.getScreenY() - 2, 5, 5);
        }
    }

    /**
     * Returns the connector at (x, y), else this part when the point lies on its icon, else null.
     */
    public Object hitTest(int x, int y) {
        // Connectors are tested before the icon, inputs before outputs, so a connector lying on
        // the icon's edge wins over the part itself.
        for (int i = 0; i < inputPorts.size(); i++) {
            Object hit = ((Connector) inputPorts.elementAt(i)).hitTest(x, y);
            if (hit != null)
                return hit;
        }
        for (int i = 0; i < outputPorts.size(); i++) {
            Object hit = ((Connector) outputPorts.elementAt(i)).hitTest(x, y);
            if (hit != null)
                return hit;
        }
        // The icon area is half open: a part at x = 0 with width 30 is hit at x = 29 but not at x
        // = 30.
        if (x >= xPos && x < xPos + width && y >= yPos && y < yPos + height)
            return this;
        return null;
    }

    /**
     * A click on a placed part, without dragging it (a switch toggles, a pulse fires).
     */
    public void click() {
    }

    /**
     * Puts the part into the circuit of the given program. A part read from a construction file
     * gets its images and connectors here, as a placed part (not a prototype).
     */
    public void addTo(Cindy cindy) {
        // A width of 0 means the part was built without drawElement, as when read from a file. It
        // is then drawn at the origin in the change notifier's background colour and marked as
        // placed, so writeScript will save it.
        if (width == 0) {
            drawElement(cindy.changeNotifier.getBackground(), 0, 0);
            setSelected(false);
        }
        cindy.canvas.hardwareElements.addElement(this);
    }

    /**
     * For reading a construction file: the position written by writeScript.
     */
    public void setPosition(Complex x, Complex y) {
        // The real parts are cut to int, truncating toward zero, before snapping; 22.9 is taken as
        // 22.
        snapPosition((int) x.re, (int) y.re);
    }

    /**
     * For reading a construction file: the index by which wires name input connector i.
     */
    public void setInputIndex(Complex i, Complex index) {
        ((Connector) inputPorts.elementAt((int) i.re)).index = (int) index.re;
    }

    /**
     * Works like setInputIndex for output connector i; an i outside the list makes elementAt
     * throw.
     */
    public void setOutputIndex(Complex i, Complex index) {
        ((Connector) outputPorts.elementAt((int) i.re)).index = (int) index.re;
    }

    /**
     * Writes the part as a hardware block: its class, position, label and the indices of its
     * connectors, which the wires refer to.
     */
    public void writeScript(PrintWriter out) {
        // The prototypes of the palettes are not part of the circuit.
        if (selected)
            return;
        String name = getClass().getName();
        // Only the simple class name is written, so a class named x.y.Gate opens its block with
        // hardware {Gate();.
        out.println("hardware {" + name.substring(name.lastIndexOf('.') + 1) + "();");
        out.println("   setPosition(" + xPos + "," + yPos + ");");
        out.println("   setLabel(\"" + label + "\");");
        // Each connector line pairs a list position with the connector's index, for example
        // setInputIndex(0,5); for input 0 with index 5.
        for (int i = 0; i < inputPorts.size(); i++)
            out.println("   setInputIndex(" + i + "," + ((Connector) inputPorts.elementAt(i)).getIndex() + ");");
        for (int i = 0; i < outputPorts.size(); i++)
            out.println("   setOutputIndex(" + i + "," + ((Connector) outputPorts.elementAt(i)).getIndex() + ");");
        // Lines a subclass adds come after the connector lines and before the closing brace.
        writeExtraScript(out);
        out.println("}");
    }

    /**
     * Lines a kind of part adds to its hardware block.
     */
    public void writeExtraScript(PrintWriter out) {
    }
}
