/*
 * Saves a dialog's on-screen bounds into a settings store whenever the dialog moves or is resized.
 * The static factory keeps one shared listener per settings object in a class-wide Hashtable. Each
 * move or resize event goes through notifyBounds, and show and hide events are ignored.
 */
package app.animation;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Hashtable;

public class BoundsListener implements ComponentListener {
	private static Hashtable cache = new Hashtable(5);

	private FileVisitor settings;

	private BoundsListener(FileVisitor settings) {
		this.settings = settings;
	}

	/**
	 * Looks the listener up with the settings object as the Hashtable key. A null settings
	 * therefore makes the Hashtable throw NullPointerException.
	 */
	public static BoundsListener of(FileVisitor settings) {
		BoundsListener listener = (BoundsListener) cache.get(settings);
		if (cache.get(settings) == null) {
			listener = new BoundsListener(settings);
			cache.put(settings,listener);
		}
		return listener;
	}

	/**
	 * A source that is not a Dialog2 fails the cast and is dropped silently. A source that reports
	 * a null key is dropped too, so nothing is written for either.
	 */
	private void notifyBounds(ComponentEvent e) {
		Dialog2 window = null;
		try {
			window = (Dialog2) e.getSource();
		} catch (Exception ex) {
		}
		;
		if (window != null) {
			String name = window.getSettingsKey();
			if (name != null) {
				settings.setRectangle(name, window.getBounds());
			}
		}
	}

	public void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
		notifyBounds(e);
	}

	public void componentResized(ComponentEvent e) {
		notifyBounds(e);
	}

	public void componentShown(ComponentEvent e) {
	}
}
