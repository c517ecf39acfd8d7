/*
 * Computes the distance between two points as a number element. recompute takes the squared
 * distance from the geometry and writes its square root, or NaN when no distance is available.
 * setInputs and createOutputs must both run before recompute, because recompute reads the points
 * and writes into distanceResult.
 */
package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.BaseAlgorithm;
import app.animation.DefaultSettings;
import app.animation.DistanceElement;
import app.animation.NumberElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Program;

public class Dist extends BaseAlgorithm {
	public AffineMatrix firstPoint, secondPoint;
	/**
	 * The output created by createOutputs; recompute writes into its value.
	 */
	public DistanceElement distanceResult;

	public void recompute() {
		// The value left by squaredDistance is square-rooted, so 25 becomes 5.
		if (super.geometry.squaredDistance(firstPoint, secondPoint, ((NumberElement) distanceResult).value)) {
			((NumberElement) distanceResult).value.sqrt();
		} else {
			((NumberElement) distanceResult).value.setRect(Double.NaN, Double.NaN);
		}
	}

	public void setInputs(PGElement[] in) {
		super.setInputs(in);
		try {
			// The first two inputs must be points; otherwise the exception is printed and the
			// fields keep their old values.
			firstPoint = ((PGFlat) ((PGPoint) inputs[0])).coords;
			secondPoint = ((PGFlat) ((PGPoint) inputs[1])).coords;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only passes on to the base class.
	 */
	public void setProgram(Program p) {
		super.setProgram(p);
	}

	public PGElement[] createOutputs() {
		outputs = new PGElement[1];
		outputs[0] = new DistanceElement();
		distanceResult = (DistanceElement) outputs[0];
		distanceResult.construction = this;

		return outputs;
	}

	public void define(DefaultSettings s) {
		// Uses the first two selected points as inputs.
		setInputs(new PGElement[] { s.getPoint(0), s.getPoint(1) });
	}

}
