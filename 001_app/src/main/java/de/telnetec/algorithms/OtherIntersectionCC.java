package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.BaseAlgorithm;
import app.animation.ComplexMatrix3;
import app.animation.PointLineIncidence;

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
	public ComplexMatrix3 firstConic;

/**
* input is secondConic
*/
	public ComplexMatrix3 secondConic;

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
	public ComplexMatrix3 matrixF = new ComplexMatrix3();

/**
* temp matrix
*/
	public ComplexMatrix3 matrixG = new ComplexMatrix3();

	private Complex tmpComplexH = new Complex();

	private AffineMatrix tmpI = new AffineMatrix();
	private AffineMatrix tmpJ = new AffineMatrix();


/**
* @see BaseAlgorithm#recompute()
*/
	public void recompute() {

		// Each conic is scaled by the other's invariant, then they are subtracted and the z part
		// is halved. The resulting vector is used as a line to split firstConic into two
		// candidates.
		tmpComplexH.fromPairAB(secondConic);
		tmpJ.setFromMatrix(firstConic).multiply(tmpComplexH);

		tmpComplexH.fromPairAB(firstConic);
		tmpI.setFromMatrix(secondConic).multiply(tmpComplexH);
		tmpJ.subtract(tmpI);

		tmpJ.re3*=0.5;
		tmpJ.im3*=0.5;

		// If invert returns false, both candidates become undefined and the output is left as
		// it was.
		if (tmpJ.invert(firstConic.invalidFlag|secondConic.invalidFlag)) {
			matrixG.setSkew(tmpJ);
			matrixF.copyFrom(matrixG).transposeComplex().multiplyBy(firstConic).multiplyBy(matrixG);
			matrixF.assignSquareRoot(matrixG);
			matrixF.decompose(candidateA,candidateB);
			candidateA.invert(firstConic.invalidFlag|secondConic.invalidFlag);
			candidateB.invert(firstConic.invalidFlag|secondConic.invalidFlag);

			// The output takes the candidate farther from the reference point. On a tie it takes
			// candidateA.
			if (referencePoint.distance(candidateA)<referencePoint.distance(candidateB)) {
				((PGFlat)(PGPoint)outputs[0]).coords.set(candidateB);
			} else {
				((PGFlat)(PGPoint)outputs[0]).coords.set(candidateA);
			}
		} else {
			candidateA.setZero();
			candidateB.setZero();
		}


	}

/**
* @see BaseAlgorithm#setInputs
*/
	public void setInputs(PGElement[] in) {
		super.setInputs(in);

		// These casts are not inside a try block, so wrong input types throw out of setInputs.
		firstConic=((PGConic)inputs[0]).matrix;
		secondConic=((PGConic)inputs[1]).matrix;
		referencePoint=((PGFlat)(PGPoint)inputs[2]).coords;
	}

/**
* @see BaseAlgorithm#createOutputs
*/
	public PGElement[] createOutputs() {
		outputs=new PGElement[1];
		outputs[0] = new PGPoint();
		outputs[0].construction=this;
		return outputs;
	}

/**
* @see BaseAlgorithm#collectTargets
*/
	 public void collectTargets(Vector subs, PGElement parent) {
		BaseAlgorithm sub;

		// Sub-lines are added through the output for each input conic.
		sub = new PointLineIncidence();
		sub.setInputs(new PGElement[] {inputs[0], outputs[0]});

		sub.createOutputs();
		sub.recompute();
		subs.addElement(sub);

		sub = new PointLineIncidence();
		sub.setInputs(new PGElement[] {inputs[1], outputs[0]});

		sub.createOutputs();
		sub.recompute();
		subs.addElement(sub);
	}

}
