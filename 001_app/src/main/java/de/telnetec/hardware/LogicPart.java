/*
 * Base of the editor's logic parts: subclasses supply a symbol, connector names and a step
 * function, and this class draws the box, places the connectors and runs the step. drawElement
 * builds a palette prototype and copy makes a working part from it. isPrototype runs each canvas
 * step: it reads the input connectors, calls step on a copy of the old outputs and writes the
 * results back to the output connectors. The in and out arrays carry the part's values between
 * steps and match the connector counts after drawElement or copy.
 */
package de.telnetec.hardware;

import app.animation.Connector;
import app.animation.HardwareElement;
import app.animation.IconImageBase;
import app.animation.NodeMode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A part of the circuit editor that computes its outputs from its inputs (and its own state, for
 * flip-flops and counters): a box with the part's symbol, its input connectors on the left and its
 * output connectors on the right, and a dot that is yellow while the first output is on.
 * The canvas thread calls isPrototype on every step; the part then reads its inputs, lets step()
 * compute the outputs and reports whether anything it shows changed.
 */
public abstract class LogicPart extends IconImageBase {
    /** Input and output states of the last step. */
    public boolean[] in = new boolean[0];
    /**
     * Kept between steps; step receives a copy of it, so parts such as Clock can read their last
     * output.
     */
    public boolean[] out = new boolean[0];

    /** The symbol written into the box. */
    public abstract String getSymbol();

    /** Names of the input connectors, top to bottom. */
    public abstract String[] getInputNames();

    /** Names of the output connectors, top to bottom. */
    public abstract String[] getOutputNames();

    /**
     * Computes the outputs from the inputs of this step. Gates set out[] from in[] alone; parts
     * with a memory keep their state in fields of their own.
     */
    public abstract void step(boolean[] in, boolean[] out);

    public int getPartWidth() {
        return 45;
    }

    public int getPartHeight() {
        return 60;
    }

    /**
     * Connector i of count on a side, spread over the height: one sits in the middle, two at 15
     * and 45, three at 15, 30 and 45.
     */
    public int portY(int i, int count) {
        if (count == 1)
            return getPartHeight() / 2;
        // The connectors spread from 15 to height minus 15; with four connectors and height 60
        // they sit at 15, 25, 35 and 45. A single connector would divide by zero here, which is
        // why it has its own case.
        return 15 + i * (getPartHeight() - 30) / (count - 1);
    }

    public Image renderImage(Color background) {
        int w = getPartWidth();
        int h = getPartHeight();
        Graphics g = createGraphics(background, w, h);
        g.setColor(Color.black);
        // A black frame with a light grey inside, leaving pixels 0 to 7 on the left and the last 8
        // on the right for the connector stubs.
        g.fillRect(7, 5, w - 15, h - 10);
        g.setColor(Color.lightGray);
        g.fillRect(9, 7, w - 19, h - 14);
        g.setColor(Color.black);
        String[] ins = getInputNames();
        String[] outs = getOutputNames();
        for (int i = 0; i < ins.length; i++)
            g.drawLine(0, portY(i, ins.length), 7, portY(i, ins.length));
        for (int i = 0; i < outs.length; i++)
            g.drawLine(w - 8, portY(i, outs.length), w, portY(i, outs.length));
        g.setFont(new Font("SansSerif", Font.PLAIN, 9));
        FontMetrics fm = g.getFontMetrics();
        // Centred by the font's measured width, with the baseline at 18.
        g.drawString(getSymbol(), (w - fm.stringWidth(getSymbol())) / 2, 18);
        drawDotDefault(g, w / 2, h - 15, Color.yellow);
        return sharedImage;
    }

