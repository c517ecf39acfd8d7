/*
 * Gate whose step writes true as soon as any of A, B or C is on; it keeps no state between steps.
 */
package de.telnetec.hardware;

/**
 * OR gate with three inputs.
 */
public class Or3 extends LogicPart {
    public String getSymbol() {
        return "OR3";
    }

    public String[] getInputNames() {
        return new String[] {"A","B","C"};
    }

    public String[] getOutputNames() {
        return new String[] {"Out"};
    }

    public void step(boolean[] in, boolean[] out) {
        out[0] = in[0] || in[1] || in[2];
    }
}
