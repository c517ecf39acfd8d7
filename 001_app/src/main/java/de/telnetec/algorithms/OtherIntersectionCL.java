package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.BaseAlgorithm;
import app.animation.ConicMatrix;
import app.animation.LineThrough;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.util.Vector;

/**
* computes/updates the other intersection of a conic and a line
*
*/
public class OtherIntersectionCL extends BaseAlgorithm {

/**
* first input is conic
*/
	public ConicMatrix conic;

/**
* input is line
*/
	public AffineMatrix line;

/**
* candidate intersection point
*/
	public AffineMatrix candidateA=new AffineMatrix();

/**
* candidate intersection point
*/
	public AffineMatrix candidateB=new AffineMatrix();

/**
* reference point
*/
	public AffineMatrix referencePoint;

/**
* temp matrix
*/
	public ConicMatrix matrixF=new ConicMatrix();

/**
* temp matrix
*/
	public ConicMatrix matrixG=new ConicMatrix();

	private Complex tmpComplexH=new Complex();
	private Complex tmpComplexJ=new Complex();

/**
* @see BaseAlgorithm#updateLocus()
*/
	public void updateLocus() {

		// The conic restricted to the line through its cross matrix splits into the two
		// intersection candidates.
		matrixG.setCrossMatrix(line);

		matrixF.set(matrixG).transpose().multiply(conic).multiply(matrixG);

		matrixF.reduce(matrixG);

		matrixF.splitInto(candidateA,candidateB);

		candidateA.applyFlags(conic.flags|line.flags);
		candidateB.applyFlags(conic.flags|line.flags);

		// The output takes the candidate farther from the reference point. On equal distances it
		// takes candidateA.
		if (referencePoint.distance(candidateA)<referencePoint.distance(candidateB)) {
			((PGFlat)((PGPoint)outputs[0])).coords.set(candidateB);
		} else {
			((PGFlat)((PGPoint)outputs[0])).coords.set(candidateA);
		}
	}

/**
* @see BaseAlgorithm#setElements
*/
	public void setElements(PGElement[] in) {
		super.setElements(in);
		try {
			conic=((PGConic)inputs[0]).matrix;
			line=((PGFlat)(PGLine)inputs[1]).coords;
			// The reference point is the third input; it is the already known intersection to move
			// away from.
			referencePoint=((PGFlat)(PGPoint)inputs[2]).coords;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

/**
* @see BaseAlgorithm#createElements
*/
	public PGElement[] createElements() {
		outputs=new PGElement[1];
		outputs[0] = new PGPoint();
		outputs[0].algorithm=this;
		return outputs;
	}

/**
* @see BaseAlgorithm#collectSubs
*/
	public void collectSubs(Vector subs, PGElement parent) {
		BaseAlgorithm sub;

		sub = new LineThrough();
		sub.setElements(new PGElement[] {inputs[0], outputs[0]});

		sub.createElements();
		sub.updateLocus();
		subs.addElement(sub);

		sub = new LineThrough();
		sub.setElements(new PGElement[] {inputs[1], outputs[0]});

		sub.createElements();
		sub.updateLocus();
		subs.addElement(sub);
	}

}
