package app.animation;

import java.awt.Graphics;

/**
 * DrawNode is the common base of nodes that draw a shape for a
 * given ArrowHost owner and answer hit tests against it.
 * DrawGroup combines several nodes into one.
 */
public class DrawNode {

	/**
	 * RopeCurve.update picks its layout mode from this value, 1 to 5.
	 */
	public int depth = 0;
	
	public ArrowHost owner;
	
	/**
	 * The defaults draw nothing and never hit, so a bare DrawNode is inert.
	 */
	public void draw(Graphics g) {}

	public int getDepth() {
		return depth;
	}

	public void setOwner(ArrowHost a) {
		owner = a;
	}

	public void setDepth(int d) {
		depth = d;
	}

	public void update() {}

	public boolean containsPoint(int x, int y) {
		return false;
	}

	public boolean intersectsPoint(int x, int y) {
		return false;
	}
}
