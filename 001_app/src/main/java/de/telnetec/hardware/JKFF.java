/*
 * Flip-flop whose next state follows the JK table, sampled by FlipFlop.step at a rising edge of C.
 */
package de.telnetec.hardware;

/**
 * JK flip-flop: at a rising clock edge J alone sets the state, K alone clears it, both toggle it.
 */
public class JKFF extends FlipFlop {
    public String getSymbol() {
        return "JK-FF";
    }

    public String[] getInputNames() {
        return new String[] {"J", "C", "K"};
    }

    public int getClockIndex() {
        return 1;
    }

    public boolean next(boolean[] in, boolean q) {
        // Both on is tested first, otherwise J alone would win; with J and K both off the state is
        // kept.
        if (in[0] && in[2])
            return !q;
        if (in[0])
            return true;
        if (in[2])
            return false;
        return q;
    }
}
