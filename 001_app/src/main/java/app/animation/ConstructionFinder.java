/*
 * Gathers the elements under a mouse position from a view port's layers and sorts them by kind.
 * From that selection it either returns a picked point or builds a new point construction. The
 * pick methods pass this finder to the element list of each view port layer, and addElement and
 * addConstraint are the entry points that fill the per-kind vectors. computeLocation derives a
 * target matrix in result. constructPoint then tries the builders in a fixed order, and each
 * builder places, solves and returns an output. The builders place new points at, and pick the
 * nearest candidate to, whatever result currently holds.
 */
package app.animation;

import de.telnetec.Cindy;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.IntersectionCircleCircle;
import de.telnetec.algorithms.IntersectionConicConic;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.OtherIntersectionCC;
import de.telnetec.algorithms.OtherIntersectionCL;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGText;

import java.util.Vector;

/** A ConstructionFinder collects data for constructions of new elements.
Given the current constraints (selected elements), the ConstructionFinder creates a new construction. */
public final class ConstructionFinder {

	/**
	 * Picked elements, one vector per kind, filled by addElement and emptied by clear. The
	 * builders read their sizes and mostly their first one or two entries.
	 */
	public Vector points = new Vector(3);
	public Vector lines = new Vector(3);
	public Vector conics = new Vector(3);
	public Vector texts = new Vector(3);
	public Vector loci = new Vector(3);
	public Vector shapes = new Vector(3);
	public Vector segments = new Vector(3);
	public Vector others = new Vector(3);
	/**
	 * Filled only through addConstraint. It is emptied by clear, but applyFlag and updateElements
	 * leave it alone.
	 */
	public Vector constraints = new Vector(10);

	/**
	 * The reference and output matrix. It is handed to handlePress on each pick, overwritten by
	 * computeLocation in most cases, used to place new points, and used as the reference for every
	 * nearerOf and nearestOfFour choice. computeLocation returns this same object, so a caller
	 * holding it sees later changes.
	 */
	private AffineMatrix result = new AffineMatrix();
	/**
	 * Scratch matrices for candidate solutions. Their contents mean something only within one
	 * call.
	 */
	private AffineMatrix first = new AffineMatrix();
	private AffineMatrix second = new AffineMatrix();
	private AffineMatrix third = new AffineMatrix();
	private AffineMatrix fourth = new AffineMatrix();
	/**
	 * Replaced by whichever matrix nearerOf or nearestOfFour returns. The builders compare it by
	 * reference with output coords to turn it into an output index.
	 */
	private AffineMatrix nearest = new AffineMatrix();

	/**
	 * The last position handed to a pick method; resetAndPick sets it through collectHits.
	 */
	public int mouseX, mouseY;

	private Cindy cindy;

	public ConstructionFinder(Cindy cindy) {
		this.cindy = cindy;
	}

	/** Picks elements at the given position; stops at the first layer with an exact hit. */
	public void pickFirst(ViewPort vpe, int x, int y) {
		mouseX = x;
		mouseY = y;
		// handlePress receives result before clear empties the vectors.
		vpe.handlePress(x, y, result);
		clear();
		ElementLayers l = vpe.renderer;
		// Scans from layer 255 down to 0 and skips null buckets. It stops at the first list whose
		// pickElements reports an exact hit, so lower-indexed layers are not asked after that.
		for (int i = 255; i >= 0; i--) {
			if (l.buckets[i] != null) {
				if (l.buckets[i].pickElements(this)) { // returns if an exact hit occured
					return;
				}
			}
		}
	}

	/** pick alternate. adds alternate elements*/
	public void pickAlternate(ViewPort vpe, int x, int y) {
		mouseX = x;
		mouseY = y;
		vpe.handlePress(x, y, result);
		clear();
		ElementLayers l = vpe.renderer;
		// Same top-down scan as pickFirst, but each list is called through pickAndNotify.
		for (int i = 255; i >= 0; i--) {
			if (l.buckets[i] != null) {
				if (l.buckets[i].pickAndNotify(this)) { // returns if an exact hit occured
					return;
				}
			}
		}
	}

