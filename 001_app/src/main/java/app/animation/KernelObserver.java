package app.animation;

import de.telnetec.Cindy;

import java.util.Observable;
import java.util.Observer;

/**
 * Refreshes the texts and the views of the
 * kernel whenever the observed object changes.
 */

public class KernelObserver implements Observer {

    public Cindy kernel;
    public KernelObserver(Cindy kernel) {
        this.kernel=kernel;
    }

    /**
     * Both o and arg are ignored. Texts are refreshed before the views are refreshed and
     * repainted.
     */
    public void update(Observable o,Object arg) {
         kernel.program.refreshTexts(null);
         kernel.viewManager.refreshViews();
         kernel.viewManager.repaintViews();
         // the Inspector writes the selected elements' values in the new format as well
         kernel.updateSync();
    }
}
