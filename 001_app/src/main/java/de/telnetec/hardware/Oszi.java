/*
 * Display part with one input and no outputs: step shifts its trace one slot left and appends the
 * input, and paintState draws the samples as a blue line.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Oscilloscope: draws the states of its input over the last steps, the newest at the right.
 */
public class Oszi extends LogicPart {
    /**
     * One sample per step, one pixel apart, so the 70 samples fit inside the 90-pixel box starting
     * 10 pixels in.
     */
    public boolean[] trace = new boolean[70];

    public String getSymbol() {
        return "OSZI";
    }

    public String[] getInputNames() {
        return new String[] {"In"};
    }

    public String[] getOutputNames() {
        return new String[0];
    }

    public int getPartWidth() {
        return 90;
    }

    public void step(boolean[] in, boolean[] out) {
        System.arraycopy(trace, 1, trace, 0, trace.length - 1);
        trace[trace.length - 1] = in[0];
    }

    /** The trace moves on every step, so the part is drawn anew every step. */
    public boolean isPrototype() {
        // A working part always reports a change; a selected prototype gets false from super and
        // stays that way.
        return super.isPrototype() || !isSelected();
    }

    public void paintState(Graphics g) {
        int x0 = getX() + 10;
        int yOn = getY() + 24;
        int yOff = getY() + 36;
        g.setColor(Color.blue);
        for (int i = 0; i < trace.length - 1; i++) {
            // On is drawn higher (y plus 24) than off (y plus 36), so each change shows as a
            // slanted edge.
            int y1 = trace[i] ? yOn : yOff;
            int y2 = trace[i + 1] ? yOn : yOff;
            g.drawLine(x0 + i, y1, x0 + i + 1, y2);
        }
    }
}