	/** Reset all current constraints and pick all objects below the x-y position*/
	public void resetAndPick(ViewPort vpe, int x, int y) {
		// Clearing first means repeated calls do not pile up elements from earlier picks.
		clear();
		collectHits(vpe, x, y);
	}

	/** Picks the elements of all layers at the given position. */
	public void collectHits(ViewPort vpe, int x, int y) {
		mouseX = x;
		mouseY = y;
		vpe.handlePress(x, y, result);
		// Every non-null layer is visited, even after an exact hit, and nothing is cleared. Hits
		// are added to whatever the vectors already hold.
		for (int i = 255; i >= 0; i--) {
			ViewPortElementList el = vpe.renderer.buckets[i];
			if (el != null) {
				el.pickAndNotify(this);
			}
		}
	}

	/** Returns first element in constraints.*/
	public PGElement getFirstElement() {
		// Kinds are tried in a fixed priority: points, lines, segments, conics, loci, texts,
		// shapes, others. With a line and a point picked, the point is returned. The result is
		// null only when all eight vectors are empty.
		if (points.size() > 0) {
			return (PGElement) points.firstElement();
		} else if (lines.size() > 0) {
			return (PGElement) lines.firstElement();
		} else if (segments.size() > 0) {
			return (PGElement) segments.firstElement();
		} else if (conics.size() > 0) {
			return (PGElement) conics.firstElement();
		} else if (loci.size() > 0) {
			return (PGElement) loci.firstElement();
		} else if (texts.size() > 0) {
			return (PGElement) texts.firstElement();
		} else if (shapes.size() > 0) {
			return (PGElement) shapes.firstElement();
		} else if (others.size() > 0) {
			return (PGElement) others.firstElement();
		}
		return null;
	}

	/** Returns matrix, which represents the current best location for a construction
	based on the current constraints.
	*/
	public AffineMatrix computeLocation() {
		// Exactly one point returns that point's own coords matrix rather than result, so writing
		// into the returned matrix would alter the point's coords. Two or more points fall through
		// to the line and conic cases.
		if (points.size() == 1) {
			return ((PGPoint) points.firstElement()).coords;
		} else if (lines.size() >= 2 && conics.size() == 0) {
			// Two lines and no conic: result becomes the product of their coordinate matrices.
			// Lines beyond the second are ignored.
			result.setProduct(
				((PGLine) lines.firstElement()).coords,
				((PGLine) lines.elementAt(1)).coords);
		} else if (lines.size() >= 1 && conics.size() >= 1) {
			((PGConic) conics.firstElement()).matrix.multiplyThrough(
				((PGLine) lines.firstElement()).coords,
				first,
				second);
			// multiplyThrough puts two candidates into first and second, and result keeps the one
			// nearerOf chooses relative to its current value. This branch also covers two lines
			// plus a conic, using only the first of each.
			result.set(result.nearerOf(first, second, 1));
		} else if (lines.size() == 0 && conics.size() >= 2) {
			// If both conics are Euclidean, computeBasis gives two candidates. Otherwise
			// buildFourPoints gives four, and nearestOfFour chooses among them.
			if (((PGConic) conics.firstElement()).isEuclidean
				&& ((PGConic) conics.elementAt(1)).isEuclidean) {
				((PGConic) conics.firstElement()).matrix.computeBasis(
					((PGConic) conics.elementAt(1)).matrix,
					first,
					second);
				result.set(result.nearerOf(first, second, 1));
			} else {
				((PGConic) conics.firstElement()).matrix.buildFourPoints(
					((PGConic) conics.elementAt(1)).matrix,
					first,
					second,
					third,
					fourth);
				result.set(
					result.nearestOfFour(first, second, third, fourth, 1));
			}
		} else if (lines.size() == 1) {
			// Reached only with one line and no conic, since any conic was handled above. mapPoint
			// is given the line coords, result and first, and first is then multiplied with the
			// line into result.
			Geometry.EUCLIDEAN.mapPoint(((PGLine) lines.firstElement()).coords, 
				result, first);
			result.setProduct(first, ((PGLine) lines.firstElement()).coords);
		} else if (segments.size() == 1) {
			// Same steps for a single segment. This is reached only when no line is picked and
			// there are fewer than two conics.
			Geometry.EUCLIDEAN.mapPoint(((PGFlat) segments.firstElement()).coords, 
				result, first);
			result.setProduct(first, ((PGFlat) segments.firstElement()).coords);
		} else if (
			conics.size() == 1 &&
			((PGConic) conics.firstElement()).isEuclidean) {
			// Handles a single Euclidean conic when no line and no lone segment is picked. A
			// non-Euclidean conic, or any other mix, leaves result as it was.
			result.solveLinear(
				((PGConic) conics.firstElement()).matrix,
				first,
				second);
			result.set(result.nearerOf(first, second, 1));
		}
		return result;
	}

