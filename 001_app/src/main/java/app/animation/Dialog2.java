/*
 * Extends ButtonPanel with the window operations a dialog needs: modality and title, window
 * listeners, packing, placing, showing and disposing, clearing its contents, and reading its size
 * and bounds. Inspector hosts its tab row and controls in one.
 */
package app.animation;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowListener;

public interface Dialog2 extends ButtonPanel {
	void setModal(boolean modal);
	void setTitle(String title);
	void addWindowListener(WindowListener listener);
	void removeWindowListener(WindowListener listener);
	void dispose();
	void setResizable(boolean resizable);
	void pack();
	void show();
	void setLocation(Point point);
	void setLocation(int x, int y);
	void toFront();
	void setVisible(boolean visible);
	void removeAll();
	Dimension getSize();
	String getTitle();
	Rectangle getBounds();
	String getSettingsKey();
}
