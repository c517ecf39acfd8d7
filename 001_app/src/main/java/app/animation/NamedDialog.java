/*
 * An AWT dialog that carries a settings key and records its own bounds. The constructor registers
 * the shared BoundsListener for the given settings, which saves the bounds under that key on every
 * move or resize.
 */
package app.animation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;

public class NamedDialog extends Dialog implements Dialog2 {

	private String name = null;

	private FileVisitor settings = null;

	public NamedDialog(Frame parent, String name2, FileVisitor settings) {
		super(parent);
		this.name = name2;
		this.settings = settings;
		addComponentListener(BoundsListener.of(settings));
	}

	/**
	 * With the textured background, nothing is drawn until the dialog is showing. Otherwise the
	 * whole area is filled light gray before the children paint.
	 */
	public void paint(Graphics g) {
		if (GlobalOptions.texturedBackground) {
			if (isShowing()) {
				GlobalOptions.paintBackground(g, getSize().width,
						getSize().height);
				super.paint(g);
			}
		} else {
			g.setColor(Color.lightGray);
			g.fillRect(0, 0, getSize().width, getSize().height);
			super.paint(g);
		}
	}

	public void update(Graphics g) {
		paint(g);
	}

	public String getSettingsKey() {
		return name;
	}

	/**
	 * The widget must also be an AWT Component, or the cast fails.
	 */
	public void addWidget(ContentPanel c) {
		add((Component) c);
	}

	public void addKeyedWidget(String where, ContentPanel c) {
		add(where, (Component) c);
	}
}
