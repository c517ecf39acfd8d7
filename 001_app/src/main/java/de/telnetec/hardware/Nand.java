/*
 * Two-input gate whose step negates the conjunction, so the output is on whenever at least one
 * input is off; no state is kept.
 */
package de.telnetec.hardware;

/**
 * NAND gate: the output is off only while both inputs are on.
 */
public class Nand extends LogicPart {
    public String getSymbol() {
        return "NAND";
    }

    public String[] getInputNames() {
        return new String[] {"A","B"};
    }

    public String[] getOutputNames() {
        return new String[] {"Out"};
    }

    public void step(boolean[] in, boolean[] out) {
        out[0] = !(in[0] && in[1]);
    }
}
