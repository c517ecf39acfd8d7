/*
 * Empty component whose only job is its preferred size; the form without arguments gives 8 by 4
 * pixels.
 */
package app.animation;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Blank component that only takes room: the gap between two groups of a toolbar, or an empty
 * place in a layout.
 */
public class Spacer extends Component implements ContentPanel {
	public Dimension preferredSize;

	public Spacer() {
		this(8, 4);
	}

	public Spacer(int width, int height) {
		preferredSize = new Dimension(width, height);
	}

	public Dimension getPreferredSize() {
		return preferredSize;
	}
}
