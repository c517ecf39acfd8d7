/*
 * Gate pair with no state: S is the exclusive or of A and B and C is their and, so 1 plus 1 gives
 * S off and C on.
 */
package de.telnetec.hardware;

/**
 * Half adder: S is the sum bit and C the carry of the two input bits.
 */
public class HA extends LogicPart {
    public String getSymbol() {
        return "HA";
    }

    public String[] getInputNames() {
        return new String[] {"A", "B"};
    }

    public String[] getOutputNames() {
        return new String[] {"S", "C"};
    }

    public void step(boolean[] in, boolean[] out) {
        out[0] = in[0] != in[1];
        out[1] = in[0] && in[1];
    }
}
