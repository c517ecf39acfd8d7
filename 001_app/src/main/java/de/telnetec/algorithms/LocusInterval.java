package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.LocusData;
import app.animation.LocusElement;
import app.animation.Vec;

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
	 * @see de.telnetec.algorithms.Locus#createElements()
	 */
	public PGElement[] createElements() {
		// There is a single output, a LocusElement that is marked as coming from a locus and
		// points back to this algorithm.
		outputs=new PGElement[1];
		outputs[0] = new LocusElement();

		outputs[0].algorithm=this;
		outputs[0].fromLocus = true;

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
		tracer=(LocusData)sourceFlat.algorithm;

		// The layout and flags are set before the recalculation so that it runs in computing mode
		// with nothing drawn.
		construction.layout.setLevel(3);
		construction.layout.setRange(0,4);
		construction.computing=true;
		construction.visible=false;

		// Every trace starts forward from parameter 0, which is at baseAngle.
		direction=1;
		currentAngle=baseAngle;
		currentParam=0;
		segmentVector.combine((Vec)startPoint2,(Vec)endPoint,currentAngle);
		currentPoint.set(segmentVector);
		tracer.setPoint(sourceFlat,currentPoint);
		construction.recalculate(tracer);

		// tmpVectorC keeps the first traced position; stepAndTrack compares later points with it
		// to detect that the trace has closed.
		tmpVectorC.set(((PGFlat)targetFlat).coords);
		locus.set(((PGFlat)targetFlat).coords);

		// check if the target is defined
		if (! targetFlat.defined)
			return 1;

		return 0;
	}

	/* (non-Javadoc)
	 * @see de.telnetec.algorithms.Locus#computeLocus()
	 */
	public int computeLocus() {
		// Same start-up as computeLocusPoint, except that the target element becomes the locus
		// source instead of being copied into a matrix.
		tracer=(LocusData)sourceFlat.algorithm;

		construction.layout.setLevel(3);
		construction.layout.setRange(0,4);
		construction.computing=true;
		construction.visible=false;

		direction=1;
		currentAngle=baseAngle;
		currentParam=0;
		segmentVector.combine((Vec)startPoint2,(Vec)endPoint,currentAngle);
		currentPoint.set(segmentVector);
		tracer.setPoint(sourceFlat,currentPoint);
		construction.recalculate(tracer);

		// setSource runs after the recalculation so it sees the target at the start position.
		setSource(targetElement);

		// check if initial target is defined
		if (! targetElement.defined)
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
		segmentVector.combine((Vec)startPoint2,(Vec)endPoint,currentAngle);
		currentPoint.set(segmentVector);
		tracer.setPoint(sourceFlat,currentPoint);

		construction.recalculate(tracer);

		// Return code 3 stops the trace; 0 means continue.
		if (! targetFlat.defined) {
			return 3;
		}

		// The locus is written only when the target is defined.
		locus.set(((PGFlat)targetFlat).coords);
		// stop at the ends of a segment
		if (secondFlat instanceof PGSegment){
			// On a segment, the trace stops when the point's parameter comes within 0.0001 of 1 or
			// 0.00001 of 0.
			double p = ((PointOnLine)((PGPoint)sourceFlat).algorithm).parameter.value;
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
		segmentVector.combine((Vec)startPoint2,(Vec)endPoint,currentAngle);
		currentPoint.set(segmentVector);
		tracer.setPoint(sourceFlat,currentPoint);

		construction.recalculate(tracer);

		if (!targetElement.defined)
			return 3;

		// stop at the ends of a segment
		if (secondFlat instanceof PGSegment){
			double p = ((PointOnLine)((PGPoint)sourceFlat).algorithm).parameter.value;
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
	 * @see de.telnetec.algorithms.Locus#updateLocus()
	 */
	public void updateLocus() {
		((PGLocus)outputs[0]).needsUpdate = true;
		// needsUpdate is set before the parameters are recomputed.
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
		if (!construction.computing) {
			switch (locusType) {
				// Circle case: the X and Y axes are radius times the unit directions, and the
				// start angle comes from atan2 of the offset between the center and the point.
				case 0:
					pointVector.setCenter(sourceConic.matrix).dehomogenize();
					// its center
					startPoint.set(((PGFlat)sourceFlat).coords).dehomogenize();

					// compute the radius of this circle
					radius = java.lang.Math.sqrt((pointVector.xRe-startPoint.xRe)*(pointVector.xRe-startPoint.xRe)
							+(pointVector.yRe-startPoint.yRe)*(pointVector.yRe-startPoint.yRe));

					// coefficients of X-Axis of circle
					coeffP = radius;
					coeffQ = 0;
					coeffR = 0;

					// coefficients of Y-Axis of circle
					coeffS = 0;
					coeffT = radius;
					coeffU = 0;

					// compute the angle from the circles center to the point
					baseAngle = startAngle+java.lang.Math.atan2(pointVector.xRe-startPoint.xRe,pointVector.yRe-startPoint.yRe);
					break;

				// Line case: the axes come from the line's two defining inputs, and baseAngle is
				// the point's current parameter on the line.
				case 1:
					// Axis of Circle (=Segment,Ray,Line)
					startPoint2.set(((PGFlat)secondFlat.algorithm.getInputs()[0]).coords).dehomogenize();
					endPoint.set(((PGFlat)secondFlat.algorithm.getInputs()[1]).coords).dehomogenize();

					double dist = ((PointOnLine)sourceFlat.algorithm).parameter.value;

					pointVector.set(((PGFlat)secondFlat).coords).normalize().normalizeSign();
					startPoint.set(((PGFlat)sourceFlat).coords).normalize().normalizeSign();

					// tmpVectorA is the cross product of the normalized line and point, used as
					// the X axis.
					tmpVectorA.cross(pointVector,startPoint);

					radius = java.lang.Math.sqrt((pointVector.xRe-startPoint.xRe)*(pointVector.xRe-startPoint.xRe)
							+(pointVector.yRe-startPoint.yRe)*(pointVector.yRe-startPoint.yRe));

					// coefficients of X-Axis of circle
					coeffP = tmpVectorA.xRe;
					coeffQ = tmpVectorA.yRe;
					coeffR = tmpVectorA.zRe;

					// coefficients of Y-Axis of circle
					coeffS = startPoint.xRe;
					coeffT = startPoint.yRe;
					coeffU = startPoint.zRe;

					pointVector.setCoords(0,0,0);
					baseAngle = dist;
					break;

				// Base case: the point is crossed with AffineMatrix.BASE, and the X axis is that
				// vector rotated by 90 degrees, (-y, x, 0).
				case 2:
					startPoint.cross(((PGFlat)sourceFlat).coords,AffineMatrix.BASE).normalizeSign();
					tmpVectorA.setCoords(-startPoint.yRe,startPoint.xRe,0);

					coeffP = tmpVectorA.xRe;
					coeffQ = tmpVectorA.yRe;
					coeffR = tmpVectorA.zRe;
					coeffS = startPoint.xRe;
					coeffT = startPoint.yRe;
					coeffU = startPoint.zRe;

					baseAngle = 0;
					pointVector.setCoords(0,0,0);
					break;

				default:
					break;
			}
		}
	}
}
