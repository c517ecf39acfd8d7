/*
 * Turns an owner's two endpoints plus per-sample parameter and offset values into screen pixels
 * and draws them as a polyline, with a halo while the element is selected. update first lets
 * subclasses fill paramT and offsets through prepareSamples, then places the samples by depth
 * mode, caching doubles in xs/ys, truncated pixels in xPixels/yPixels and their bounding box. draw
 * and containsPoint only read these caches, so update must run first. Some modes bend the curve
 * between breakpoints taken from the screen positions of the element's observers, kept sorted in
 * tValues.
 */
package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGSegment;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Vector;

/**
 * the RopeCurve draws a curve as a polyline through a list of
 * sampled points.
 *
 * The parameter values and offsets of the samples are chosen
 * by the subclasses.
 */
public class RopeCurve extends DrawNode {

	/**
	 * Pixel bounding box of the current samples, refreshed at the end of update and used by
	 * containsPoint for quick rejection.
	 */
	public int minX, minY, maxX, maxY;

	public DoublePoint a = new DoublePoint();

	public DoublePoint b = new DoublePoint();

	/**
	 * Endpoints seen on the previous update in mode 3, used to keep a and b from trading places
	 * between frames.
	 */
	public DoublePoint prevA = new DoublePoint();

	public DoublePoint prevB = new DoublePoint();

	public boolean init = false;

	// sampled positions, parameter values and perpendicular offsets
	public double xs[], ys[];

	/**
	 * Position along the line per sample; in modes 1 to 3, 0 lands on b and 1 on a.
	 */
	public double paramT[];

	public double offsets[];

	public int pointCount = 0;

	// pixel translations of sampled points
	public int xPixels[], yPixels[];

	/**
	 * Sorted breakpoints; only the first tCount entries are meaningful.
	 */
	public double tValues[];

	/**
	 * Cursor kept between findTIndex calls so nearby lookups start where the last one ended.
	 */
	public int tIndex = 0;

	public int tCount = 0;

	public int tCapacity = 0;

	/**
	 * Reused output point for hitTest conversions.
	 */
	public Point p = new Point();

	public int lineWidth, lineHeight;

	public RopeCurve() {
	}

	private void ensureTCapacity(int length) {
		if (length > tCapacity) {
			// The new array is not filled from the old one, which is why callers reset tCount to 0
			// before using it.
			tValues = new double[length];
		}
		int tc = tCapacity;
	}

	/**
	 * Walks tIndex down, then up, until tValues[tIndex] <= t <= tValues[tIndex+1], relying on
	 * sorted values that bracket t. Example: {-1, 0.5, 2} with t=1 from index 0 stops at index 1,
	 * bracket [0.5, 2].
	 */
	private void findTIndex(double t) {
		while (tValues[tIndex] > t)
			tIndex--;
		while (tValues[tIndex + 1] < t)
			tIndex++;

	}

	/**
	 * One insertion-sort step that keeps tValues ascending; equal values go after existing ones.
	 * Example: {0.2, 0.8} plus 0.5 shifts 0.8 right and gives {0.2, 0.5, 0.8}. The array must have
	 * room for one more entry.
	 */
	private void insertTValue(double t) {
		int i = tCount;
		while (i > 0 && tValues[i - 1] > t) {
			tValues[i] = tValues[i - 1];
			i--;
		}
		tValues[i] = t;
		tCount++;
	}

	public void prepareSamples() {
		// subclasses fill paramT and offsets
	}