	/** returns true if the selection is not yet decisive.
	Returns false if one or more new points can be created. */
	public boolean isAmbiguous() {
		// The selection is decisive with exactly one point, or with no point and at least two
		// lines and conics together. For example, one line and one conic gives false, a single
		// line gives true, and two points give true.
		return points.size() > 1
			|| (points.size() == 0 && (lines.size() + conics.size() < 2));
	}

	/**
	 * The last construction a builder created. constructPoint resets it to null, so it stays null
	 * when an existing point is returned.
	 */
	public Element construction = null;

	/** creates a meet point between two lines and returns it. Returns null if impossible. */
	private PGElement createMeetPoint() {
		// Lines beyond the first two are not used as inputs.
		if (lines.size() >= 2 && conics.size() == 0) {
			// Each builder runs the same sequence: set the geometry and inputs, create outputs,
			// recompute, store points, solve, then return an output.
			construction = new Meet();
			construction.setGeometry(cindy.getGeometry());
			construction.setInputs(
				new PGElement[] {
					(PGLine) lines.firstElement(),
					(PGLine) lines.elementAt(1)});
			construction.createOutputs();
			construction.recompute();
			construction.storePoints();
			construction.solve();
			return construction.getOutputs()[0];
		} else {
			return null;
		}
	}

	/** creates a point on a line and returns it. Returns null if impossible. */
	private PGElement createPointOnLine() {
		if (lines.size() == 1 && conics.size() == 0) {
			construction = new PointOnLine();
			construction.setGeometry(cindy.getGeometry());
			construction.setInputs(
				new PGElement[] { (PGLine) lines.firstElement()});
			// After creation, the output is placed at result and its constraints and dependencies
			// are applied before the recompute and solve.
			construction.createOutputs();
			((LocusData) construction).placeElement(
				construction.getOutputs()[0],
				result);
			((LocusData) construction).applyConstraints();
			((LocusData) construction).applyDependencies();
			construction.recompute();
			construction.storePoints();
			construction.solve();
			return construction.getOutputs()[0];
		} else {
			return null;
		}
	}

