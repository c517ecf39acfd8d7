/*
 * Selector with no state: step passes B while S is on and A otherwise, so A on, B off and S on
 * give an output that is off.
 */
package de.telnetec.hardware;

/**
 * Multiplexer: the output follows A while the select input S is off, B while it is on.
 */
public class Multiplexer extends LogicPart {
    public String getSymbol() {
        return "MUX";
    }

    public String[] getInputNames() {
        return new String[] {"A", "B", "S"};
    }

    public String[] getOutputNames() {
        return new String[] {"Out"};
    }

    public void step(boolean[] in, boolean[] out) {
        out[0] = in[2] ? in[1] : in[0];
    }
}
