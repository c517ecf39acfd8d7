package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.Flagged;
import app.animation.LocusData;
import app.animation.LocusIntervalElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;

/**
* computes/updates a Locus(Line/Conic/PointsOnLine...)
*
*/
public class LocusInterval extends Locus implements Definable {

	/**
	* endpoints of arc used to define arc vector
	*/
	private AffineMatrix startPoint2=new AffineMatrix();
	/**
	 * The arc vector at any angle is combined from startPoint2 and endPoint, which initParameters
	 * fills in for locusType 1.
	 */
	private AffineMatrix endPoint=new AffineMatrix();
	private AffineMatrix segmentVector=new AffineMatrix();

	/* (non-Javadoc)
	 * @see de.telnetec.algorithms.Locus#createOutputs()
	 */
	public PGElement[] createOutputs() {
		// There is a single output, a LocusIntervalElement that is marked as coming from a locus and
		// points back to this algorithm.
		outputs=new PGElement[1];
		outputs[0] = new LocusIntervalElement();

		outputs[0].construction=this;
		outputs[0].isLocus = true;

		((PGLocus)outputs[0]).locusDefined = isDefined();
		return outputs;
	}

	/**
	* compute locusElement for first trace-point
	*/
	public int computeLocusPoint(AffineMatrix locus) {
		// Places the traced point at the start of the interval, recomputes the construction and
		// copies the target's coordinates into locus. Returns 1 if the target is undefined there
		// and 0 otherwise.
		locusData=(LocusData)sourceFlat.construction;

		// The layout and flags are set before the recalculation so that it runs in computing mode
		// with nothing drawn.
		program.lookup.pushLevel(3);
		program.lookup.copyLevel(0,4);
		program.sorted=true;
		program.visible=false;

		// Every trace starts forward from parameter 0, which is at baseAngle.
		direction=1;
		currentAngle=baseAngle;
		currentParam=0;
		segmentVector.lerp((Flagged)startPoint2,(Flagged)endPoint,currentAngle);
		currentPoint.set(segmentVector);
		locusData.placeElement(sourceFlat,currentPoint);
		program.dispatchDrawable(locusData);

		// tmpVectorC keeps the first traced position; stepAndTrack compares later points with it
		// to detect that the trace has closed.
		tmpVectorC.set(((PGFlat)targetFlat).coords);
		locus.set(((PGFlat)targetFlat).coords);

		// check if the target is defined
		if (targetFlat.isUndefined())
			return 1;

		return 0;
	}

	/* (non-Javadoc)
	 * @see de.telnetec.algorithms.Locus#computeLocus()
	 */
	public int computeLocus() {
		// Same start-up as computeLocusPoint, except that the target element becomes the locus
		// source instead of being copied into a matrix.
		locusData=(LocusData)sourceFlat.construction;

		program.lookup.pushLevel(3);
		program.lookup.copyLevel(0,4);
		program.sorted=true;
		program.visible=false;

		direction=1;
		currentAngle=baseAngle;
		currentParam=0;
		segmentVector.lerp((Flagged)startPoint2,(Flagged)endPoint,currentAngle);
		currentPoint.set(segmentVector);
		locusData.placeElement(sourceFlat,currentPoint);
		program.dispatchDrawable(locusData);

		// setSource runs after the recalculation so it sees the target at the start position.
		setSource(targetElement);

		// check if initial target is defined
		if (targetElement.isUndefined())
			return 1;

		return 0;
	}

	/* (non-Javadoc)
	 * @see de.telnetec.algorithms.Locus#stepAndTrack(double, app.animation.AffineMatrix)
	 */
	public int stepAndTrack(double step, AffineMatrix locus) {
		// A step never passes an integer parameter value. For example, with currentParam 0.7 and
		// step 0.5 going forward, ceil goes from 1 to 2, so the step is cut to 0.3 and the trace
		// lands exactly on 1.0. This is what lets the completion test below check for an exact
		// integer.
		double stepSize = step*direction;
		if (direction==1)
			if (java.lang.Math.ceil(currentParam)!=currentParam)
				if (java.lang.Math.ceil(currentParam)<java.lang.Math.ceil(currentParam+stepSize))
					stepSize = java.lang.Math.ceil(currentParam)-currentParam;
		// Mirror of the forward case for backward tracing, using floor.
		if (direction==-1)
			if (java.lang.Math.floor(currentParam)!=currentParam)
				if (java.lang.Math.floor(currentParam)>java.lang.Math.floor(currentParam+stepSize))
					stepSize = java.lang.Math.floor(currentParam)-currentParam;


		currentParam+=stepSize;
		// The angle is always recomputed from baseAngle, so the parameter does not pile up
		// rounding drift.
		currentAngle=baseAngle+currentParam;
		segmentVector.lerp((Flagged)startPoint2,(Flagged)endPoint,currentAngle);
		currentPoint.set(segmentVector);
		locusData.placeElement(sourceFlat,currentPoint);

		program.dispatchDrawable(locusData);

		// Return code 3 stops the trace; 0 means continue.
		if (targetFlat.isUndefined()) {
			return 3;
		}

		// The locus is written only when the target is defined.
		locus.set(((PGFlat)targetFlat).coords);
		// stop at the ends of a segment
		if (secondFlat instanceof PGSegment){
			// On a segment, the trace stops when the point's parameter comes within 0.0001 of 1 or
			// 0.00001 of 0.
			double p = ((PointOnLine)((PGPoint)sourceFlat).construction).ratio.re;
			// The two thresholds are not symmetric: the upper end stops at 0.9999, the lower end
			// only below 0.00001.
			if (p >= 0.9999 || p < 0.00001)
				return 3;
		}

		// watch for completion
		if (currentParam==java.lang.Math.ceil(currentParam) && direction==1
		 && locus.distance(tmpVectorC)<0.000001)
			return 3;

		// The trace ends once it lands on an integer parameter going forward and is within 1e-6 of
		// the first point.
		return 0;
	}

