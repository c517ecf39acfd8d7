/*
 * Keeps a single static tooltip window and its state, with every method synchronized on the class.
 * setPosition records where the tip goes and over which frame, setText arms a one-shot Swing
 * timer, and the timer calls show, which builds the window on first use and places it.
 */
package app.animation;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The one tooltip window shared by all buttons and sliders. A text set while the pointer rests
 * on a widget shows after a short delay at the position given last; a null text or hide() takes
 * it away.
 */
public class Tooltip {
	/**
	 * Milliseconds before the tip appears; it is read only when the timer is first made, so a
	 * later change leaves the existing timer as it is.
	 */
	public static int delay = 750;

	private static Window window;
	private static java.awt.Label text;
	private static Frame owner;
	private static Point position = new Point();
	private static String current;
	private static javax.swing.Timer timer;

	public static synchronized void setPosition(Point screenLocation, Frame frame) {
		position = new Point(screenLocation);
		// The window belongs to its owner frame, so a new frame throws the old window away; show
		// builds a fresh one for the next tip.
		if (frame != owner) {
			hide();
			if (window != null)
				window.dispose();
			window = null;
			owner = frame;
		}
	}

	public static synchronized void setText(String tip) {
		// An empty string counts as no tip, the same as null.
		current = (tip == null || tip.length() == 0) ? null : tip;
		if (current == null)
			hide();
		else
			resetDelay();
	}

	/**
	 * Starts the delay anew; the tip shows once the pointer rests that long.
	 */
	public static synchronized void resetDelay() {
		if (current == null || (window != null && window.isVisible()))
			return;
		if (timer == null) {
			timer = new javax.swing.Timer(delay, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					show();
				}
			});
			timer.setRepeats(false);
		}
		timer.restart();
	}

	public static synchronized void hide() {
		if (timer != null)
			timer.stop();
		if (window != null)
			window.setVisible(false);
	}

	private static synchronized void show() {
		if (current == null || owner == null)
			return;
		if (window == null) {
			window = new Window(owner);
			text = new java.awt.Label();
			text.setBackground(new Color(255, 255, 225));
			text.setForeground(Color.black);
			window.add(text);
		}
		text.setText(current);
		window.pack();
		window.setLocation(position);
		window.setVisible(true);
	}
}
