/*
 * Two-input gate whose step writes the conjunction of both inputs to the single output; it keeps
 * no state between steps.
 */
package de.telnetec.hardware;

/**
 * AND gate: the output is on while both inputs are on.
 */
public class And extends LogicPart {
    public String getSymbol() {
        return "AND";
    }

    public String[] getInputNames() {
        return new String[] {"A","B"};
    }

    public String[] getOutputNames() {
        return new String[] {"Out"};
    }

    public void step(boolean[] in, boolean[] out) {
        out[0] = in[0] && in[1];
    }
}
