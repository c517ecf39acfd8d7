/*
 * Connects the MRJ quit callback to the Quit action, run on a new thread with no view. After the
 * thread has started, handleQuit throws IllegalStateException instead of returning normally.
 */
package app.animation;

import com.apple.mrj.MRJQuitHandler;

import de.telnetec.actions.Quit;

public class MacQuitHandler implements MRJQuitHandler {
    private final Quit quit;

    public MacQuitHandler(Quit quit) {
        this.quit=quit;
    }

    public void handleQuit() {
        new Thread() {
            public void run() {
                MacQuitHandler.getQuit(MacQuitHandler.this).perform((ViewPort)null);
            }
        }.start();
        throw new IllegalStateException();
    }
    public static Quit getQuit(MacQuitHandler handler) {
        return handler.quit;
    }
}