	public void draw(Graphics g) {

		ViewPortElement vpe = (ViewPortElement) owner;
		Appearance a = owner.getAppearance();
		Color baseColor = vpe.getColor();
		Color alphaColor = vpe.getBackgroundColor();
		int lineSize = a.lineSize;
		
		if (pointCount == 0)
			return;

		// The halo is the curve redrawn in the background color at shifted offsets. Each branch's
		// translations sum to zero, so g ends where it started: lineSize 1 uses the four direct
		// neighbours and the last branch a ring of 12 offsets up to three pixels out.
		if (owner.getElement().isSelected() && !vpe.fading) {
			g.setColor(alphaColor);
			if (lineSize == 1) {
				g.translate(-1, 0);
				drawCurve(g);

				g.translate(1, -1);
				drawCurve(g);
				g.translate(1, 1);
				drawCurve(g);
				g.translate(-1, 1);
				drawCurve(g);
				g.translate(0, -1);

			} else if (lineSize == 1) {
				g.translate(-2, 0);
				drawCurve(g);

				g.translate(1, -1);
				drawCurve(g);
				g.translate(1, -1);
				drawCurve(g);
				g.translate(1, 1);
				drawCurve(g);
				g.translate(1, 1);
				drawCurve(g);
				g.translate(-1, 1);
				drawCurve(g);
				g.translate(-1, 1);
				drawCurve(g);
				g.translate(-1, -1);
				drawCurve(g);
				g.translate(1, -1);
			} else {
				g.translate(-3, -1);
				drawCurve(g);

				g.translate(1, -1);
				drawCurve(g);
				g.translate(1, -1);
				drawCurve(g);
				g.translate(2, 0);
				drawCurve(g);
				g.translate(1, 1);
				drawCurve(g);
				g.translate(1, 1);
				drawCurve(g);
				g.translate(0, 2);
				drawCurve(g);
				g.translate(-1, 1);
				drawCurve(g);
				g.translate(-1, 1);
				drawCurve(g);
				g.translate(-2, 0);
				drawCurve(g);
				g.translate(-1, -1);
				drawCurve(g);
				g.translate(-1, -1);
				drawCurve(g);
				g.translate(3, -1);
			}
		}
		g.setColor(baseColor);
		// lineSize above 2 redraws the curve at 16 offsets forming a ring up to two pixels out,
		// again summing to zero translation. lineSize 2 draws a plus shape, lineSize 1 a single
		// pass, and smaller sizes draw nothing.
		if (lineSize > 2) {
			g.translate(-2, 0);
			drawCurve(g);

			g.translate(0, -1);
			drawCurve(g);
			g.translate(1, 0);
			drawCurve(g);
			g.translate(0, -1);
			drawCurve(g);

			g.translate(1, 0);
			drawCurve(g);
			g.translate(1, 0);
			drawCurve(g);
			g.translate(0, 1);
			drawCurve(g);

			g.translate(1, 0);
			drawCurve(g);
			g.translate(0, 1);
			drawCurve(g);
			g.translate(0, 1);
			drawCurve(g);

			g.translate(-1, 0);
			drawCurve(g);
			g.translate(0, 1);
			drawCurve(g);
			g.translate(-1, 0);
			drawCurve(g);

			g.translate(-1, 0);
			drawCurve(g);
			g.translate(0, -1);
			drawCurve(g);
			g.translate(-1, 0);
			drawCurve(g);
			g.translate(2, -1);
		} else if (lineSize == 2) {
			g.translate(-1, 0); // left
			drawCurve(g);
			g.translate(1, -1); // top
			drawCurve(g);
			g.translate(1, 1); // right
			drawCurve(g);
			g.translate(-1, 1); // bottom
			drawCurve(g);
			g.translate(0, -1); // back to center
			drawCurve(g);
		} else if (lineSize == 1) {
			drawCurve(g);
		}
	}

	public void drawCurve(Graphics g) {
		// In mode 4 with fewer than three samples a small circle marks the first pixel instead of
		// a polyline.
		if (pointCount < 3 && getDepth() == 4)
			g.drawOval(xPixels[0] - 1, yPixels[0] - 1, 2, 2);
		else
			g.drawPolyline(xPixels, yPixels, pointCount);
	}

