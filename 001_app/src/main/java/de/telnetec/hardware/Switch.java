/*
 * Source part: click flips the on field and each step copies it to the output, so a change shows
 * on the next step.
 */
package de.telnetec.hardware;

/**
 * Input switch: a click turns its output on, the next click off again.
 */
public class Switch extends LogicPart {
    public boolean on = false;

    public String getSymbol() {
        return "SW";
    }

    public String[] getInputNames() {
        return new String[0];
    }

    public String[] getOutputNames() {
        return new String[] {"Out"};
    }

    public void click() {
        on = !on;
    }

    public void step(boolean[] in, boolean[] out) {
        out[0] = on;
    }
}
