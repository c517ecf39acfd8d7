/*
 * Gives exercise hints with a cooldown. It registers itself for kernel update events: value 4 ends
 * the cooldown and value 5 turns hints off for good. perform either asks the exercise for a hint
 * and starts a new cooldown, or beeps and fires an event with value 6 carrying the seconds left.
 */
package de.telnetec.actions;

import app.animation.CinderEvent;
import app.animation.CinderEventListener;
import app.animation.ViewBase;
import app.animation.ViewPort;

import de.telnetec.Cindy;

import java.awt.Toolkit;

public class GiveHint extends ViewBase implements CinderEventListener {

    public boolean suppressed = false;
    public long nextHintTime = 0;

    /**
     * Registration happens here, so events arrive only once a kernel has been set.
     */
    public void setKernel(Cindy cindy) {
        super.setKernel(cindy);
        cindy.addUpdateListener(this);
    }

    public void onEvent(CinderEvent e) {
        if (e.getValue() == 4)
            nextHintTime = System.currentTimeMillis();
        else if (e.getValue() == 5)
            suppressed = true;
    }

    public void perform(ViewPort view) {
        if (kernel.exercise != null && kernel.recordingActive && !suppressed) {
            long currentTime = System.currentTimeMillis();
            if (currentTime >= nextHintTime) {
                int wait = kernel.exercise.findFirstMode();
                kernel.viewManager.updateViews();
                // findFirstMode returns the cooldown in seconds; a result of 3 allows the next
                // hint 3000 ms from now.
                nextHintTime = System.currentTimeMillis() + 1000 * wait;
            } else {
                Toolkit.getDefaultToolkit().beep();
                // Remaining seconds are truncated and then raised by one: 2500 ms left gives "3",
                // and 1000 ms gives "2".
                kernel.fireUpdate(
                    new CinderEvent(
                        kernel,
                        ""
                            + ((nextHintTime - System.currentTimeMillis()) / 1000 + 1),
                        6));
            }
        }
    }
}
