/*
 * Finds the second intersection of a conic and a line, given one known reference point. The inputs
 * are the conic, the line and the reference point, in that order. recompute splits the conic
 * restricted to the line into two candidates and writes whichever lies farther from the reference
 * point into outputs[0], so createOutputs must run first. collectTargets adds incidence targets
 * pairing the output with the conic and with the line.
 */
package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.BaseAlgorithm;
import app.animation.ComplexMatrix3;
import app.animation.PointLineIncidence;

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
	public ComplexMatrix3 conic;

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
	public ComplexMatrix3 matrixF=new ComplexMatrix3();

/**
* temp matrix
*/
	public ComplexMatrix3 matrixG=new ComplexMatrix3();

	private Complex tmpComplexH=new Complex();
	private Complex tmpComplexJ=new Complex();

/**
* @see BaseAlgorithm#recompute()
*/
	public void recompute() {

		// matrixG is built from the line with setSkew, and matrixF becomes transpose(G)·conic·G.
		// assignSquareRoot and decompose then split matrixF into candidateA and candidateB.
		matrixG.setSkew(line);

		matrixF.copyFrom(matrixG).transposeComplex().multiplyBy(conic).multiplyBy(matrixG);

		matrixF.assignSquareRoot(matrixG);

		matrixF.decompose(candidateA,candidateB);

		candidateA.invert(conic.invalidFlag|line.state);
		candidateB.invert(conic.invalidFlag|line.state);

		// The nearer candidate is treated as the known point and the other is output. For example,
		// distances 0.1 to A and 2 to B output B, and equal distances output A.
		if (referencePoint.distance(candidateA)<referencePoint.distance(candidateB)) {
			((PGFlat)((PGPoint)outputs[0])).coords.set(candidateB);
		} else {
			((PGFlat)((PGPoint)outputs[0])).coords.set(candidateA);
		}
	}

/**
* @see BaseAlgorithm#setInputs
*/
	public void setInputs(PGElement[] in) {
		super.setInputs(in);
		// A cast failure is caught and printed, and the fields after the failing one keep their
		// earlier values.
		try {
			conic=((PGConic)inputs[0]).matrix;
			line=((PGFlat)(PGLine)inputs[1]).coords;
			referencePoint=((PGFlat)(PGPoint)inputs[2]).coords;
		} catch (Exception e) {
			e.printStackTrace();
		}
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
