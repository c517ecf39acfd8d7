/*
 * Base for view elements of flat geometry whose two ends are picked from the element's renderable
 * PGFlat observers. snapToExtremes reduces each observer to a 2D point, scores it with a cross
 * product against the element's own coordinates, and passes the lowest and highest scorers to
 * refreshEnds. refreshEnds converts both to screen points and records them as start and end
 * targets. paintExtras then draws the name at labelPoint and, while highlighted, a guide line from
 * handlePoint, so both points must be set before painting.
 */
package app.animation;

import de.telnetec.geometry.LabelPosition;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.ports.Appearance;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.PopupMenu;
import java.util.Vector;

public abstract class LabeledFlatElement extends ViewPortElement {
	public DoublePoint firstPoint = new DoublePoint();

	public DoublePoint secondPoint = new DoublePoint();

	public DoublePoint tempPoint = new DoublePoint();

	public DoublePoint labelPoint;

	public DoublePoint handlePoint;

	public int labelIndex;

	public LabelPosition labelPosition;

	public int anchorIndex;

	public boolean bothEndsFree = false;

	public AffineMatrix endTarget = new AffineMatrix();

	public AffineMatrix startTarget = new AffineMatrix();

	public LabeledFlatElement(PGElement e, ViewPort c) {
		super(e, c);

	}

	public LabeledFlatElement() {
	}

	public void snapToExtremes() {
		AffineMatrix first = null;
		AffineMatrix last = null;
		Vector allPoints = element.observers;
		// First pass seeds first and last with the last renderable observer and firstPoint with
		// its dehomogenized position (re1/re3, re2/re3), so the second pass has a starting score.
		for (int i = 0; i < allPoints.size(); i++) {
			Object o;
			if ((o = allPoints.elementAt(i)) instanceof PGFlat) {
				PGFlat f = (PGFlat) o;
				if (f.isRenderable()) {
					first = last = f.coords;
					firstPoint.setCoordinates(first.re1 / first.re3, first.re2
							/ first.re3);
				}
			}
		}
		double s3 = cross(firstPoint);
		// s2 tracks the lowest score and s1 the highest; the else-if lets one observer move only
		// one end. Example: seed score 3, then scores 1 and 5 make first the score-1 observer and
		// last the score-5 one.
		double s1 = s3, s2 = s3;
		for (int i = 0; i < allPoints.size(); i++) {
			Object o;
			if ((o = allPoints.elementAt(i)) instanceof PGFlat) {
				PGFlat f = (PGFlat) o;
				if (f.isRenderable()) {
					AffineMatrix cc = f.coords;
					tempPoint.setCoordinates(cc.re1 / cc.re3, cc.re2 / cc.re3);
					double s = cross(tempPoint);
					if (s < s2) {
						s2 = s;
						first = cc;
					} else if (s > s1) {
						s1 = s;
						last = cc;
					}
				}
			}
		}
		// With no renderable observer both stay null, and with a single extreme they are equal; in
		// either case the ends are left as they were.
		if (first != last)
			refreshEnds(first, last);
	}

	public void setEnds(AffineMatrix a, AffineMatrix b) {
		startTarget.set(a);
		endTarget.set(b);
	}

	public void refreshEnds(AffineMatrix a, AffineMatrix b) {
		view.hitTestLayer(a, 1, firstPoint);
		view.hitTestLayer(b, 1, secondPoint);
		setEnds(a, b);
		// True only when neither end's matrix reports thirdIsZero.
		bothEndsFree = !a.thirdIsZero() && !b.thirdIsZero();
	}

	@Override
	public int getPriority() {
		return 1;
	}

	public double cross(DoublePoint p) {
		PGFlat pgf = (PGFlat) element;
		// Example: p=(2,3), re1=1, re2=4 gives 2*4-3*1=5; crossProduct applies the same formula to
		// a raw direction.
		return p.getX() * pgf.coords.re2 - p.getY() * pgf.coords.re1;
	}

	public double crossProduct(double ux, double uy) {
		PGFlat pgf = (PGFlat) element;
		return ux * pgf.coords.re2 - uy * pgf.coords.re1;
	}

	/**
	 * Extends the inherited popup menu with an entry for this element.
	 */
	@Override
	public PopupMenu createPopupMenu() {
		PopupMenu p = super.createPopupMenu();
		p.add(new ClippedMenuItem(element));
		return p;
	}

	public void paintExtras(Graphics g) {
		// while highlighted: guide line from the handle to the label
		if (highlighted) {
			g.setColor(((ViewPort) view).theme.colorAt(3));
			// The line starts at the top-left corner of the 4x4 circle drawn next around the
			// handle.
			g.drawLine((int) handlePoint.getX() - 2,
					(int) handlePoint.getY() - 2, (int) labelPoint.getX(),
					(int) labelPoint.getY());
			g.drawOval((int) handlePoint.getX() - 2,
					(int) handlePoint.getY() - 2, 4, 4);
		}
		g.setColor(getBaseColor());
		g.drawString(element.name, (int) labelPoint.getX(), (int) labelPoint
				.getY());
	}

	public Color getHighlightColor() {
		Appearance a = getAppearance();
		return element.getColorFor(((ViewPort) view).lineStyle, a);
	}

	public Color getOutlineColor() {
		Appearance a = getAppearance();
		return element.getSecondaryColorFor(((ViewPort) view).polygonStyle, a);
	}
}
