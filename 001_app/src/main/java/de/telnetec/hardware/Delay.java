/*
 * A three-slot shift register: each step sends out the oldest slot, shifts the rest down and
 * stores the input at the end, so an input shows three steps later.
 */
package de.telnetec.hardware;

/**
 * Delay: the output repeats the input a few steps of the canvas later.
 */
public class Delay extends LogicPart {
    public boolean[] line = new boolean[3];

    public String getSymbol() {
        return "DELAY";
    }

    public String[] getInputNames() {
        return new String[] {"In"};
    }

    public String[] getOutputNames() {
        return new String[] {"Out"};
    }

    public void step(boolean[] in, boolean[] out) {
        out[0] = line[0];
        System.arraycopy(line, 1, line, 0, line.length - 1);
        line[line.length - 1] = in[0];
    }
}
