package app.animation;

import java.util.Vector;

/**
 * Groups one ParametricPort child per stroke of a Scribble.
 */
public class RopeGroup extends DrawGroup {
	
	public Scribble data;
	
	public RopeGroup() {
	}

	// make sure for every stroke there is a child node
	// that corresponds 1:1 and updates that sub path. 
	
	public void update() {
		// Starting at the current child count keeps existing children and only appends nodes for
		// new strokes.
		for (int i = children.size(); i < data.strokes.size(); i++) {
			ParametricPort p = new ParametricPort();
			p.setDepth(depth);
			p.setOwner(owner);
			p.points = (Vector) data.strokes.elementAt(i);
			children.addElement(p);
		}
		super.update();
	}
}