	/* (non-Javadoc)
	 * @see de.telnetec.algorithms.Locus#stepLocus(double)
	 */
	public int stepLocus(double step) {
		// Same stepping as stepAndTrack; the difference is that completion is tested with
		// isOnLocus on the target element rather than by distance to a stored point.
		double stepSize = step*direction;
		if (direction==1)
			if (java.lang.Math.ceil(currentParam)!=currentParam)
				if (java.lang.Math.ceil(currentParam)<java.lang.Math.ceil(currentParam+stepSize))
					stepSize = java.lang.Math.ceil(currentParam)-currentParam;
		if (direction==-1)
			if (java.lang.Math.floor(currentParam)!=currentParam)
				if (java.lang.Math.floor(currentParam)>java.lang.Math.floor(currentParam+stepSize))
					stepSize = java.lang.Math.floor(currentParam)-currentParam;


		currentParam+=stepSize;
		currentAngle=baseAngle+currentParam;
		segmentVector.lerp((Flagged)startPoint2,(Flagged)endPoint,currentAngle);
		currentPoint.set(segmentVector);
		locusData.placeElement(sourceFlat,currentPoint);

		program.dispatchDrawable(locusData);

		if (targetElement.isUndefined())
			return 3;

		// stop at the ends of a segment
		if (secondFlat instanceof PGSegment){
			double p = ((PointOnLine)((PGPoint)sourceFlat).construction).ratio.re;
			if (p >= 0.9999 || p < 0.00001)
				return 3;
		}

		// watch for completion
		if (currentParam==java.lang.Math.ceil(currentParam) && direction==1
		 && isOnLocus(targetElement))
			return 3;

		return 0;
	}

	/* (non-Javadoc)
	 * @see de.telnetec.algorithms.Locus#recompute()
	 */
	public void recompute() {
		((PGLocus)outputs[0]).dirty = true;
		// dirty is set before the parameters are recomputed.
		initParameters();
	}

 	/**
	 * compute parameters
	 */
	 public void initParameters() {
		// start and samples are assigned but not read below.
		double start = 0.0;
		int samples = 50;
		// Parameters are left alone during a running computation, so a trace keeps a consistent
		// frame.
		if (!program.sorted) {
			switch (locusType) {
				// Circle case: the X and Y axes are radius times the unit directions, and the
				// start angle comes from atan2 of the offset between the center and the point.
				case 0:
					pointVector.setAdjointOf(sourceConic.matrix).reciprocalThird();
					// its center
					startPoint.set(((PGFlat)sourceFlat).coords).reciprocalThird();

					// compute the radius of this circle
					radius = java.lang.Math.sqrt((pointVector.re1-startPoint.re1)*(pointVector.re1-startPoint.re1)
							+(pointVector.re2-startPoint.re2)*(pointVector.re2-startPoint.re2));

					// coefficients of X-Axis of circle
					coeffP = radius;
					coeffQ = 0;
					coeffR = 0;

					// coefficients of Y-Axis of circle
					coeffS = 0;
					coeffT = radius;
					coeffU = 0;

					// compute the angle from the circles center to the point
					baseAngle = startAngle+java.lang.Math.atan2(pointVector.re1-startPoint.re1,pointVector.re2-startPoint.re2);
					break;

				// Line case: the axes come from the line's two defining inputs, and baseAngle is
				// the point's current parameter on the line.
				case 1:
					// Axis of Circle (=Segment,Ray,Line)
					startPoint2.set(((PGFlat)secondFlat.construction.getInputs()[0]).coords).reciprocalThird();
					endPoint.set(((PGFlat)secondFlat.construction.getInputs()[1]).coords).reciprocalThird();

					double dist = ((PointOnLine)sourceFlat.construction).ratio.re;

					pointVector.set(((PGFlat)secondFlat).coords).reciprocalLargest().sqrt();
					startPoint.set(((PGFlat)sourceFlat).coords).reciprocalLargest().sqrt();

					// tmpVectorA is the cross product of the normalized line and point, used as
					// the X axis.
					tmpVectorA.setProduct(pointVector,startPoint);

					radius = java.lang.Math.sqrt((pointVector.re1-startPoint.re1)*(pointVector.re1-startPoint.re1)
							+(pointVector.re2-startPoint.re2)*(pointVector.re2-startPoint.re2));

					// coefficients of X-Axis of circle
					coeffP = tmpVectorA.re1;
					coeffQ = tmpVectorA.re2;
					coeffR = tmpVectorA.re3;

					// coefficients of Y-Axis of circle
					coeffS = startPoint.re1;
					coeffT = startPoint.re2;
					coeffU = startPoint.re3;

					pointVector.setReal(0,0,0);
					baseAngle = dist;
					break;

				// Base case: the point is crossed with AffineMatrix.UNIT_Z, and the X axis is that
				// vector rotated by 90 degrees, (-y, x, 0).
				case 2:
					startPoint.setProduct(((PGFlat)sourceFlat).coords,AffineMatrix.UNIT_Z).sqrt();
					tmpVectorA.setReal(-startPoint.re2,startPoint.re1,0);

					coeffP = tmpVectorA.re1;
					coeffQ = tmpVectorA.re2;
					coeffR = tmpVectorA.re3;
					coeffS = startPoint.re1;
					coeffT = startPoint.re2;
					coeffU = startPoint.re3;

					baseAngle = 0;
					pointVector.setReal(0,0,0);
					break;

				default:
					break;
			}
		}
	}
}