	/** Creates the intersection of the conic and the line nearest to the pick location. Returns null if impossible. */
	private PGElement createConicLineIntersection() {
		if (lines.size() == 1 && conics.size() == 1) {
			construction = new IntersectionConicLine();
			construction.setGeometry(cindy.getGeometry());
			construction.setInputs(
				new PGElement[] {
					(PGConic) conics.firstElement(),
					(PGLine) lines.firstElement()});
			construction.createOutputs();
			construction.recompute();
			construction.storePoints();
			construction.solve();
			// nearerOf picks the intersection closer to result. nearest is compared by reference
			// with output 0's coords, so any other matrix maps to index 1.
			nearest =
				result.nearerOf(
					((PGPoint) construction.getOutputs()[0]).coords,
					((PGPoint) construction.getOutputs()[1]).coords,
					1);
			// Auto refresh is turned off only around the search, and afterwards it is set to true,
			// not to its earlier value.
			cindy.program.autoRefresh = false;
			// The search is for the farther intersection. If the program already holds an
			// equivalent point, the new point is built as the other intersection relative to that
			// point.
			PGElement otherOutput =
				findEquivalent(construction.getOutputs()[nearest == ((PGPoint) construction.getOutputs()[0]).coords ? 1 : 0]);
			cindy.program.autoRefresh = true;
			// findEquivalent returns its argument when nothing matches, so inequality here means
			// an existing element was found.
			if (otherOutput
				!= construction.getOutputs()[nearest
					== ((PGPoint) construction.getOutputs()[0]).coords
					? 1
					: 0]) {
				// The existing point becomes the third input, and output 0 is returned.
				construction = new OtherIntersectionCL();
				construction.setGeometry(cindy.getGeometry());
				construction.setInputs(
					new PGElement[] {
						(PGConic) conics.firstElement(),
						(PGLine) lines.firstElement(),
						otherOutput });
				construction.createOutputs();
				construction.recompute();
				construction.storePoints();
				construction.solve();
				return construction.getOutputs()[0];
			} else {
				// With no existing twin, the farther output goes to cindy.findElement and the
				// nearer one is returned.
				cindy.findElement(otherOutput);
				return construction.getOutputs()[nearest
					== ((PGPoint) construction.getOutputs()[0]).coords
					? 0
					: 1];
			}
		} else {
			return null;
		}
	}

	/** Creates the intersection of two conics nearest to the pick location. Returns null if impossible. */
	private PGElement createConicIntersection() {
		// Needs exactly two conics and no line; any other counts give null.
		if (lines.size() == 0 && conics.size() == 2) {
			if (((PGConic) conics.firstElement()).isEuclidean
				&& ((PGConic) conics.elementAt(1)).isEuclidean) {
				// Two circles follow the same nearer/farther pattern as the conic-line case, with
				// OtherIntersectionCC for the second point.
				construction = new IntersectionCircleCircle();
				construction.setGeometry(cindy.getGeometry());
				construction.setInputs(
					new PGElement[] {
						(PGConic) conics.firstElement(),
						(PGConic) conics.elementAt(1)});
				construction.createOutputs();
				construction.recompute();
				construction.storePoints();
				construction.solve();
				nearest =
					result.nearerOf(
						((PGPoint) construction.getOutputs()[0]).coords,
						((PGPoint) construction.getOutputs()[1]).coords,
						1);
				cindy.program.autoRefresh = false;
				PGElement otherOutput =
					findEquivalent(construction.getOutputs()[nearest == ((PGPoint) construction.getOutputs()[0]).coords ? 1 : 0]);
				cindy.program.autoRefresh = true;
				if (otherOutput
					!= construction.getOutputs()[nearest
						== ((PGPoint) construction.getOutputs()[0]).coords
						? 1
						: 0]) {
					construction = new OtherIntersectionCC();
					construction.setGeometry(cindy.getGeometry());
					construction.setInputs(
						new PGElement[] {
							(PGConic) conics.firstElement(),
							(PGConic) conics.elementAt(1),
							otherOutput });
					construction.createOutputs();
					construction.recompute();
					construction.storePoints();
					construction.solve();
					return construction.getOutputs()[0];
				} else {
					cindy.findElement(otherOutput);
					return construction.getOutputs()[nearest
						== ((PGPoint) construction.getOutputs()[0]).coords
						? 0
						: 1];
				}
			} else {
				// General conics yield four intersections, and no equivalence search is done for
				// them.
				construction = new IntersectionConicConic();
				construction.setGeometry(cindy.getGeometry());
				construction.setInputs(
					new PGElement[] {
						(PGConic) conics.firstElement(),
						(PGConic) conics.elementAt(1)});
				construction.createOutputs();
				construction.recompute();
				construction.storePoints();
				construction.solve();
				nearest =
					result.nearestOfFour(
						((PGPoint) construction.getOutputs()[0]).coords,
						((PGPoint) construction.getOutputs()[1]).coords,
						((PGPoint) construction.getOutputs()[2]).coords,
						((PGPoint) construction.getOutputs()[3]).coords,
						1);
				// The index is found by reference comparison against outputs 0, 1 and 2 in turn;
				// any other matrix selects 3.
				return construction.getOutputs()[nearest
					== ((PGPoint) construction.getOutputs()[0]).coords
					? 0
					: nearest == ((PGPoint) construction.getOutputs()[1]).coords
					? 1
					: nearest
						== ((PGPoint) construction.getOutputs()[2]).coords ? 2 : 3];
			}
		} else {
			return null;
		}
	}