    /**
     * The default image shows the dot lit, the override image (see createImage2) grey.
     */
    public void drawElement(Color background, int x, int y) {
        // Both images are made once here, so paint only chooses one per step.
        setDefaultImage(renderImage(background));
        setOverrideImage(createImage2(background));
        // The selected flag marks the palette prototype; copy clears it on the working part.
        setSelected(true);
        setSize(getPartWidth(), getPartHeight());
        snapPosition(x, y);
        String name = getClass().getName();
        // The label is the simple class name, such as And for de.telnetec.hardware.And.
        setLabel(name.substring(name.lastIndexOf('.') + 1));
        String[] ins = getInputNames();
        String[] outs = getOutputNames();
        for (int i = 0; i < ins.length; i++)
            addInputPort(ins[i], 0, portY(i, ins.length));
        for (int i = 0; i < outs.length; i++)
            addOutputPort(outs[i], getPartWidth(), portY(i, outs.length));
        in = new boolean[ins.length];
        out = new boolean[outs.length];
        for (int i = 0; i < outs.length; i++)
            ((Connector) outputPorts.elementAt(i)).setOn(false);
    }

    /**
     * The dot shows the first output, or the first input of a part without outputs.
     */
    public boolean isLit() {
        if (out.length > 0)
            return out[0];
        return in.length > 0 && in[0];
    }

    public void paint(Graphics g, Component comp) {
        drawBackground(g);
        Image image = isLit() ? getDefaultImage() : getOverrideImage();
        if (image != null)
            g.drawImage(image, getX(), getY(), comp);
        paintState(g);
    }

    /**
     * What a part shows beyond its dot (a counter its count, an oscilloscope its trace).
     */
    public void paintState(Graphics g) {
    }

    /**
     * One step of the canvas thread. The prototypes of a palette do not run.
     */
    public boolean isPrototype() {
        // A prototype never steps and always reports no change.
        if (isSelected())
            return false;
        boolean changed = false;
        boolean[] newIn = new boolean[inputPorts.size()];
        for (int i = 0; i < newIn.length; i++) {
            newIn[i] = ((Connector) inputPorts.elementAt(i)).getMode().isOn();
            // An index beyond the last input array, as when a connector was added, counts as a
            // change.
            changed |= i >= in.length || newIn[i] != in[i];
        }
        in = newIn;
        boolean[] newOut = new boolean[outputPorts.size()];
        // The old outputs carry over so that step can build on them; new slots start false.
        System.arraycopy(out, 0, newOut, 0, Math.min(out.length, newOut.length));
        step(in, newOut);
        for (int i = 0; i < newOut.length; i++) {
            Connector c = (Connector) outputPorts.elementAt(i);
            // A connector cleared by the canvas (relink) shows NONE until it is set again.
            changed |= !c.getMode().equals(newOut[i] ? NodeMode.ON : NodeMode.OFF);
            c.setOn(newOut[i]);
        }
        out = newOut;
        return changed;
    }

    public HardwareElement copy() {
        try {
            // Needs a public no-argument constructor, which every subclass shown has by default.
            LogicPart copy = (LogicPart) getClass().newInstance();
            copy.setDefaultImage(getDefaultImage());
            copy.setOverrideImage(getOverrideImage());
            copy.snapPosition(getX(), getY());
            copy.setSize(getWidth(), getHeight());
            // Appending copyCount, which rises after every successful copy, gives each copy its
            // own label.
            copy.setLabel(getLabel() + copyCount);
            copy.setSelected(false);
            copy.copyPortsFrom(this);
            copy.setActiveIndex(getActiveIndex());
            // Only images, geometry, ports and the active index come over; state fields such as a
            // counter's count start fresh in the new instance.
            copy.in = new boolean[inputPorts.size()];
            copy.out = new boolean[outputPorts.size()];
            for (int i = 0; i < copy.out.length; i++)
                ((Connector) copy.outputPorts.elementAt(i)).setOn(false);
            copyCount++;
            return copy;
        } catch (Exception x) {
            // On failure the error is printed and null is returned, so the caller must handle
            // null.
            System.err.println("COPY error: " + x);
            return null;
        }
    }
}
