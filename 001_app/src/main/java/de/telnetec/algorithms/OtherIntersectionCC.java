package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.BaseAlgorithm;
import app.animation.ConicMatrix;
import app.animation.LineThrough;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.util.Vector;

/**
* computes/updates the other intersection of two Conics
*
*/
public class OtherIntersectionCC extends BaseAlgorithm {

/**
* first input is firstConic
*/
	public ConicMatrix firstConic;

/**
* input is secondConic
*/
	public ConicMatrix secondConic;

/**
* candidate intersection point
*/
	public AffineMatrix candidateA = new AffineMatrix();

/**
* candidate intersection point
*/
	public AffineMatrix candidateB = new AffineMatrix();

/**
* reference point
*/
	public AffineMatrix referencePoint;

/**
* temp matrix
*/
	public ConicMatrix matrixF = new ConicMatrix();

/**
* temp matrix
*/
	public ConicMatrix matrixG = new ConicMatrix();

	private Complex tmpComplexH = new Complex();

	private AffineMatrix tmpI = new AffineMatrix();
	private AffineMatrix tmpJ = new AffineMatrix();


/**
* @see BaseAlgorithm#updateLocus()
*/
	public void updateLocus() {

		// Each conic is scaled by the other's invariant, then they are subtracted and the z part
		// is halved. The resulting vector is used as a line to split firstConic into two
		// candidates.
		tmpComplexH.invariant(secondConic);
		tmpJ.setFromConic(firstConic).scale(tmpComplexH);

		tmpComplexH.invariant(firstConic);
		tmpI.setFromConic(secondConic).scale(tmpComplexH);
		tmpJ.subtract(tmpI);

		tmpJ.zRe*=0.5;
		tmpJ.zIm*=0.5;

		// If applyFlags returns false, both candidates become undefined and the output is left as
		// it was.
		if (tmpJ.applyFlags(firstConic.flags|secondConic.flags)) {
			matrixG.setCrossMatrix(tmpJ);
			matrixF.set(matrixG).transpose().multiply(firstConic).multiply(matrixG);
			matrixF.reduce(matrixG);
			matrixF.splitInto(candidateA,candidateB);
			candidateA.applyFlags(firstConic.flags|secondConic.flags);
			candidateB.applyFlags(firstConic.flags|secondConic.flags);

			// The output takes the candidate farther from the reference point. On a tie it takes
			// candidateA.
			if (referencePoint.distance(candidateA)<referencePoint.distance(candidateB)) {
				((PGFlat)(PGPoint)outputs[0]).coords.set(candidateB);
			} else {
				((PGFlat)(PGPoint)outputs[0]).coords.set(candidateA);
			}
		} else {
			candidateA.setUndefined();
			candidateB.setUndefined();
		}


	}

/**
* @see BaseAlgorithm#setElements
*/
	public void setElements(PGElement[] in) {
		super.setElements(in);

		// These casts are not inside a try block, so wrong input types throw out of setElements.
		firstConic=((PGConic)inputs[0]).matrix;
		secondConic=((PGConic)inputs[1]).matrix;
		referencePoint=((PGFlat)(PGPoint)inputs[2]).coords;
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

		// Sub-lines are added through the output for each input conic.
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
