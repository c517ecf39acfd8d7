/*
 * Edge logic shared by the clocked flip-flops: step reads the input named by getClockIndex, asks
 * next for a new state only on a rising edge, and writes the state and its complement.
 */
package de.telnetec.hardware;

/**
 * A flip-flop with outputs Q and /Q that changes on the rising edge of its clock input C (the step
 * in which C turns on).
 */
public abstract class FlipFlop extends LogicPart {
    /** The stored state, shown at Q. */
    public boolean q = false;
    /** The clock input of the last step. */
    public boolean lastClock = false;

    /** Index of the clock input. */
    public abstract int getClockIndex();

    /** The new state at a rising clock edge. */
    public abstract boolean next(boolean[] in, boolean q);

    public String[] getOutputNames() {
        return new String[] {"Q", "/Q"};
    }

    public void step(boolean[] in, boolean[] out) {
        boolean clock = in[getClockIndex()];
        // A clock held on triggers once; it must be off for one step before the next edge counts.
        if (clock && !lastClock)
            q = next(in, q);
        lastClock = clock;
        out[0] = q;
        out[1] = !q;
    }
}
