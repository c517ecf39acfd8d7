package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.ConicMatrix;
import app.animation.DefaultSettings;
import app.animation.PointSource;
import app.animation.SegmentFixer;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

/**
 * Midpoint of two points. With a PointSource geometry it gives one point; otherwise it gives two
 * candidates, pointA and pointB, from the base conic.
 */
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
	public ConicMatrix conicMatrix;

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

	/**
	 * Add mode 0; Orthogonal and Parallel use 1.
	 */
	public int getAddMode() {
		return 0;
	}

	public void updateLocus() {


		if (geometry instanceof PointSource) {

			// tmpH is the line through both points, and tmpD is that line crossed with the
			// geometry's source point. The midpoint is the two points weighted by determinants
			// against tmpD.
			tmpH.cross(firstPoint,secondPoint);
			tmpD.cross(tmpH,((PointSource)geometry).getSourcePoint());
			tmpComplexJ.determinant(firstPoint,tmpD,tmpH);
			tmpComplexK.determinant(secondPoint,tmpD,tmpH);

 			// The point is weighted by the determinant of the other point, which is why K goes
 			// with firstPoint and J with secondPoint.
 			midPoint.set(firstPoint).scale(tmpComplexK);
 			tmpE.set(secondPoint).scale(tmpComplexJ);
 			midPoint.add(tmpE);
			midPoint.applyFlags(firstPoint.flags|secondPoint.flags);
 		}else {

			// Otherwise the joining line is intersected with the conic at tmpF and tmpG, and the
			// two midpoints are built from the inverted determinant differences.
			tmpH.cross(firstPoint,secondPoint);
			tmpH.normalize();

			conicMatrix.intersect(tmpH, tmpF, tmpG);
			tmpF.normalize();
			tmpG.normalize();
			tmpComplexJ.determinant(tmpH, firstPoint, tmpF);
			tmpComplexL.determinant(tmpH, firstPoint, tmpG);
			tmpComplexK.determinant(tmpH, secondPoint, tmpF);
			tmpComplexM.determinant(tmpH, secondPoint, tmpG);

			// If both determinants are equal, the difference is zero before invert.
			tmpComplexN.set(tmpComplexM).subtract(tmpComplexL).invert();
			tmpComplexO.set(tmpComplexK).subtract(tmpComplexJ).invert();

			tmpX.set(tmpF).scale(tmpComplexN);
			tmpW.set(tmpG).scale(tmpComplexO);

			pointA.set(tmpX).add(tmpW);
			pointB.set(tmpX).subtract(tmpW);

			// The candidate with the smaller magnitude is replaced by the one recomputed from the
			// larger, so both stay on the joining line.
			if (pointA.magnitude()<pointB.magnitude()) {
				tmpComplexR.determinant(tmpH, secondPoint, pointB);
				tmpComplexS.determinant(tmpH, firstPoint, pointB);
				tmpV.set(firstPoint).scale(tmpComplexR);
				tmpU.set(secondPoint).scale(tmpComplexS);
				pointA.set(tmpV).add(tmpU);

			} else {
				tmpComplexR.determinant(tmpH, secondPoint, pointA);
				tmpComplexS.determinant(tmpH, firstPoint, pointA);
				tmpV.set(firstPoint).scale(tmpComplexR);
				tmpU.set(secondPoint).scale(tmpComplexS);
				pointB.set(tmpV).add(tmpU);

			}
			// Both candidates carry the union of the input flags.
			pointA.applyFlags(firstPoint.flags|secondPoint.flags);
			pointB.applyFlags(firstPoint.flags|secondPoint.flags);

		}


	}

	/**
	 * In the PointSource case the SegmentFixer result handling is skipped, because there is only
	 * one output.
	 */
	public void applyResult() {
		if (!(geometry instanceof PointSource))
			super.applyResult();
	}

	public void readPoints() {
		if (!(geometry instanceof PointSource))
			super.readPoints();
	}

	public void setElements(PGElement[] el) {
		super.setElements(el);
		try {
			firstPoint=((PGFlat)(PGPoint)inputs[0]).coords;
			secondPoint=((PGFlat)(PGPoint)inputs[1]).coords;
			conicMatrix=geometry.getConic();
			// tmpH is replaced with a new matrix on every setElements.
			tmpH = new AffineMatrix();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


/**
* @see BaseAlgorithm#createElements
*/
	 public PGElement[] createElements() {

		// The number of outputs depends on the geometry, so it must match the branch used in
		// updateLocus.
		if (geometry instanceof PointSource) {
			outputs=new PGElement[1];
			PGPoint out = new PGPoint();
			outputs[0]=out;
			midPoint=((PGFlat)out).coords;
			outputs[0].algorithm=this;
		} else {
			outputs=new PGElement[2];

			outputs[0] =  new PGPoint();
			outputs[1] =  new PGPoint();

			outputs[0].algorithm=this;
			outputs[1].algorithm=this;

			}
		return outputs;
	}


/**
* @see Definable#getMatchScore
*/
	 public int getMatchScore(DefaultSettings set) {
		// Match score: 0 with more than two points, 1 with one point, otherwise 2.
		if (set.pointCount>2) return 0;
		if (set.pointCount==1) return 1;
		return 2;
	}

/**
* @see Definable#createFromConstruction
*/
	 public void createFromConstruction(DefaultSettings set) {
		PGElement[] in = new PGElement[2];
		in[0] = set.pointAt(0);
		in[1] = set.pointAt(1);
		setElements(in);
	}

/**
* @see Definable#isValidConstruction
*/
	 public boolean isValidConstruction(DefaultSettings set) {
		if (set.pointCount==2)
			return true;
		else
			return false;
	}

	/**
	 * Degree 0 means a single solution in the PointSource case; otherwise 1.
	 */
	public int getDegree() {
		if (geometry instanceof PointSource)
			return 0;
		else
			return 1;
	}

}
