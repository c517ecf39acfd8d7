/*
 * Computes the midpoint construction of two input points, choosing one of two methods by the
 * geometry. When the geometry is a PointSource, recompute writes one midpoint into the coordinates
 * of the single output that createOutputs binds. Otherwise it uses the geometry's absolute conic
 * to find two candidates in the inherited pointA and pointB, and applyResult and readPoints defer
 * to the inherited SegmentFixer behavior only in that case. getDegree reports 0 or 1 to match.
 * setInputs must run before recompute because it binds the point coordinates and the conic.
 */
package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.ComplexMatrix3;
import app.animation.DefaultSettings;
import app.animation.PointSource;
import app.animation.SegmentFixer;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

public class Mid extends SegmentFixer implements MultiAddable, Definable {

	/**
	* first point on line
	*/
	public AffineMatrix firstPoint;
	/**
	* second point on line
	*/
	public AffineMatrix secondPoint;
	/**
	* conic of the geometry
	*/
	public ComplexMatrix3 conicMatrix;

	/**
	* midpoint output if the geometry has a point source
	*/
	public AffineMatrix midPoint;

	public AffineMatrix tmpD=new AffineMatrix();

	public AffineMatrix tmpE=new AffineMatrix();

	public AffineMatrix tmpF=new AffineMatrix();

	public AffineMatrix tmpG=new AffineMatrix();

	public AffineMatrix tmpH=new AffineMatrix();

	private Complex tmpComplexJ=new Complex();
	private Complex tmpComplexK=new Complex();
	private Complex tmpComplexL=new Complex();
	private Complex tmpComplexM=new Complex();
	private Complex tmpComplexN=new Complex();
	private Complex tmpComplexO=new Complex();
	private Complex tmpComplexP=new Complex();
	private Complex tmpComplexQ=new Complex();
	private Complex tmpComplexR=new Complex();
	private Complex tmpComplexS=new Complex();
	private Complex tmpComplexT=new Complex();

	private AffineMatrix tmpU=new AffineMatrix();
	private AffineMatrix tmpV=new AffineMatrix();
	private AffineMatrix tmpW=new AffineMatrix();
	private AffineMatrix tmpX=new AffineMatrix();

	public int getAddMode() {
		return 0;
	}

	public void recompute() {


		if (geometry instanceof PointSource) {

			// midPoint = firstPoint·K + secondPoint·J. Here J and K are triple products of each
			// input point with tmpD and tmpH, and tmpD is tmpH multiplied with the PointSource's
			// third point, so each point is scaled by a value computed from the other.
			tmpH.setProduct(firstPoint,secondPoint);
			tmpD.setProduct(tmpH,((PointSource)geometry).getThird());
			tmpComplexJ.setTripleProduct(firstPoint,tmpD,tmpH);
			tmpComplexK.setTripleProduct(secondPoint,tmpD,tmpH);

 			midPoint.set(firstPoint).multiply(tmpComplexK);
 			tmpE.set(secondPoint).multiply(tmpComplexJ);
 			midPoint.add(tmpE);
			midPoint.invert(firstPoint.state|secondPoint.state);
 		}else {

			tmpH.setProduct(firstPoint,secondPoint);
			tmpH.reciprocalLargest();

			// multiplyThrough fills tmpF and tmpG from the conic and tmpH. Both are rescaled with
			// reciprocalLargest before the four triple products J, L, K and M pair each input
			// point with each of them.
			conicMatrix.multiplyThrough(tmpH, tmpF, tmpG);
			tmpF.reciprocalLargest();
			tmpG.reciprocalLargest();
			tmpComplexJ.setTripleProduct(tmpH, firstPoint, tmpF);
			tmpComplexL.setTripleProduct(tmpH, firstPoint, tmpG);
			tmpComplexK.setTripleProduct(tmpH, secondPoint, tmpF);
			tmpComplexM.setTripleProduct(tmpH, secondPoint, tmpG);

			// N = 1/(M−L) and O = 1/(K−J). tmpF scaled by N is combined with tmpG scaled by O as a
			// sum and a difference to give the two candidates pointA and pointB.
			tmpComplexN.set(tmpComplexM).subtract(tmpComplexL).invert();
			tmpComplexO.set(tmpComplexK).subtract(tmpComplexJ).invert();

			tmpX.set(tmpF).multiply(tmpComplexN);
			tmpW.set(tmpG).multiply(tmpComplexO);

			pointA.set(tmpX).add(tmpW);
			pointB.set(tmpX).subtract(tmpW);

			// The candidate with the larger squared norm is kept, and the other is rebuilt as a
			// mix of the two input points weighted by triple products with the kept one. For
			// example, with |pointA|² = 1 and |pointB|² = 4, pointB is kept and pointA is rebuilt.
			if (pointA.normSquared()<pointB.normSquared()) {
				tmpComplexR.setTripleProduct(tmpH, secondPoint, pointB);
				tmpComplexS.setTripleProduct(tmpH, firstPoint, pointB);
				tmpV.set(firstPoint).multiply(tmpComplexR);
				tmpU.set(secondPoint).multiply(tmpComplexS);
				pointA.set(tmpV).add(tmpU);

			} else {
				tmpComplexR.setTripleProduct(tmpH, secondPoint, pointA);
				tmpComplexS.setTripleProduct(tmpH, firstPoint, pointA);
				tmpV.set(firstPoint).multiply(tmpComplexR);
				tmpU.set(secondPoint).multiply(tmpComplexS);
				pointB.set(tmpV).add(tmpU);

			}
			pointA.invert(firstPoint.state|secondPoint.state);
			pointB.invert(firstPoint.state|secondPoint.state);

		}


	}

