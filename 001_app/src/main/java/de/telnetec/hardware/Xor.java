/*
 * Gives the gate its symbol, inputs A and B and output Out; step writes in[0] != in[1] into
 * out[0], so true and true give false, true and false give true.
 */
package de.telnetec.hardware;

/**
 * XOR gate: the output is on while exactly one input is on.
 */
public class Xor extends LogicPart {
    public String getSymbol() {
        return "XOR";
    }

    public String[] getInputNames() {
        return new String[] {"A","B"};
    }

    public String[] getOutputNames() {
        return new String[] {"Out"};
    }

    public void step(boolean[] in, boolean[] out) {
        out[0] = in[0] != in[1];
    }
}
