/*
 * Component contract: repainting, invalidation, parent access, focus and font.
 */
package app.animation;

import java.awt.Container;
import java.awt.Font;

public interface ContentPanel {
	void repaint();
	void invalidate();
	Container getParent();
	void requestFocus();
	void setFont(Font font);
}
