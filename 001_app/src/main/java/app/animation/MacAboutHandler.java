/*
 * Connects the MRJ About callback to the application's About action, running it on a new thread
 * with no view so the callback returns at once.
 */
package app.animation;

import com.apple.mrj.MRJAboutHandler;

import de.telnetec.actions.About;

public class MacAboutHandler implements MRJAboutHandler{
    private final About about;

    public MacAboutHandler(About about) {this.about=about;}

    public void handleAbout() {
        new Thread() {
            public void run() {
                getAbout(MacAboutHandler.this).perform((ViewPort)null);
            }
        }.start();
    }

    public static About getAbout(MacAboutHandler handler) {
        return handler.about;
    }
}
