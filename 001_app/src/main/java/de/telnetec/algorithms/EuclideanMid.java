/*
 * Computes the midpoint of two points given in homogeneous coordinates. A point whose third
 * coordinate is zero is passed through unchanged, apart from rescaling. Otherwise both points are
 * rescaled, added and rescaled again. The result is written into the output point that
 * createOutputs links to midpoint.
 */
package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.BaseAlgorithm;
import app.animation.DefaultSettings;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;

public class EuclideanMid extends BaseAlgorithm {
	public AffineMatrix firstPoint, secondPoint, midpoint;
	/**
	 * Holds a rescaled copy of the second point, so secondPoint's own coordinates are never
	 * changed.
	 */
	public AffineMatrix scratch = new AffineMatrix();

	public void recompute() {
		// a point at infinity is its own midpoint with any other point
		if (firstPoint.thirdIsZero()) {
			// The first point is tested first, so when both points are at infinity the first one
			// is the result.
			midpoint.set(firstPoint).reciprocalLargest();
		} else if (secondPoint.thirdIsZero()) {
			midpoint.set(secondPoint).reciprocalLargest();
		} else {
			// Both finite points are rescaled the same way before they are added, so the sum does
			// not depend on each point's own homogeneous scale.
			midpoint.set(firstPoint).reciprocalThird();
			scratch.set(secondPoint).reciprocalThird();
			midpoint.add(scratch).reciprocalLargest();
		}
	}

	public void setInputs(PGElement[] in) {
		super.setInputs(in);
		try {
			firstPoint = ((PGFlat) ((PGPoint) inputs[0])).coords;
			secondPoint = ((PGFlat) ((PGPoint) inputs[1])).coords;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public PGElement[] createOutputs() {
		outputs = new PGElement[1];
		outputs[0] = new PGPoint();
		midpoint = ((PGFlat) ((PGPoint) outputs[0])).coords;
		outputs[0].construction = this;
		return outputs;
	}

	public void define(DefaultSettings s) {
		setInputs(new PGElement[] { s.getPoint(0), s.getPoint(1) });
	}
}
