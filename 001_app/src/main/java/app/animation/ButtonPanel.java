/*
 * Panel contract: add children plainly or under a string layout key, and set the layout.
 */
package app.animation;

import java.awt.LayoutManager;

public interface ButtonPanel extends ContentPanel {
	void addKeyedWidget(String key, ContentPanel panel);
	void addWidget(ContentPanel panel);
	void setLayout(LayoutManager layout);
}