	/** Creates a point on the single selected circle. Returns null if impossible. */
	private PGElement createPointOnConic() {
		// Needs no line and exactly one Euclidean conic. An ArcDefinition gets a single placed
		// output. Any other conic gets a PointOnCircle, whose two outputs are narrowed to the one
		// nearer result.
		if (lines.size() == 0 && conics.size() == 1 && ((PGConic) conics.firstElement()).isEuclidean) {
			if ((PGConic)conics.firstElement() instanceof ArcDefinition) {
				construction = new CircleIntersectionPoint();
				construction.setGeometry(cindy.getGeometry());
				construction.setInputs(
					new PGElement[] {
						(PGConic) conics.firstElement() });
				construction.createOutputs();
				((LocusData) construction).placeElement(
					construction.getOutputs()[0],
					result);
				((LocusData) construction).applyConstraints();
				((LocusData) construction).applyDependencies();
				construction.recompute();
				construction.storePoints();
				construction.solve();
				return construction.getOutputs()[0];
			} else {
				construction = new PointOnCircle();
				construction.setGeometry(cindy.getGeometry());
				construction.setInputs(
					new PGElement[] {
						(PGConic) conics.firstElement() });
				construction.createOutputs();
				((LocusData) construction).placeElement(
					construction.getOutputs()[0],
					result);
				((LocusData) construction).applyConstraints();
				((LocusData) construction).applyDependencies();
				construction.recompute();
				construction.storePoints();
				construction.solve();
				nearest =
					result.nearerOf(
						((PGPoint) construction.getOutputs()[0]).coords,
						((PGPoint) construction.getOutputs()[1]).coords,
						1);
				return construction.getOutputs()[nearest == ((PGPoint) construction.getOutputs()[0]).coords ? 0 : 1];
			}
		} else {
			return null;
		}
	}

	/** Creates a point on the first segment. Returns null if impossible. */
	private PGElement createPointOnSegment() {
		// Only the segment count is checked, so a single segment wins here even when lines or
		// conics are also picked. The segment is the input of a PointOnLine.
		if (segments.size() == 1) {
			construction = new PointOnLine();
			construction.setGeometry(cindy.getGeometry());
			construction.setInputs(
				new PGElement[] { (PGFlat) segments.firstElement()});
			construction.createOutputs();
			((LocusData) construction).placeElement(
				construction.getOutputs()[0],
				result);
			((LocusData) construction).applyConstraints();
			((LocusData) construction).applyDependencies();
			construction.recompute();
			construction.storePoints();
			construction.solve();
			return construction.getOutputs()[0];
		} else {
			return null;
		}
	}

	/** Creates a point bound to the active sheet*/
	private PGElement createFixedPoint() {
		construction =  new FlatBoundPoint();
		construction.setGeometry(cindy.getGeometry());
		// The active sheet is the only input, and constructPoint calls this only when activeSheet
		// is non-null.
		construction.setInputs(new PGElement[] { cindy.activeSheet });
		construction.createOutputs();
		((LocusData) construction).placeElement(construction.getOutputs()[0], result);
		((LocusData) construction).applyConstraints();
		((LocusData) construction).applyDependencies();
		construction.recompute();
		construction.storePoints();
		construction.solve();
		return construction.getOutputs()[0];
	}

