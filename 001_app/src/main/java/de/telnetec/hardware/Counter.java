/*
 * Part whose count step raises on a rising edge of C and clears while R is on, then spreads over
 * four outputs.
 */
package de.telnetec.hardware;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Four-bit counter: counts the rising edges at C (modulo 16) and shows the count; R sets it back
 * to 0. The outputs are the bits of the count, lowest first.
 */
public class Counter extends LogicPart {
    public int count = 0;
    public boolean lastClock = false;

    public String getSymbol() {
        return "CNT";
    }

    public String[] getInputNames() {
        return new String[] {"C", "R"};
    }

    public String[] getOutputNames() {
        return new String[] {"Q0", "Q1", "Q2", "Q3"};
    }

    public void step(boolean[] in, boolean[] out) {
        // A rising edge means C is on now and was off in the last step, so C held on counts only
        // once.
        if (in[0] && !lastClock)
            count = (count + 1) % 16;
        lastClock = in[0];
        // Reset comes after counting, so an edge that arrives with R on still leaves 0.
        if (in[1])
            count = 0;
        // A count of 5 (binary 0101) gives Q0 on, Q1 off, Q2 on, Q3 off.
        for (int i = 0; i < out.length; i++)
            out[i] = (count & (1 << i)) != 0;
    }

    public boolean isPrototype() {
        // The count is read before super.isPrototype runs step, so a changed count forces a
        // repaint even when no connector changed.
        int old = count;
        return super.isPrototype() || old != count;
    }

    public void paintState(Graphics g) {
        g.setColor(Color.black);
        g.drawString(String.valueOf(count), getX() + 14, getY() + 34);
    }
}
