/*
 * Two-input gate whose step negates the disjunction, so a single input on turns the output off;
 * nothing is kept between steps.
 */
package de.telnetec.hardware;

/**
 * NOR gate: the output is on only while both inputs are off.
 */
public class Nor extends LogicPart {
    public String getSymbol() {
        return "NOR";
    }

    public String[] getInputNames() {
        return new String[] {"A","B"};
    }

    public String[] getOutputNames() {
        return new String[] {"Out"};
    }

    public void step(boolean[] in, boolean[] out) {
        out[0] = !(in[0] || in[1]);
    }
}