	/**
	 * Computes the sample points for the current depth mode, their
	 * pixel positions and their bounding box.
	 */
	public void update() {

		EuclideanPort ec = ((EuclideanPort) owner.getView());
		double scale = ec.scale;
		// Offset unit for modes 1 and 3, one twenty-fifth of the view scale.
		double size = scale / 25;

		// compute the t value set
		prepareSamples();

		switch (getDepth()) {
		case 5: // radial: offsets are angles around the first endpoint
			a.copyFrom(owner.endpoint(1));
			b.copyFrom(owner.endpoint(2));
			tCount = 0;
			tIndex = 0;
			Vector others = ((PGElement) ((ViewPortElement) owner).element).observers;
			ensureTCapacity(others.size() + 2);
			for (int j = 0; j < others.size(); j++) {
				PGFlat f = (PGFlat) others.elementAt(j);
				if (f instanceof PGFlat && f.appearance != null) {
					ec.hitTest(f.coords, p);
					// atan2 takes x first, so the angle is measured from the +y axis, matching sin
					// for x and cos for y below.
					insertTValue(Math.atan2(p.x - a.getX(), p.y - a.getY()));
				}
			}
			if (tCount > 0) {
				// Wraps the angle set around the circle: the first angle plus 2π becomes the
				// largest entry, then the previous largest minus 2π becomes the smallest. Example:
				// {-1, 2} becomes {2-2π, -1, 2, -1+2π}, so every angle in [-π, π] lies inside a
				// bracket.
				insertTValue(tValues[0] + 2*Math.PI);
				insertTValue(tValues[tCount - 2] - 2*Math.PI);
			}
			double stepScale = ((EuclideanPort) owner.getView()).scale;
			for (int i = 0; i < pointCount; i++) {
				double t = paramT[i];
				double to = offsets[i];
				if (tCount != 0) {
					findTIndex(to);
					double t1 = tValues[tIndex];
					double t2 = tValues[tIndex + 1];
					double dt12 = (t2 - t1);
					// nt is 0 at both bracket ends and -1/4 midway. So sCurve is 0 at an
					// observer's angle and dt12/(2π) midway, e.g. 0.5 for a gap of π; t is then
					// pulled from 1 toward the sample's own value by that amount.
					double nt = (to - t1) * (to - t2) / (dt12 * dt12);
					double sCurve = Math.abs(dt12 != 0.0 ? -nt * nt * dt12 * 8.0 / Math.PI : 0.0);
					t = 1.0 - sCurve + sCurve * t;
				}
				// The radius is b's x coordinate times the view scale times t, centred at a.
				xs[i] = b.getX() * stepScale * t * Math.sin(to) + a.getX();
				ys[i] = b.getX() * stepScale * t * Math.cos(to) + a.getY();
				xPixels[i] = (int) (xs[i]);
				yPixels[i] = (int) (ys[i]);
			}
			break;
		case 4: // offsets relative to the first endpoint
			a.copyFrom(owner.endpoint(1));
			for (int i = 0; i < pointCount; i++) {
				// In this mode paramT and offsets are pixel offsets from the first endpoint.
				xs[i] = a.getX() + paramT[i];
				ys[i] = a.getY() + offsets[i];
				xPixels[i] = (int) (xs[i]);
				yPixels[i] = (int) (ys[i]);
			}
			break;
		case 3: // an interpolating polygon
			tCount = 0;
			a.copyFrom(owner.endpoint(1));
			b.copyFrom(owner.endpoint(2));

			updateSavedEnds();

			if (!(((ViewPortElement) owner).element instanceof PGSegment)) {
				others = ((PGElement) ((ViewPortElement) owner).element).observers;
				ensureTCapacity(others.size());
				// Each observer is projected onto the dominant axis of a to b, giving 0 at a and 1
				// at b. Example: a=(0,0), b=(10,2), observer at x=4 gives 0.4.
				if (Math.abs(a.getX()-b.getX())>Math.abs(a.getY()-b.getY())) {
					// more horizontal
					for (int j = 0; j < others.size(); j++) {
						PGFlat f = (PGFlat) others.elementAt(j);
						if (f instanceof PGFlat && f.isRenderable()) {
							ec.hitTest(f.coords, p);
							insertTValue((p.x - a.getX())
								/ (b.getX() - a.getX()));
						}
					}
				} else {
					for (int j = 0; j < others.size(); j++) {
						PGFlat f = (PGFlat) others.elementAt(j);
						if (f instanceof PGFlat && f.isRenderable()) {
							ec.hitTest(f.coords, p);
							insertTValue((p.y - a.getY())
								/ (b.getY() - a.getY()));
						}
					}
				}
			} else {
				ensureTCapacity(3);
				// A segment gets the breakpoints 0, the arrow fraction as a share of 100 (50 gives
				// 0.5), and 1.
				insertTValue(0);
				insertTValue(((ViewPortElement) owner).element.arrowType.fraction / 100.0);
				insertTValue(1.0);
			}

			double normdx = (a.getX() - b.getX());
			double normdy = (a.getY() - b.getY());
			// compute an orthogonal direction
			double dx = normdy;
			double dy = -normdx;

			// bulge the rope between neighbouring t values
			int startIndex = 0;
			for (int i = 0; i < pointCount; i++) {
				// Breakpoints are measured from a, while positions below grow from b, so the
				// parameter is flipped before comparing.
				double t = 1.0-paramT[i];
				while (startIndex < tCount && t > tValues[startIndex])
					startIndex++;
				// t1 is the breakpoint at startIndex and t2 the one before it, clamped at both
				// ends; startIndex only moves forward. With no breakpoints both are 0, so the
				// bulge is 0 and the samples lie on the straight line.
				double t1 = tCount == 0 ? 0.0 : startIndex < tCount - 1 ? tValues[startIndex]
						: tValues[tCount - 1];
				double t2 = tCount == 0 ? 0.0 : startIndex > 0 ? tValues[startIndex - 1]
						: tValues[0];
				double dt12 = (t2 - t1);
				double dtL = (t - t1) * (t - t2);
				double nt = dtL / (dt12 * dt12);

				// Midway between breakpoints nt squared is 1/16, so sCurve equals -dt12 there. It
				// falls to 0 at each breakpoint, pinching the rope at the observers.
				double sCurve = dt12 == 0 ? 0.0 : -nt * nt * dt12 * 16.0;
				double dead = offsets[i]*sCurve;
				xs[i] = normdx * paramT[i] + dx * dead + b.getX();
				ys[i] = normdy * paramT[i] + dy * dead + b.getY();
				// For selectable owners the bulge is discarded and each sample sits at a fixed
				// orthogonal distance of offset times size.
				if (owner.isSelectable()) {
					double len = Math.sqrt(normdx * normdx + normdy * normdy);
					double ox = normdy / len * size;
					double oy = -(normdx / len * size);
					xs[i] = normdx * paramT[i] + ox * offsets[i] + b.getX();
					ys[i] = normdy * paramT[i] + oy * offsets[i] + b.getY();
				}
				xPixels[i] = (int) (xs[i]);
				yPixels[i] = (int) (ys[i]);
			}

			break;
		case 2: // orthogonal translation
			a.copyFrom(owner.endpoint(1));
			b.copyFrom(owner.endpoint(2));
			// direction
			normdx = (a.getX() - b.getX());
			normdy = (a.getY() - b.getY());
			// compute an orthogonal direction
			dx = normdy;
			// The normal here is as long as a to b, so the offsets scale with the distance between
			// the ends.
			dy = -normdx;

			for (int i = 0; i < pointCount; i++) {
				xs[i] = normdx * paramT[i] + dx * offsets[i] + b.getX();
				ys[i] = normdy * paramT[i] + dy * offsets[i] + b.getY();
				xPixels[i] = (int) (xs[i]);
				yPixels[i] = (int) (ys[i]);
			}
			break;
		case 1: // linear walk
			a.copyFrom(owner.endpoint(1));
			b.copyFrom(owner.endpoint(2));
			// direction
			normdx = (a.getX() - b.getX());
			normdy = (a.getY() - b.getY());
			double n = Math.sqrt(normdx * normdx + normdy * normdy);
			// compute an orthogonal direction of length size
			dx = normdy / n * size;
			// Normalized so that an offset of 1 is exactly size pixels, whatever the length of the
			// line.
			dy = -(normdx / n * size);

			for (int i = 0; i < pointCount; i++) {
				xs[i] = normdx * paramT[i] + dx * offsets[i] + b.getX();
				ys[i] = normdy * paramT[i] + dy * offsets[i] + b.getY();
				xPixels[i] = (int) (xs[i]);
				yPixels[i] = (int) (ys[i]);
			}
			break;
		}

		// compute region size for this set of points
		minX = xPixels[0];
		minY = yPixels[0];
		maxX = xPixels[0];
		maxY = yPixels[0];
		// Only the first pointCount entries count, because the arrays may be longer.
		for (int i = 0; i < pointCount; i++) {
			if (minX > xPixels[i])
				minX = xPixels[i];
			if (minY > yPixels[i])
				minY = yPixels[i];
			if (maxX < xPixels[i])
				maxX = xPixels[i];
			if (maxY < yPixels[i])
				maxY = yPixels[i];
		}
	}

