/*
 * Gate whose step writes true only when all three inputs are on; with no state, each step depends
 * on the current inputs alone.
 */
package de.telnetec.hardware;

/**
 * AND gate with three inputs.
 */
public class And3 extends LogicPart {
    public String getSymbol() {
        return "AND3";
    }

    public String[] getInputNames() {
        return new String[] {"A","B","C"};
    }

    public String[] getOutputNames() {
        return new String[] {"Out"};
    }

    public void step(boolean[] in, boolean[] out) {
        out[0] = in[0] && in[1] && in[2];
    }
}
