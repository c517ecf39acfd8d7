/*
 * A thin AWT component that draws a horizontal divider. It prefers to be 4 pixels high and, by
 * default, 2000 pixels wide. When painted, it clips the line to whichever is smaller: the parent's
 * inner width or its own width.
 */
package app.animation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

public class Separator extends Component implements ContentPanel {
	public Dimension preferredSize; 

	public Separator() {
            preferredSize = new Dimension(2000,4);
	}

	public Separator(int width) {
            preferredSize = new Dimension(width,4);
	}

	public void paint(Graphics graphics) {
		Dimension size = getSize();
		Dimension psize = getParent().getSize();
		Insets insets = getParent().getInsets();
		// For example, with a parent width of 300, insets of 5 on each side and an own width of
		// 2000, w = min(289, 1999) = 289.
		int w = Math.min(psize.width - 1 - insets.left - insets.right, size.width - 1);

                // flat look draws a single line, otherwise a 3D bar
                if (GlobalOptions.macLook) {
                  graphics.setColor(GlobalOptions.frameColor);
                  graphics.drawLine(0, 0, w, 0);
                } else {
                  graphics.setColor(Color.lightGray);
                  graphics.draw3DRect(0, 0, w, 3, true);
                }
	}

	/**
	 * Calls paint directly, with no other step before it.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	public Dimension getPreferredSize() {
		return preferredSize;
	}
}
