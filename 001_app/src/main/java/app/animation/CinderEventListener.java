/*
 * Callback contract for receivers of CinderEvent notifications.
 */
package app.animation;

import java.util.EventListener;

public abstract interface CinderEventListener extends EventListener {
    public abstract void onEvent(CinderEvent event);
}
