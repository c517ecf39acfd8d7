/*
 * Flip-flop whose next state is simply D, which FlipFlop.step samples only at a rising edge of C
 * at index 1.
 */
package de.telnetec.hardware;

/**
 * D flip-flop: at a rising clock edge the state takes the value of D.
 */
public class DFF extends FlipFlop {
    public String getSymbol() {
        return "D-FF";
    }

    public String[] getInputNames() {
        return new String[] {"D", "C"};
    }

    public int getClockIndex() {
        return 1;
    }

    public boolean next(boolean[] in, boolean q) {
        return in[0];
    }
}
