/*
 * Contract for a top-level window that takes a title, an AWT menu bar and Collapsible menus.
 */
package app.animation;

import java.awt.MenuBar;

public interface PortFrame extends ContentPanel {
	 void setMenuBar(MenuBar menubar);
	 
	 public void addMenu(Collapsible menu);

	void setTitle(String title);
}
