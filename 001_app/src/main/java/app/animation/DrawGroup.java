/*
 * Composite DrawNode that forwards drawing, update and hit-test calls to each child in Vector
 * order. setDepth and setOwner store the value on the group and then push it to the children
 * present at that moment, so a child added later keeps its own values until they are set again.
 */
package app.animation;

import java.awt.Graphics;
import java.util.Vector;

/**
 * A DrawGroup is a composite of any number of child nodes
 */
public class DrawGroup extends DrawNode {

	/**
	 * Every element must be a DrawNode, because each loop casts to it.
	 */
	public Vector children = new Vector();
	
	public DrawGroup() {
	}
	
	@Override
	public void draw(Graphics g) {
		for (int i = 0; i < children.size(); i++) {
			DrawNode c = (DrawNode) children.elementAt(i);
			c.draw(g);
		}
	}

	@Override
	public void setDepth(int d) {
		depth = d;
		for (int i = 0; i < children.size(); i++) {
			DrawNode c = (DrawNode) children.elementAt(i);
			c.setDepth(d);
		}
	}
	
	@Override
	public void setOwner(ArrowHost a) {
		owner = a;
		for (int i = 0; i < children.size(); i++) {
			DrawNode c = (DrawNode) children.elementAt(i);
			c.setOwner(a);
		}
	}

	@Override
	public void update() {
		for (int i = 0; i < children.size(); i++) {
			DrawNode c = (DrawNode) children.elementAt(i);
			c.update();
		}
	}

	@Override
	public boolean containsPoint(int x, int y) {
		// Returns true at the first child that reports a hit, and false for an empty group.
		for (int i = 0; i < children.size(); i++) {
			DrawNode c = (DrawNode) children.elementAt(i);
			if (c.containsPoint(x, y))
				return true;
		}
		return false;
	}

	@Override
	public boolean intersectsPoint(int x, int y) {
		for (int i = 0; i < children.size(); i++) {
			DrawNode c = (DrawNode) children.elementAt(i);
			if (c.intersectsPoint(x, y))
				return true;
		}
		return false;
	}

}