	private void swapEnds() {
		double x = b.getX();
		double y = b.getY();
		// b's coordinates are read into locals first because b is overwritten before a.
		b.copyFrom(a);
		a.setCoordinates(x, y);
	}

	private void updateSavedEnds() {
		ViewPort ec = (EuclideanPort) owner.getView();
		
		PGFlat tail = ((Scribble)((PGElement) ((ViewPortElement) owner).element).scribble).origin;
		PGFlat head = ((Scribble)((PGElement) ((ViewPortElement) owner).element).scribble).target;
		// Without both a scribble origin and target, the ends are left in the order the owner
		// reports them.
		if (tail == null || head == null)
			return;	
		if (!init) {
			ec.hitTest(tail.coords, p);
			double dx = p.x - a.getX();
			double dy = p.y - a.getY();
			double shift = dx * dx + dy * dy;

			// On the first call, the ends are swapped when the tail's screen position is more than
			// a squared distance of 0.1 away from a.
			if (shift > 0.1) {
				swapEnds();
			}
			prevA.copyFrom(a);
			prevB.copyFrom(b);
			init = true;
		} else {
			double d1 = prevA.distanceSquaredTo(a);
			double d2 = prevB.distanceSquaredTo(b);
			double s1 = prevA.distanceSquaredTo(b);
			double s2 = prevB.distanceSquaredTo(a);
			double s3 = Math.min(d1, d2);
			double s4 = Math.min(s1, s2);
			// Swaps when the best crossed match beats the best straight one. Example: prev
			// a=(0,0), b=(10,0) and now a=(10,0), b=(0,0) give d1=d2=100 and s1=s2=0, so the swap
			// restores a=(0,0).
			if (s3 > s4) {
				// the crossed assignment is closer: swap the ends
				swapEnds();
			}
			prevA.copyFrom(a);
			prevB.copyFrom(b);
		}
	}