	/**
	 * In PointSource geometry recompute only fills midPoint, so the inherited result handling for
	 * pointA and pointB is skipped.
	 */
	public void applyResult() {
		if (!(geometry instanceof PointSource))
			super.applyResult();
	}

	public void readPoints() {
		if (!(geometry instanceof PointSource))
			super.readPoints();
	}

	public void setInputs(PGElement[] el) {
		super.setInputs(el);
		try {
			firstPoint=((PGFlat)(PGPoint)inputs[0]).coords;
			secondPoint=((PGFlat)(PGPoint)inputs[1]).coords;
			// geometry must already be available here. If a cast fails, the failure is caught and
			// printed, and conicMatrix and tmpH are not reassigned.
			conicMatrix=geometry.getAbsoluteConic();
			// tmpH is replaced with a new matrix on every setInputs.
			tmpH = new AffineMatrix();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


/**
* @see BaseAlgorithm#createOutputs
*/
	 public PGElement[] createOutputs() {

		// The number of outputs depends on the geometry, so it must match the branch used in
		// recompute.
		if (geometry instanceof PointSource) {
			outputs=new PGElement[1];
			PGPoint out = new PGPoint();
			outputs[0]=out;
			midPoint=((PGFlat)out).coords;
			outputs[0].construction=this;
		} else {
			// Unlike the PointSource case, neither output is tied to a field here.
			outputs=new PGElement[2];

			outputs[0] =  new PGPoint();
			outputs[1] =  new PGPoint();

			outputs[0].construction=this;
			outputs[1].construction=this;

			}
		return outputs;
	}


/**
* @see Definable#nextStep
*/
	 public int nextStep(DefaultSettings set) {
		// Returns 0 once more than two points are chosen and 1 after exactly one point. With zero
		// or two points it returns 2.
		if (set.pointCount>2) return 0;
		if (set.pointCount==1) return 1;
		return 2;
	}

/**
* @see Definable#applyDefinition
*/
	 public void applyDefinition(DefaultSettings set) {
		PGElement[] in = new PGElement[2];
		in[0] = set.getPoint(0);
		in[1] = set.getPoint(1);
		setInputs(in);
	}

/**
* @see Definable#isComplete
*/
	 public boolean isComplete(DefaultSettings set) {
		if (set.pointCount==2)
			return true;
		else
			return false;
	}

	public int getDegree() {
		if (geometry instanceof PointSource)
			return 0;
		else
			return 1;
	}

}
