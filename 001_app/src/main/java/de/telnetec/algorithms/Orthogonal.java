/*
 * Builds the line through a given point perpendicular to a given line, with the line first and the
 * point second in the inputs. recompute applies the geometry's dual absolute to the line,
 * multiplies the result with the point, and writes into the coordinates of the single PGLine
 * output. baseConic is fetched in setInputs and again in setProgram. collectTargets adds one
 * incidence target pairing the point with the new line.
 */
package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.BaseAlgorithm;
import app.animation.ComplexMatrix3;
import app.animation.DefaultSettings;
import app.animation.PointLineIncidence;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Program;

import java.util.Vector;

/**
* computes/updates the line through a point perpendicular to a line
*
*/
public class Orthogonal extends BaseAlgorithm implements MultiAddable, Definable
 {

/**
* input is pointOnLine
*/
	public AffineMatrix pointOnLine;

/**
* input is throughPoint
*/
	public AffineMatrix throughPoint;

/**
* output is perpendicularLine
*/
	public AffineMatrix perpendicularLine;

/**
* baseConic
*/
	private ComplexMatrix3 baseConic;

	public int getAddMode() {
		return 1;
	}

/**
* @see BaseAlgorithm#recompute()
*/
	public void recompute() {
		// The OR of the point and line states is passed to invert, so both inputs' states feed the
		// final step.
		perpendicularLine.applyMatrix(baseConic,pointOnLine).multiplyAssign(throughPoint)
			.invert(throughPoint.state|pointOnLine.state);
	}

/**
* @see BaseAlgorithm#setInputs
*/
	public void setInputs(PGElement[] in) {
		super.setInputs(in);

		try {
			// The line is inputs[0] and the point is inputs[1], matching applyDefinition.
			throughPoint=((PGFlat)(PGPoint)inputs[1]).coords;
			pointOnLine=((PGFlat)(PGLine)inputs[0]).coords;
			baseConic = geometry.getDualAbsolute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

/**
* @see BaseAlgorithm#setProgram
*/
	public void setProgram(Program pr) {
		super.setProgram(pr);
		baseConic = geometry.getDualAbsolute();
	}

/**
* @see BaseAlgorithm#createOutputs
*/
	public PGElement[] createOutputs() {
		outputs=new PGElement[1];
		outputs[0] = new PGLine();
		perpendicularLine=((PGFlat)(PGLine)outputs[0]).coords;
		outputs[0].construction=this;
		return outputs;
	}

/**
* @see Definable#nextStep
*/
	public int nextStep(DefaultSettings set) {
		// For example, one point and no line gives 2, and no point with one line gives 3. Nothing
		// chosen gives 4, and one point with one line also falls through to 4.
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

/**
* @see BaseAlgorithm#collectTargets
*/
	public void collectTargets(Vector subs, PGElement parent) {
		BaseAlgorithm sub;

		sub = new PointLineIncidence();
		// inputs[1] is the point, so the target pairs that point with the output line.
		sub.setInputs(new PGElement[] {inputs[1], outputs[0]});

		sub.createOutputs();
		sub.recompute();
		subs.addElement(sub);
	}

}
