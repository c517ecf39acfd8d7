package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.BaseAlgorithm;
import app.animation.DefaultSettings;
import app.animation.PointLineIncidence;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;

import java.util.Vector;

/**
* computes/updates the intersection of two lines
*
*/
public class Meet extends BaseAlgorithm implements Definable {

	/**
	* first input is firstLine
	*/
	public AffineMatrix firstLine;

	/**
	* secondLine input of line-update
	*/
	public AffineMatrix secondLine;

	/**
	* point output of line-update
	*/
	public AffineMatrix meetPoint;

	/* (non-Javadoc)
	 * @see app.animation.BaseAlgorithm#recompute()
	 */
	public void recompute() {
		// The meet point is the cross product of the two lines, and it carries the union of both
		// lines' flags.
		meetPoint.setProduct(firstLine,secondLine).invert(firstLine.state|secondLine.state);
	}


/**
* @see BaseAlgorithm#setInputs
*/
	public void setInputs(PGElement[] in) {
		super.setInputs(in);

		try {
			// Casting failures are printed, not thrown, so the line fields can remain null.
			firstLine=((PGFlat)(PGLine)inputs[0]).coords;
			secondLine=((PGFlat)(PGLine)inputs[1]).coords;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

/**
* @see BaseAlgorithm#createOutputs
*/
	public PGElement[] createOutputs() {
		outputs=new PGElement[1];

		PGPoint out = new PGPoint();
		outputs[0]=out;
		// meetPoint is the output point's own coordinates, so recompute writes into the PGPoint
		// directly.
		meetPoint=((PGFlat)out).coords;
		outputs[0].construction=this;

		return outputs;
	}

	/**
	* create Meet from line.line/line.segment/segment.segment
	*
	*/
	public void applyDefinition(DefaultSettings set) {
		PGElement[] in = new PGElement[2];
		in[0] = set.getLine(0);
		in[1] = set.getLine(1);
		setInputs(in);
	}

	/**
	 * True unless the point falls outside an input that is a segment; inputs that are plain lines
	 * never exclude it.
	 */
	public boolean isOnSegments(AffineMatrix locus) {
		boolean ret=true;
  		if (inputs[0] instanceof PGSegment)
			ret &=((PGSegment)inputs[0]).isOnSegment(locus);
  		if (inputs[1] instanceof PGSegment)
			ret &=((PGSegment)inputs[1]).isOnSegment(locus);
  		return ret;
  	}

/**
* @see Definable#nextStep
*/
	public int nextStep(DefaultSettings set) {
		// Match score: 0 with more than two lines, 1 with exactly one line, otherwise 2.
		if (set.lineCount>2) return 0;
		if (set.lineCount==1) return 1;
		return 2;
	}

/**
* @see Definable#isComplete
*/
	public boolean isComplete(DefaultSettings set) {
		// Valid only when exactly two lines are chosen.
		if (set.lineCount==2)
			return true;
		else
			return false;
	}

/**
* @see BaseAlgorithm#collectTargets
*/
	public void collectTargets(Vector subs, PGElement parent) {
		BaseAlgorithm sub;

		// One PointLineIncidence target is added for each input line through the meet point.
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
