/*
 * Double-buffers painting for AWT containers. Subclasses draw in paintContent, and paint sends
 * that drawing into an offscreen image sized to the container before copying it to the screen.
 * When the textured background option is set, buffering is skipped and paintContent draws straight
 * onto the screen.
 */
package app.animation;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public abstract class BufferedContainer extends Container {

	private Dimension bufferSize = new Dimension(0, 0);

	private Image buffer;

	private Graphics bufferGraphics;

	private boolean bufferValid = false;

	public BufferedContainer() {
	}

	public abstract void paintContent(Graphics g);

	public void paint(Graphics g) {
		// Unbuffered painting
		if (GlobalOptions.texturedBackground) {
			paintContent(g);
			return;
		}
		// Buffered version
		Dimension d = getSize();
		// The image is rebuilt whenever the size changes. If creation fails, buffer stays null, so
		// the next paint tries again.
		if (!d.equals(bufferSize) || buffer == null) {
			createBuffer(d, g);
			bufferSize = d;
		}
		paintContent(bufferGraphics);
		g.drawImage(buffer, 0, 0, this);
	}

	public void paintPlain(Graphics g) {
		super.paint(g);
	}

	/**
	 * If createImage or getGraphics returns null, drawing falls back to the caller's Graphics and
	 * bufferValid stays false. That way the borrowed Graphics is never disposed here.
	 */
	private void createBuffer(Dimension d, Graphics g) {
		buffer = createImage(d.width, d.height);
		if (buffer == null) {
			bufferGraphics = g;
			bufferValid = false;
		} else {
			if (bufferGraphics != null && bufferValid) {
				bufferGraphics.dispose();
			}
			bufferGraphics = buffer.getGraphics();
			if (bufferGraphics == null) {
				bufferGraphics = g;
				bufferValid = false;
			} else {
				bufferValid = true;
			}
		}
	}

	/**
	 * Forwards straight to paint instead of running the inherited update.
	 */
	public void update(Graphics g) {
		paint(g);
	}
}
