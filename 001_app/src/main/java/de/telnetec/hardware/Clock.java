/*
 * Source part with no inputs; its step counts calls and flips the output each time the count
 * reaches halfPeriod.
 */
package de.telnetec.hardware;

/**
 * Clock: its output turns on and off by itself, every few steps of the canvas.
 */
public class Clock extends LogicPart {
    /** Steps between two changes of the output. */
    public int halfPeriod = 4;
    public int count = 0;

    public String getSymbol() {
        return "CLK";
    }

    public String[] getInputNames() {
        return new String[0];
    }

    public String[] getOutputNames() {
        return new String[] {"Out"};
    }

    public void step(boolean[] in, boolean[] out) {
        if (++count >= halfPeriod) {
            count = 0;
            // This works because LogicPart.isPrototype copies the last outputs into the array
            // before step; with halfPeriod 4 the output changes every fourth step, a period of
            // eight.
            out[0] = !out[0];
        }
    }
}
