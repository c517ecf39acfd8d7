/*
 * Source part: click loads a countdown, and each step keeps the output on while the countdown is
 * above zero, then lowers it.
 */
package de.telnetec.hardware;

/**
 * Pulse button: a click turns its output on for a few steps of the canvas.
 */
public class Pulse extends LogicPart {
    /** Steps the output stays on after a click. */
    public int length = 2;
    public int left = 0;

    public String getSymbol() {
        return "PULSE";
    }

    public String[] getInputNames() {
        return new String[0];
    }

    public String[] getOutputNames() {
        return new String[] {"Out"};
    }

    public void click() {
        left = length;
    }

    public void step(boolean[] in, boolean[] out) {
        // With length 2 the output stays on for exactly two steps after a click; a click during a
        // pulse starts it over.
        out[0] = left > 0;
        if (left > 0)
            left--;
    }
}
