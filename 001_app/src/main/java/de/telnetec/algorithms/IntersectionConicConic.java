/*
 * Finds the four intersection points of two conics and writes them into the points array of the
 * QuadPointSolver base class. In the general case it picks two degenerate members of the pencil
 * λ·conic1 + conic2, splits each into two lines, and intersects one line from each pair. If conic1
 * is degenerate, the two conics are swapped for the computation and swapped back afterwards. If
 * both are degenerate, they are split directly. conic1 and conic2 are set by setInputs and changed
 * during recompute, so only one recompute may run at a time.
 */
package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.BaseAlgorithm;
import app.animation.ComplexMatrix3;
import app.animation.DefaultSettings;
import app.animation.PointLineIncidence;
import app.animation.QuadPointSolver;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.util.Vector;

public final class IntersectionConicConic extends QuadPointSolver implements
		Definable {
	public PGElement[] createOutputs() {
		outputs = new PGElement[4];
		outputs[0] = new PGPoint();
		outputs[1] = new PGPoint();
		outputs[2] = new PGPoint();
		outputs[3] = new PGPoint();

		outputs[0].construction = this;
		outputs[1].construction = this;
		outputs[2].construction = this;
		outputs[3].construction = this;
		
		return outputs;
	}

	public void applyDefinition(DefaultSettings s) {
		setInputs(new PGElement[] { s.getConic(0), s.getConic(1) });
	}

	public void setInputs(PGElement[] in) {
		super.setInputs(in);

		try {
			conic1 = ((PGConic) inputs[0]).matrix;
			conic2 = ((PGConic) inputs[1]).matrix;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * These references are swapped during recompute and swapped back before it returns, so
	 * setInputs' order holds between calls.
	 */
	public ComplexMatrix3 conic2, conic1;

	/**
	 * Scratch values shared by recompute calls; they carry nothing from one call to the next.
	 */
	public AffineMatrix offsetA = new AffineMatrix();
	public AffineMatrix offsetB = new AffineMatrix();

	public ComplexMatrix3 tempConic = new ComplexMatrix3();
	public Complex tempComplex1 = new Complex();
	public Complex tempComplex2 = new Complex();
	public Complex tempComplex3 = new Complex();
	public Complex tempComplex4 = new Complex();
	public Complex tempComplex5 = new Complex();

	public AffineMatrix tempPoint1 = new AffineMatrix();
	public AffineMatrix tempPoint2 = new AffineMatrix();
	public AffineMatrix tempPoint3 = new AffineMatrix();
	public AffineMatrix tempPoint4 = new AffineMatrix();
	public AffineMatrix tempPoint5 = new AffineMatrix();
	public AffineMatrix tempPoint6 = new AffineMatrix();
	public AffineMatrix tempPoint7 = new AffineMatrix();
	public AffineMatrix tempPoint8 = new AffineMatrix();

	public void recompute() {
		// if the first conic is degenerate, work with the other one first
		tempComplex1.setDeterminant(conic1);
		// A near-zero determinant marks conic1 as degenerate, and the general path needs a
		// non-degenerate conic1.
		if (tempComplex1.isNearZero()) {
			ComplexMatrix3 swap = conic1;
			conic1 = conic2;
			conic2 = swap;

			tempComplex1.setDeterminant(conic1);
			if (tempComplex1.isNearZero()) {
				// both conics are degenerate: combine their decompositions directly
				ComplexMatrix3 swapBack = conic1;
				conic1 = conic2;
				conic2 = swapBack;

				// Each degenerate conic is inverted and split into two flats, tempPoint5/6 from
				// conic1 and tempPoint7/8 from conic2.
				tempConic.copyFrom(conic1).inverse();
				tempConic.decompose(tempPoint5, tempPoint6);

				tempConic.copyFrom(conic2).inverse();
				tempConic.decompose(tempPoint7, tempPoint8);

				tempPoint5.invert(conic1.invalidFlag | conic2.invalidFlag);
				tempPoint6.invert(conic1.invalidFlag | conic2.invalidFlag);
				tempPoint7.invert(conic1.invalidFlag | conic2.invalidFlag);
				tempPoint8.invert(conic1.invalidFlag | conic2.invalidFlag);

				// Each point combines one flat from each pair: 5×7, 6×7, 5×8, 6×8 give four points
				// from 2 × 2 choices.
				points[0].setProduct(tempPoint5, tempPoint7).invert(
						tempPoint5.state | tempPoint7.state);
				points[1].setProduct(tempPoint6, tempPoint7).invert(
						tempPoint6.state | tempPoint7.state);
				points[2].setProduct(tempPoint5, tempPoint8).invert(
						tempPoint5.state | tempPoint8.state);
				points[3].setProduct(tempPoint6, tempPoint8).invert(
						tempPoint6.state | tempPoint8.state);

				return;
			}
		}

		// The determinants and the two mixed triple products are the four values passed to
		// setFromRoots, which fills offsetB.
		tempComplex3.setMatrixTripleProduct(conic1, conic2);
		tempComplex2.setMatrixTripleProduct(conic2, conic1);
		tempComplex4.setDeterminant(conic2);

		offsetB.setFromRoots(tempComplex1, tempComplex2, tempComplex3,
				tempComplex4);

		// The component product of offsetB with ONES gives the weight of one degenerate pencil
		// member; MIXED_A below gives the second.
		tempComplex5.setComponentProduct(offsetB, AffineMatrix.ONES);
		tempConic.copyFrom(conic1).multiplyComplex(tempComplex5)
				.add(conic2);
		tempConic.inverse();
		// The member is inverted and then split into two lines, in the same way as the
		// degenerate-only branch.
		tempConic.decompose(tempPoint5, tempPoint6);

		tempComplex5.setComponentProduct(offsetB, AffineMatrix.MIXED_A);
		tempConic.copyFrom(conic1).multiplyComplex(tempComplex5)
				.add(conic2);
		tempConic.inverse();
		tempConic.decompose(tempPoint7, tempPoint8);

		tempComplex5.setComponentProduct(offsetB, AffineMatrix.MIXED_B);

		points[0].setProduct(tempPoint5, tempPoint7).invert(
				tempPoint5.state | tempPoint7.state);
		points[1].setProduct(tempPoint6, tempPoint7).invert(
				tempPoint6.state | tempPoint7.state);
		points[2].setProduct(tempPoint5, tempPoint8).invert(
				tempPoint5.state | tempPoint8.state);
		points[3].setProduct(tempPoint6, tempPoint8).invert(
				tempPoint6.state | tempPoint8.state);

		// undo the swap made for a degenerate first conic
		if (tempComplex4.isNearZero()) {
			ComplexMatrix3 swap = conic1;
			conic1 = conic2;
			conic2 = swap;
		}
	}

	public int nextStep(DefaultSettings s) {
		// Asks for two conics in total: 0 selected gives 2, 1 gives 1, 2 gives 2, and more than
		// two gives 0.
		if (s.conicCount > 2)
			return 0;

		if (s.conicCount == 0)
			return 2;

		if (s.conicCount == 1)
			return 1;

		return 2;
	}

	public boolean isComplete(DefaultSettings s) {
		return (s.conicCount == 2);
	}

	public void collectTargets(Vector v, PGElement e) {
		// Matches e against outputs 0 to 2; anything else counts as output 3.
		int o = (outputs[0] == e ? 0 : (outputs[1] == e ? 1
				: (outputs[2] == e ? 2 : 3)));
		BaseAlgorithm I;

		I = new PointLineIncidence();
		I.setInputs(new PGElement[] { inputs[0], outputs[o] });
		I.createOutputs();
		I.recompute();

		v.addElement(I);

		I = new PointLineIncidence();
		I.setInputs(new PGElement[] { inputs[1], outputs[o] });
		I.createOutputs();
		I.recompute();

		v.addElement(I);
	}
}