	public boolean containsPoint(int x, int y) {
		if (owner instanceof RopeElement
				&& ((Scribble)((PGElement) ((ViewPortElement) owner).element).scribble).geometric ) {
			RopeElement oo = (RopeElement) owner;
			// Clears the delegate for the call so RopeElement.hits runs its default test instead
			// of coming back here, then restores it.
			oo.delegate = null;
			boolean hits = oo.hits(x, y);
			oo.delegate = this;
			return hits;
		}

		if (x < minX)
			return false;

		if (x > maxX)
			return false;

		if (y < minY)
			return false;

		if (y > maxY)
			return false;
		for (int i = 0; i < pointCount - 1; i++) {
			int x1 = (int) (xs[i]);
			int y1 = (int) (ys[i]);
			int x2 = (int) (xs[i + 1]);
			int y2 = (int) (ys[i + 1]);
			// A cheap box test per segment, grown by 6 pixels, comes before the distance test.
			if (x > (x1 < x2 ? x1 : x2) - 6
					&& x < (x1 < x2 ? x2 : x1) + 6
					&& y > (y1 < y2 ? y1 : y2) - 6
					&& y < (y1 < y2 ? y2 : y1) + 6) {

				double ndx = y2 - y1;
				double ndy = x1 - x2;
				double n = Math.sqrt(ndx * ndx + ndy * ndy);

				// |(P-P1)·n| < 6|n| means P is within 6 pixels of the segment's line. Example:
				// segment (0,0)-(10,0) with point (5,4) gives |4*-10| = 40 < 60, a hit.
				double result = (x - x1) * ndx + (y - y1) * ndy;
				result = result > 0 ? result : -result;
				if (result < 6 * n)
					return true;
			}
		}

		return false;
	}

	public boolean intersectsPoint(int x, int y) {
		return containsPoint(x, y);
	}

}
