/*
 * Collects freehand strokes as lists of points and writes them back as script calls. newStroke2
 * must come before addPoint, which appends to the last stroke. attachTo wraps this object in a
 * RopeGroup that becomes the host's handle.
 */
package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * handles scribbleage on arrows what are usually line-drawings on the outputs
 * and data on arrows.
 */
public class Scribble {
	public Vector strokes = new Vector(); // contains vectors of DoublePoints

	public PGFlat origin;
	public PGFlat target;
	public boolean geometric = false;

	public void newStroke2() {
		Vector stroke = new Vector();
		strokes.addElement(stroke);
	}

	public void addPoint(Object p) {
		((Vector) strokes.lastElement()).addElement(p);
	}

	public void attachTo(ArrowHost ah) {
		RopeGroup g = new RopeGroup();
		// The group's depth follows the host's anchor count.
		g.setDepth(ah.anchorCount());
		g.data = this;
		g.setOwner(ah);
		ah.setHandle(g);
	}

	public void writeScribble(PrintWriter out, PGElement point) {
		out.println("  " + point + ".setScribble();");
		for (int i = 0; i < strokes.size(); i++) {
			out.println("   " + point + ".newStroke();");
			Vector stroke = (Vector) strokes.elementAt(i);
			for (int j = 0; j < stroke.size(); j++) {
				DoublePoint dp = (DoublePoint) stroke.elementAt(j);
				// Coordinates are written as floats, so double precision is lost in the script.
				out.println("    " + point + ".addScribblePoint(" + (float) dp.getX() + "," + (float) dp.getY() + ");");
			}
			// The geometricScribble line is written after each stroke, not once at the end.
			if (geometric) {
				out.println("   " + point + ".geometricScribble();");
			}
		}
	}

}
