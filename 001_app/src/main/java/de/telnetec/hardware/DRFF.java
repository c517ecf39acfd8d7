/*
 * Reuses the D flip-flop's edge logic, then forces the state low while R is on.
 */
package de.telnetec.hardware;

/**
 * D flip-flop with a reset input: while R is on the state is off, otherwise it takes D at a rising
 * clock edge.
 */
public class DRFF extends FlipFlop {
    public String getSymbol() {
        return "DR-FF";
    }

    public String[] getInputNames() {
        return new String[] {"D", "C", "R"};
    }

    public int getClockIndex() {
        return 1;
    }

    public boolean next(boolean[] in, boolean q) {
        return in[0];
    }

    public void step(boolean[] in, boolean[] out) {
        super.step(in, out);
        // This runs after super.step, so reset wins over a clock edge in the same step; lastClock
        // was still updated there.
        if (in[2]) {
            q = false;
            out[0] = false;
            out[1] = true;
        }
    }
}
