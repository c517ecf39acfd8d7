/*
 * Single-input gate whose step writes the negated input; having no state, it follows the input
 * within the same step.
 */
package de.telnetec.hardware;

/**
 * Inverter: the output is on while the input is off.
 */
public class Not extends LogicPart {
    public String getSymbol() {
        return "NOT";
    }

    public String[] getInputNames() {
        return new String[] {"A"};
    }

    public String[] getOutputNames() {
        return new String[] {"Out"};
    }

    public void step(boolean[] in, boolean[] out) {
        out[0] = !in[0];
    }
}
