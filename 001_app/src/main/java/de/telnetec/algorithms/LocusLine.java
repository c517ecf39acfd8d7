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
	 * @see de.telnetec.algorithms.Locus#updateLocus()
	 */
	public void updateLocus() {
		// Skipped while a computation is running, because this method itself starts a trace.
		if (!construction.computing) {
			super.updateLocus();

			// The computing flag is held around the two-point trace and cleared afterwards.
			construction.computing=true;
			computeLocusPoint(startPoint3);
			advanceTrace(0.01,endPoint);
			prepareTrace();
			construction.computing=false;

			// this is the resulting line
			lineDirection.cross(startPoint3,endPoint).normalize();
		}
	}

	/* (non-Javadoc)
	 * @see de.telnetec.algorithms.Locus#createElements()
	 */
	public PGElement[] createElements() {
		outputs=new PGElement[1];
		outputs[0] = new PGLine();

		outputs[0].algorithm=this;
		outputs[0].fromLocus = true;
		// this is the resulting line
		lineDirection=((PGFlat)(PGLine)outputs[0]).coords;

		return outputs;
	}

}
