/*
 * A listener with two no-argument callbacks: one for updates and one for repaints.
 */
package app.animation;

import java.util.EventListener;

public interface HintListener extends EventListener {

   public void onUpdate();
   public void onRepaint();
}
