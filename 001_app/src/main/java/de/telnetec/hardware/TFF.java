/*
 * Flip-flop whose next state is the inverse while T is on and unchanged otherwise, sampled at a
 * rising edge of C.
 */
package de.telnetec.hardware;

/**
 * T flip-flop: at a rising clock edge the state toggles while T is on.
 */
public class TFF extends FlipFlop {
    public String getSymbol() {
        return "T-FF";
    }

    public String[] getInputNames() {
        return new String[] {"T", "C"};
    }

    public int getClockIndex() {
        return 1;
    }

    public boolean next(boolean[] in, boolean q) {
        return in[0] ? !q : q;
    }
}
