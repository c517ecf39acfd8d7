/*
 * Intersects two circles. It combines them into a line and lets the SegmentPair base class
 * intersect that line with the first circle. start is the first circle's matrix and end holds the
 * computed line. createOutputs reads the input conics, so setInputs must run before it. When the
 * line cannot be formed, both result points are set to zero.
 */
package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.BaseAlgorithm;
import app.animation.ComplexMatrix3;
import app.animation.DefaultSettings;
import app.animation.PointLineIncidence;
import app.animation.SegmentPair;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.util.Vector;

public final class IntersectionCircleCircle extends SegmentPair implements
		Definable {
	public ComplexMatrix3 secondCircle;

	public AffineMatrix offset = new AffineMatrix();
	public Complex tempComplex = new Complex();

	public IntersectionCircleCircle() {
		// end is allocated here because recompute writes the line into it instead of taking it
		// from an input.
		end = new AffineMatrix();
	}

	public void recompute() {
		// build a line from both circles and intersect it with the first circle
		tempComplex.fromPairAB(secondCircle);

		// Each circle is scaled by a value taken from the other one (fromPairAB), and subtracting
		// the scaled copies gives the line.
		end.setFromMatrix(super.start).multiply(tempComplex);

		tempComplex.fromPairAB(super.start);

		offset.setFromMatrix(secondCircle).multiply(tempComplex);

		end.subtract(offset);
		// Only the third coordinate, in both real and imaginary parts, is halved.
		end.re3 *= 0.5;
		end.im3 *= 0.5;

		// invert gets the invalid flags of both circles; if it returns false, no line is available
		// and both points are set to zero.
		if (end.invert(start.invalidFlag | secondCircle.invalidFlag) == true) {
			super.recompute();
		} else {
			pointA.setZero();
			pointB.setZero();
		}
	}

	public PGElement[] createOutputs() {
		outputs = new PGElement[2];
		outputs[0] = new PGPoint();
		outputs[1] = new PGPoint();

		outputs[0].construction = this;
		outputs[1].construction = this;

		// Takes the matrices from the inputs, so setInputs must come before createOutputs.
		super.start = ((PGConic) inputs[0]).matrix;
		secondCircle = ((PGConic) inputs[1]).matrix;

		return outputs;
	}

	public int nextStep(DefaultSettings s) {
		// No conic selected gives 2 and one gives 1; two also gives 2; more than two gives 0.
		if (s.conicCount > 2) {
			return 0;
		} else if (s.conicCount == 0) {
			return 2;
		} else if (s.conicCount == 1) {
			return 1;
		}

		return 2;
	}

	public boolean isComplete(DefaultSettings s) {
		// Both conics must be marked Euclidean; two general conics are not enough.
		return ((s.conicCount == 2)
				&& ((PGConic) s.getConic(0)).isEuclidean && ((PGConic) s
				.getConic(1)).isEuclidean);
	}

	public void collectTargets(Vector v, PGElement e) {
		BaseAlgorithm I;
		// Any element other than outputs[0] counts as the second point.
		int o = (outputs[0] == e ? 0 : 1);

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

	public void applyDefinition(DefaultSettings s) {
		setInputs(new PGElement[] { s.getConic(0), s.getConic(1) });
	}

}
