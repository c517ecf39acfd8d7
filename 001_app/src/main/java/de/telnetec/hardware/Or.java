/*
 * Two-input gate whose step writes the disjunction of A and B; the output is off only when both
 * are off, and nothing is stored.
 */
package de.telnetec.hardware;

/**
 * OR gate: the output is on while at least one input is on.
 */
public class Or extends LogicPart {
    public String getSymbol() {
        return "OR";
    }

    public String[] getInputNames() {
        return new String[] {"A","B"};
    }

    public String[] getOutputNames() {
        return new String[] {"Out"};
    }

    public void step(boolean[] in, boolean[] out) {
        out[0] = in[0] || in[1];
    }
}
