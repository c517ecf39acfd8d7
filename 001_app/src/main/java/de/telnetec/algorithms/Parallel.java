package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.BaseAlgorithm;
import app.animation.ConicMatrix;
import app.animation.DefaultSettings;
import app.animation.LineThrough;
import app.animation.SegmentFixer;

import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

import java.util.Vector;

/**
 * Parallel through a point. Euclidean geometry gives one line; other geometries give two lines
 * through the points where the reference line meets the base conic.
 */
public class Parallel extends SegmentFixer implements MultiAddable, Definable {

	/**
	* input is pointOnLine
	*/
	public AffineMatrix pointOnLine;
	/**
	*  input is referenceLine
	*/
	public AffineMatrix referenceLine;
	/**
	* output is parallelLine
	*/
	public AffineMatrix parallelLine;

	public AffineMatrix tmpE=new AffineMatrix();
	public AffineMatrix tmpF=new AffineMatrix();

	/**
	* the transformation
	*/
	private AffineMatrix euclideanMatrix;

	public ConicMatrix conicMatrix;

	public int getAddMode() {
		return 1;
	}


/**
* @see BaseAlgorithm#updateLocus()
*/
	public void updateLocus() {
		// In the Euclidean case the reference line is crossed with the transform to get its
		// direction, then crossed with the point.
		if (geometry instanceof Euclidean){
			parallelLine.cross(referenceLine,euclideanMatrix).crossWith(pointOnLine)
				.applyFlags(pointOnLine.flags|referenceLine.flags);
		}else{
			// Otherwise the two conic points on the reference line are each joined with the given
			// point.
			conicMatrix.intersect(referenceLine, tmpE, tmpF);
			pointA.cross(tmpE, pointOnLine).applyFlags(pointOnLine.flags|referenceLine.flags);
			pointB.cross(tmpF, pointOnLine).applyFlags(pointOnLine.flags|referenceLine.flags);
		}
	}

/**
* @see BaseAlgorithm#setElements
*/
	public void setElements(PGElement[] in) {
		super.setElements(in);

		try {
			pointOnLine=((PGFlat)(PGPoint)inputs[1]).coords;
			referenceLine=((PGFlat)(PGLine)inputs[0]).coords;

			// euclideanMatrix is set only in Euclidean geometry, which is the only case
			// updateLocus uses it.
			if (geometry instanceof Euclidean)
				euclideanMatrix = ((Euclidean)geometry).getTransform();

			conicMatrix = geometry.getConic();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

/**
* @see BaseAlgorithm#createElements
*/
	public PGElement[] createElements() {

		// The output count follows the same geometry test as updateLocus and getDegree.
		if (geometry instanceof Euclidean)	{
			outputs=new PGElement[1];
			outputs[0] = new PGLine();
			parallelLine=((PGFlat)(PGLine)outputs[0]).coords;
			outputs[0].algorithm=this;
			return outputs;
		}

		outputs=new PGElement[2];
		outputs[0] =  new PGLine();
		outputs[0].algorithm=this;
		outputs[1] =  new PGLine();
		outputs[1].algorithm=this;
		return outputs;
	}

/**
* @see Definable#getMatchScore
*/
	public int getMatchScore(DefaultSettings set) {
		if (set.pointCount>=2) return 0;
		if (set.lineCount>=2) return 1;
		if ((set.pointCount==1)&&(set.lineCount==0)) return 2;
		if (set.pointCount==0)
			if (set.lineCount==0)
				return 4;
			else
				return 3;
		return 4;
	}

/**
* @see Definable#createFromConstruction
*/
	public void createFromConstruction(DefaultSettings set) {
		PGElement[] in = new PGElement[2];
		in[0] = set.lineAt(0);
		in[1] = set.pointAt(0);
		setElements(in);
	}

/**
* @see Definable#isValidConstruction
*/
	public boolean isValidConstruction(DefaultSettings set) {
		if ((set.pointCount==1)&&(set.lineCount==1))
			return true;
		else
			return false;
	}

	public int getDegree() {
		if (geometry instanceof Euclidean)
			return 0;
		else
			return 1;
	}

	/**
	 * Euclidean has a single solution, so the SegmentFixer solve, apply and read steps are
	 * bypassed.
	 */
	public int solve() {
		if (geometry instanceof Euclidean)
			return 0;
		else
			return super.solve();
	}

	public void applyResult() {
		if (!(geometry instanceof Euclidean))
			super.applyResult();
	}

	public void readPoints() {
		if (!(geometry instanceof Euclidean))
			super.readPoints();
	}

/**
* @see BaseAlgorithm#collectSubs
*
*/
	public void collectSubs(Vector subs, PGElement parent) {
		BaseAlgorithm sub;

		sub = new LineThrough();
		sub.setElements(new PGElement[] {inputs[1], outputs[0]});

		sub.createElements();
		sub.updateLocus();
		subs.addElement(sub);
	}
}
