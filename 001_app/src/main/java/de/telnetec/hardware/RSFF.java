/*
 * Latch whose state q changes in step with no clock: S sets it, then R clears it.
 */
package de.telnetec.hardware;

/**
 * RS flip-flop (latch, no clock): S sets the state, R clears it; with both on, R wins.
 */
public class RSFF extends LogicPart {
    public boolean q = false;

    public String getSymbol() {
        return "RS-FF";
    }

    public String[] getInputNames() {
        return new String[] {"S", "R"};
    }

    public String[] getOutputNames() {
        return new String[] {"Q", "/Q"};
    }

    public void step(boolean[] in, boolean[] out) {
        if (in[0])
            q = true;
        // Tested after S, so R wins when both are on; with neither on, q is kept.
        if (in[1])
            q = false;
        out[0] = q;
        out[1] = !q;
    }
}
