/*
 * Intersects a conic with a line or segment through the SegmentPair base class. start is the conic
 * matrix and end the line coordinates. setInputs links both to the inputs. acceptsTransform limits
 * a segment input to points within the segment.
 */
package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.BaseAlgorithm;
import app.animation.DefaultSettings;
import app.animation.PointLineIncidence;
import app.animation.SegmentPair;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;

import java.util.Vector;

public final class IntersectionConicLine extends SegmentPair implements
		Definable {
	public PGElement[] createOutputs() {
		outputs = new PGElement[2];
		outputs[0] = new PGPoint();
		outputs[1] = new PGPoint();

		outputs[0].construction = this;
		outputs[1].construction = this;

		return outputs;
	}

	public void setInputs(PGElement[] in) {
		super.setInputs(in);

		try {
			// Input 0 must be the conic and input 1 the line; any other order fails the casts, and
			// the exception is printed.
			start = ((PGConic) inputs[0]).matrix;
			end = ((PGFlat) (PGLine) inputs[1]).coords;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void applyDefinition(DefaultSettings s) {
		setInputs(new PGElement[] { s.getConic(0), s.getLine(0) });
	}

	public int nextStep(DefaultSettings s) {
		// More than one line or conic gives 0. With no line, 1 is returned if a conic is present,
		// else 3. With a line and no conic, 2 is returned; otherwise 3.
		if ((s.lineCount > 1) || (s.conicCount > 1))
			return 0;

		if (s.lineCount == 0) {
			if (s.conicCount == 1)
				return 1;
			return 3;
		}

		if (s.conicCount == 0)
			return 2;

		return 3;
	}

	public boolean isComplete(DefaultSettings s) {
		return ((s.lineCount == 1) && (s.conicCount == 1));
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

	public boolean acceptsTransform(AffineMatrix t) {
		boolean ok = true;

		// on a segment, only points within the segment are accepted
		if (inputs[1] instanceof PGSegment) {
			// A plain line places no limit, so for it ok stays true.
			ok &= ((PGSegment) inputs[1]).isOnSegment(t);
		}

		return ok;
	}

}