	/** Creates a free point and returns it */
	private PGElement createFreePoint() {
		// No inputs are set; the point is only placed at result.
		construction = new FreePoint();
		construction.setGeometry(cindy.getGeometry());
		construction.createOutputs();
		((LocusData) construction).placeElement(construction.getOutputs()[0],result);
		((LocusData) construction).applyConstraints();
		((LocusData) construction).applyDependencies();
		construction.recompute();
		construction.storePoints();
		construction.solve();
		return construction.getOutputs()[0];
	}

	/** Returns the single picked point. Returns null if there is not exactly one. */
	private PGElement findSinglePoint() {
		if (points.size() == 1) {
			return (PGElement) points.firstElement();
		} else {
			return null;
		}
	}

	/** Returns the picked point or constructs a new one from the current constraints. */
	public PGElement constructPoint() {
		// This local result shadows the result matrix field, which the builders still use for
		// placement.
		PGElement result = null;
		construction = null;
		// Order matters: an existing single point wins, then exact intersections, then points on
		// one object, then a fallback point. For example, one segment and one line with no conic
		// fail the meet and intersection tests, and the segment builder runs before the line
		// builder.
		if ((result = findSinglePoint()) != null) {
			return result;
		} else if ((result = createMeetPoint()) != null) {
			return result;
		} else if ((result = createConicLineIntersection()) != null) {
			return result;
		} else if ((result = createConicIntersection()) != null) {
			return result;
		} else { // try guessing
			// Both branches try the same three builders and differ only in the fallback. Without
			// an active sheet it builds a free point; with one it builds a point bound to the
			// sheet.
			if (cindy.activeSheet == null) {
				if ((result = createPointOnSegment()) != null) {
					return result;
				} else if ((result = createPointOnLine()) != null) {
					return result;
				} else if ((result = createPointOnConic()) != null) {
					return result;
				}
				return createFreePoint();
			} else {
				if ((result = createPointOnSegment()) != null) {
					return result;
				} else if ((result = createPointOnLine()) != null) {
					return result;
				} else if ((result = createPointOnConic()) != null) {
					return result;
				}
				return createFixedPoint();
			}
		}
	}

	/** Returns the element of the program equivalent to e, or e itself when there is none. */
	private PGElement findEquivalent(PGElement e) {
		// A linear scan of the program's elements, where the first equivalent element other than e
		// wins.
		Vector v = cindy.program.elements;
		for (int i = 0; i < v.size(); i++) {
			PGElement o = (PGElement) v.elementAt(i);
			if (o != e && o.isEquivalentTo(e)) {
				return o;
			}
		}
		// Returning e itself lets callers detect "no match" by reference comparison.
		return e;
	}

	/** returns true if exactly one point was picked. */
	public boolean hasSinglePoint() {
		return points.size() == 1;
	}

	public PGPoint getSinglePoint() {
		// Requires at least one picked point, since firstElement throws NoSuchElementException on
		// an empty vector. With several picked, it returns the first.
		return (PGPoint) points.firstElement();
	}

	/** Returns the first picked circle (a Euclidean conic), or null when none is picked. */
	public PGConic getCircle() {
		// Skips non-Euclidean conics, and returns null when none is Euclidean or nothing is
		// picked.
		for (int i = 0; i < conics.size(); i++) {
			if (((PGConic) conics.elementAt(i)).isEuclidean) {
				return (PGConic) conics.elementAt(i);
			}
		}
		return null;
	}

	/** determines if some element is selectable by mouse press. */
	public boolean isSelectable(PGElement element) {
		// Only a Scribble can make an element unselectable, through its geometric flag. Any other
		// scribble, or none, allows selection.
		if (element.scribble != null
			&& element.scribble instanceof Scribble) {
			return ((Scribble) element.scribble).geometric;
		} else {
			return true;
		}
	}

