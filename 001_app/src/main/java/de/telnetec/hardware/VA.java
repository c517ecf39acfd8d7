/*
 * Adder with no state: step counts the input bits that are on, setting S when the count is odd and
 * Co when it is two or more, so 1, 1, 0 gives S off and Co on.
 */
package de.telnetec.hardware;

/**
 * Full adder: S is the sum bit and Co the carry of the input bits A, B and the carry Ci.
 */
public class VA extends LogicPart {
    public String getSymbol() {
        return "VA";
    }

    public String[] getInputNames() {
        return new String[] {"A", "B", "Ci"};
    }

    public String[] getOutputNames() {
        return new String[] {"S", "Co"};
    }

    public void step(boolean[] in, boolean[] out) {
        int n = (in[0] ? 1 : 0) + (in[1] ? 1 : 0) + (in[2] ? 1 : 0);
        out[0] = n % 2 == 1;
        out[1] = n >= 2;
    }
}
