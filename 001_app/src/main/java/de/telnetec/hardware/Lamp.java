/*
 * Part with one input and no outputs. Its step does nothing, and LogicPart.isLit shows the input
 * because there is no output.
 */
package de.telnetec.hardware;

/**
 * Output lamp: lit while its input is on.
 */
public class Lamp extends LogicPart {
    public String getSymbol() {
        return "LAMP";
    }

    public String[] getInputNames() {
        return new String[] {"In"};
    }

    public String[] getOutputNames() {
        return new String[0];
    }

    public void step(boolean[] in, boolean[] out) {
    }
}
