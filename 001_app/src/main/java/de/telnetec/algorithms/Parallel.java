/*
 * Builds the parallel through a point to a line, with the line first and the point second in the
 * inputs. In Euclidean geometry there is one output line, computed from the reference line, the
 * geometry's absolute line and the point. In any other geometry the absolute conic splits the
 * reference line into two parts, each multiplied with the point, and the results go into the
 * inherited pointA and pointB. getDegree, solve, applyResult and readPoints all test the same
 * Euclidean condition, so the inherited solving only runs when there are two outputs.
 */
package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.BaseAlgorithm;
import app.animation.ComplexMatrix3;
import app.animation.DefaultSettings;
import app.animation.PointLineIncidence;
import app.animation.SegmentFixer;

import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

import java.util.Vector;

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

	public ComplexMatrix3 conicMatrix;

	public int getAddMode() {
		return 1;
	}


/**
* @see BaseAlgorithm#recompute()
*/
	public void recompute() {
		if (geometry instanceof Euclidean){
			// The product of the reference line and the absolute line is multiplied with the point
			// and written straight into the output's coordinates. The OR of both input states is
			// passed to invert.
			parallelLine.setProduct(referenceLine,euclideanMatrix).multiplyAssign(pointOnLine)
				.invert(pointOnLine.state|referenceLine.state);
		}else{
			// multiplyThrough fills tmpE and tmpF from the conic and the reference line, and each
			// is multiplied with the point to give one candidate line.
			conicMatrix.multiplyThrough(referenceLine, tmpE, tmpF);
			pointA.setProduct(tmpE, pointOnLine).invert(pointOnLine.state|referenceLine.state);
			pointB.setProduct(tmpF, pointOnLine).invert(pointOnLine.state|referenceLine.state);
		}
	}

/**
* @see BaseAlgorithm#setInputs
*/
	public void setInputs(PGElement[] in) {
		super.setInputs(in);

		try {
			// The line is inputs[0] and the point is inputs[1], matching applyDefinition and
			// collectTargets.
			pointOnLine=((PGFlat)(PGPoint)inputs[1]).coords;
			referenceLine=((PGFlat)(PGLine)inputs[0]).coords;

			// euclideanMatrix is set only in Euclidean geometry, which is the only case
			// recompute uses it.
			if (geometry instanceof Euclidean)
				euclideanMatrix = ((Euclidean)geometry).getAbsoluteLine();

			conicMatrix = geometry.getAbsoluteConic();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

/**
* @see BaseAlgorithm#createOutputs
*/
	public PGElement[] createOutputs() {

		// The output count follows the same geometry test as recompute and getDegree.
		if (geometry instanceof Euclidean)	{
			outputs=new PGElement[1];
			outputs[0] = new PGLine();
			parallelLine=((PGFlat)(PGLine)outputs[0]).coords;
			outputs[0].construction=this;
			return outputs;
		}

		// Outside Euclidean geometry, neither output line is bound to a field here.
		outputs=new PGElement[2];
		outputs[0] =  new PGLine();
		outputs[0].construction=this;
		outputs[1] =  new PGLine();
		outputs[1].construction=this;
		return outputs;
	}

/**
* @see Definable#nextStep
*/
	public int nextStep(DefaultSettings set) {
		// For example, two points give 0, two lines give 1, and one point with no line gives 2.
		// One point with one line falls through to 4.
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
* @see Definable#applyDefinition
*/
	public void applyDefinition(DefaultSettings set) {
		PGElement[] in = new PGElement[2];
		in[0] = set.getLine(0);
		in[1] = set.getPoint(0);
		setInputs(in);
	}

/**
* @see Definable#isComplete
*/
	public boolean isComplete(DefaultSettings set) {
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
	 * The Euclidean line is fully computed in recompute, so 0 is returned without calling the
	 * inherited solver.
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
* @see BaseAlgorithm#collectTargets
*
*/
	public void collectTargets(Vector subs, PGElement parent) {
		BaseAlgorithm sub;

		sub = new PointLineIncidence();
		// Only the point and the first output line become an incidence target, even when a second
		// output exists.
		sub.setInputs(new PGElement[] {inputs[1], outputs[0]});

		sub.createOutputs();
		sub.recompute();
		subs.addElement(sub);
	}
}
