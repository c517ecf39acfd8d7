package de.telnetec.algorithms;

import app.animation.AffineMatrix;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;

/**
* computes/updates a Locus(Line/Conic/PointsOnLine...)
*
*/
public class LocusLine extends Locus implements Definable {

	/**
	 * this is the resulting line
	 */
	public AffineMatrix lineDirection;

	/**
	* two traced points used locally to compute the line
	*/
	public AffineMatrix startPoint3 = new AffineMatrix();
	/**
	 * Second traced point, taken 0.01 further along the trace than startPoint3.
	 */
	public AffineMatrix endPoint  = new AffineMatrix();

	/* (non-Javadoc)
	 * @see de.telnetec.algorithms.Locus#recompute()
	 */
	public void recompute() {
		// Skipped while a computation is running, because this method itself starts a trace.
		if (!program.sorted) {
			super.recompute();

			// The computing flag is held around the two-point trace and cleared afterwards.
			program.sorted=true;
			computeLocusPoint(startPoint3);
			advanceTrace(0.01,endPoint);
			prepareTrace();
			program.sorted=false;

			// this is the resulting line
			lineDirection.setProduct(startPoint3,endPoint).reciprocalLargest();
		}
	}

	/* (non-Javadoc)
	 * @see de.telnetec.algorithms.Locus#createOutputs()
	 */
	public PGElement[] createOutputs() {
		outputs=new PGElement[1];
		outputs[0] = new PGLine();

		outputs[0].construction=this;
		outputs[0].isLocus = true;
		// this is the resulting line
		lineDirection=((PGFlat)(PGLine)outputs[0]).coords;

		return outputs;
	}

}