	/** adds an element to the list of construction elements. */
	public void addElement(PGElement el) {
		// Test order decides the vector. Anything built by a Locus goes to loci before its type is
		// checked. A point that is not selectable falls through the remaining tests and ends in
		// others unless it matches one of them. Duplicates are not checked.
		if (el.construction instanceof Locus) {
			loci.addElement(el);
		} else if (el instanceof PGLine) {
			lines.addElement(el);
		} else if (el instanceof PGPoint && isSelectable(el)) {
			points.addElement(el);
		} else if (el instanceof PGConic) {
			conics.addElement(el);
		} else if (el instanceof PGText) {
			texts.addElement(el);
		} else if (el instanceof AngleMarkElement) {
			shapes.addElement(el);
		} else if (el instanceof PGSegment) {
			segments.addElement(el);
		} else {
			others.addElement(el);
		}
	}

	/** adds an constraint to the list of constraint elements. */
	public void addConstraint(ViewPortElement constraint) {
		// No duplicate check; the same constraint added twice appears twice.
		constraints.addElement(constraint);
	}

	/** removes all elements from current list.*/
	public void clear() {
		// Empties every vector, including constraints.
		points.removeAllElements();
		conics.removeAllElements();
		lines.removeAllElements();
		segments.removeAllElements();
		texts.removeAllElements();
		loci.removeAllElements();
		shapes.removeAllElements();
		others.removeAllElements();
		constraints.removeAllElements();
	}

	/** sets the select flag of all picked elements. */
	public void applyFlag(boolean flag) {
		// Constraints are not in this list, so their selection state is untouched.
		applyFlagToAll(points, flag);
		applyFlagToAll(conics, flag);
		applyFlagToAll(lines, flag);
		applyFlagToAll(segments, flag);
		applyFlagToAll(texts, flag);
		applyFlagToAll(loci, flag);
		applyFlagToAll(shapes, flag);
		applyFlagToAll(others, flag);
	}

	public final void applyFlagToAll(Vector vec, boolean flag) {
		// The size is read once, so the vector must not change while flags are set.
		int size = vec.size();
		for (int i = 0; i < size; i++) {
			((PGElement) vec.elementAt(i)).setSelected(flag);
		}
	}

	public final void updateAll(Vector vec) {
		int size = vec.size();
		// Toggles rather than sets, so calling it twice restores each element's selection.
		for (int i = 0; i < size; i++) {
			((PGElement) vec.elementAt(i)).toggleSelected();
		}
	}

	/** Toggles the selection of all picked elements. */
	public void updateElements() {
		updateAll(points);
		updateAll(conics);
		updateAll(lines);
		updateAll(texts);
		updateAll(loci);
		updateAll(shapes);
		updateAll(segments);
		updateAll(others);
	}

	public NumberElement findEditableText() {
		// A NumberElement picked directly among others takes precedence over one found inside a
		// picked text.
		if (!others.isEmpty()) {
			for (int i = 0; i < others.size(); i++) {
				PGElement element = (PGElement) others.elementAt(i);
				if (element instanceof NumberElement) {
					return (NumberElement) element;
				}
			}
		}
		if (!texts.isEmpty()) {
			for (int i = 0; i < texts.size(); i++) {
				PGText pgtext = (PGText) texts.elementAt(i);
				// The first text that yields an editable element wins, and null is returned when
				// none does.
				NumberElement editableText = pgtext.findTextElement();
				if (editableText != null) {
					return editableText;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	/** Returns true if one of the other picked elements is invalid. */
	public boolean hasFlaggedHidden() {
		// Only the others vector is inspected; invalid points, lines or conics do not count.
		if (anyFlagged(others)) {
			return true;
		} else {
			return false;
		}
	}

	private boolean anyFlagged(Vector pElements) {
		for (int i = 0; i < pElements.size(); i++) {
			// Stops at the first invalid element; an empty vector gives false.
			if (((PGElement) pElements.elementAt(i)).isInvalid()) {
				return true;
			}
		}
		return false;
	}
}
