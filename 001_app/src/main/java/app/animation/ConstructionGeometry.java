/*
 * Defines a measurement model from four reference points. pointA and pointB give pointQ and the
 * dual absolute conic, a symmetrized product whose adjoint becomes the absolute conic; pointC and
 * pointD supply the scale factors used by squaredDistance and conicFromPoint. reset loads fixed
 * starting points. setView stores the current points multiplied by the view's basisX, and each
 * later update rebuilds the points from those stored values multiplied by basisY, so setView must
 * run before update. transformConic derives a conic from the dual and absolute conics while
 * holding locks on shared scratch matrices.
 */
package app.animation;

import de.telnetec.geometry.Geometry;
import de.telnetec.math.Complex;

import java.io.PrintWriter;

public class ConstructionGeometry extends Geometry implements PointSource, ValueProvider {
    public BasisElement view;
    public AffineMatrix pointA, pointB, pointC, pointD;

    public AffineMatrix transformedA, transformedB, transformedC, transformedD;
    public AffineMatrix pointQ;

    public ComplexMatrix3 matrixA, matrixB;

    public ComplexMatrix3 workMatrixA, workMatrixB;
    private Complex workComplexA, workComplexB, workComplexC, workComplexD;
    private AffineMatrix workVectorA, workVectorB;
    /**
     * Scratch values overwritten on every call of squaredDistance and conicFromPoint; results are
     * copied out before those methods return.
     */
    private final AffineMatrix tmpPointA=new AffineMatrix(); 
    private final AffineMatrix tmpPointB=new AffineMatrix();
    private final AffineMatrix tmpPointC=new AffineMatrix();
    private final Complex tmpComplexA=new Complex();
    private final Complex tmpComplexB=new Complex();
    private final Complex tmpComplexC=new Complex();
    private final Complex tmpComplexD=new Complex();
    private final Complex tmpComplexE=new Complex();

    public ConstructionGeometry() {

        workMatrixA=new ComplexMatrix3();
        workMatrixB=new ComplexMatrix3();
        workVectorA=new AffineMatrix();
        workVectorB=new AffineMatrix();
        workComplexA=new Complex();
        workComplexB=new Complex();
        workComplexC=new Complex();
        workComplexD=new Complex();

        pointA=new AffineMatrix();
        pointB=new AffineMatrix();
        pointC=new AffineMatrix();
        pointD=new AffineMatrix();
        transformedA=new AffineMatrix();
        transformedB=new AffineMatrix();
        transformedC=new AffineMatrix();
        transformedD=new AffineMatrix();
        pointQ=new AffineMatrix();

        matrixA=new ComplexMatrix3();
        matrixB=new ComplexMatrix3();

        // Runs last because reset writes into the point and matrix fields allocated above.
        reset();
    }

    /**
     * Requires view to be set with a BasisPointElement construction; true for a count of 1 or 2.
     */
    public boolean isConic() {
        return ((BasisPointElement)view.construction).count==2 || ((BasisPointElement)view.construction).count==1;
    }

    public void reset() {

        pointA.setComponents(1, 0, 0, -1, 0, 0);
        pointB.setComponents(1, 0, 0, 1, 0, 0);
        pointC.setReal(-1, 0, 1);
        pointD.setReal(0, -1, 1);

        // New matrix objects are created here, so references to the previous absolute or dual
        // conic taken before reset do not follow later changes.
        super.absoluteConic=new ComplexMatrix3();
        super.dualAbsolute=new ComplexMatrix3();
        pointQ.setProduct(pointA, pointB);
        // update repeats these same three steps after it moves the points.
        super.dualAbsolute.setProduct(pointA, pointB).symmetrize();
        super.absoluteConic.setAdjoint(super.dualAbsolute);
        super.offset=new Complex(0,0);
        super.axisOffset=new Complex(0,-0.5);
    }

    public BasisElement getDefinition() {
        return view;
    }

    /**
     * Stores each reference point multiplied by basisX. update later multiplies these stored
     * values by basisY, so the points are rebuilt from this snapshot and not from their current
     * values.
     */
    public void setView(BasisElement view) {
        this.view=view;

        transformedA.set(pointA).postMultiply(view.basisX);
        transformedB.set(pointB).postMultiply(view.basisX);
        transformedC.set(pointC).postMultiply(view.basisX);
        transformedD.set(pointD).postMultiply(view.basisX);
    }

    public void update() {
        // Needs setView to have run, since it reads view and the transformed points;
        // reciprocalLargest is applied to each rebuilt point.
        pointA.set(transformedA).postMultiply(view.basisY).reciprocalLargest();
        pointB.set(transformedB).postMultiply(view.basisY).reciprocalLargest();
        pointC.set(transformedC).postMultiply(view.basisY).reciprocalLargest();
        pointD.set(transformedD).postMultiply(view.basisY).reciprocalLargest();

        pointQ.setProduct(pointA, pointB);
        super.dualAbsolute.setProduct(pointA, pointB).symmetrize();
        super.absoluteConic.setAdjoint(super.dualAbsolute);

        // offset and axisOffset get the same values as in reset, as new Complex objects on each
        // call.
        super.offset=new Complex(0,0);
        super.axisOffset=new Complex(0,-0.5);
    }

    /** 
     * Get the squared distance between two points, according to the current model.
     */
    public boolean squaredDistance(AffineMatrix pt1, AffineMatrix pt2, Complex result) {

        // Numerator: ([C,A,B]·[D,A,B])² · [p1,p2,A] · [p1,p2,B], where [x,y,z] is
        // setTripleProduct.
        tmpComplexA.setTripleProduct(pointC, pointA, pointB);
        tmpComplexB.setTripleProduct(pointD, pointA, pointB);
        tmpComplexA.multiply(tmpComplexB);
        tmpComplexA.multiply(tmpComplexA);

        tmpComplexB.setTripleProduct(pt1, pt2, pointA);
        tmpComplexA.multiply(tmpComplexB);
        tmpComplexB.setTripleProduct(pt1, pt2, pointB);
        tmpComplexA.multiply(tmpComplexB);

        // Denominator: ([p1,A,B]·[p2,A,B])² · [C,D,A] · [C,D,B]; p1, p2, C and D each appear twice
        // in the numerator and twice here.
        tmpComplexC.setTripleProduct(pt1, pointA, pointB);
        tmpComplexB.setTripleProduct(pt2, pointA, pointB);
        tmpComplexC.multiply(tmpComplexB);
        tmpComplexC.multiply(tmpComplexC);

        tmpComplexB.setTripleProduct(pointC, pointD, pointA);
        tmpComplexC.multiply(tmpComplexB);
        tmpComplexB.setTripleProduct(pointC, pointD, pointB);
        tmpComplexC.multiply(tmpComplexB);

        // The method returns true regardless of the values, so a zero denominator, such as a pt1
        // whose [pt1,A,B] is zero, is left to Complex.divide.
        tmpComplexA.divide(tmpComplexC);

        result.set(tmpComplexA);
        return true;
    }

    /**
     * Create a conic at a certain point with a certain radius, according to the current model.
     */
    public void conicFromPoint(AffineMatrix pt, Complex squaredRadius, ComplexMatrix3 conic) {

        // The factor ([C,A,B]·[D,A,B])² and the factor [pt,A,B]²·[C,D,A]·[C,D,B] computed below
        // are the same factors squaredDistance uses; the second is also scaled by the squared
        // radius.
        tmpComplexA.setTripleProduct(pointC, pointA, pointB);
        tmpComplexB.setTripleProduct(pointD, pointA, pointB);
        tmpComplexA.multiply(tmpComplexB);
        tmpComplexA.multiply(tmpComplexA);

        tmpComplexB.setTripleProduct(pt, pointA, pointB);
        tmpComplexB.multiply(tmpComplexB);
        tmpComplexC.setTripleProduct(pointC, pointD, pointA);
        tmpComplexB.multiply(tmpComplexC);
        tmpComplexC.setTripleProduct(pointC, pointD, pointB);
        tmpComplexB.multiply(tmpComplexC);
        tmpComplexB.multiply(squaredRadius);

        // The product of pt with pointA and the product of pt with pointB, weighted by the first
        // factor, minus pointQ with itself weighted by the second factor, give the conic matrix.
        tmpPointA.setProduct(pt, pointA);
        tmpPointB.setProduct(pt, pointB);

        // matrixA and matrixB are public fields used as scratch here, so after a call they hold
        // this conic's intermediate values.
        matrixA.setProduct(tmpPointA, tmpPointB).multiplyComplex(tmpComplexA); 
        matrixB.setProduct(pointQ, pointQ).multiplyComplex(tmpComplexB);
        matrixA.subtract(matrixB).symmetrize();

        conic.copyFrom(matrixA);
    }

    // transform the absolute conic according to the transformation given by a, b
    public void transformConic(AffineMatrix a, AffineMatrix b, ComplexMatrix3 dst) {
        // synchronized for multithreaded use.
        synchronized (workMatrixB) {
            // The locks are taken here in the order workMatrixB, workMatrixA, scratchC; other code
            // that locks the same objects must keep that order to avoid deadlock.
            synchronized (workMatrixA) {
                synchronized (super.scratchC) {
                    workMatrixB.copyFrom(super.dualAbsolute);
                    workMatrixA.setSkew(a);
                    // Copying dualAbsolute into workMatrixB first lets the chained multiplyBy
                    // calls work on the copy instead of on dualAbsolute itself.
                    super.scratchC.copyFrom(workMatrixA).transposeComplex().multiplyBy(workMatrixB.multiplyBy(workMatrixA));
                    dst.sandwich(super.scratchC, super.absoluteConic, b);
                }
            }
        }
    }

    public AffineMatrix getFirst() {
        return pointA;
    }

    public AffineMatrix getSecond() {
        return pointB;
    }

    public AffineMatrix getThird() {
        // The third point is pointQ, the product of pointA and pointB, not pointC.
        return pointQ;
    }

    public void save(PrintWriter out) {
        // Writes only a call naming the view, for example "v.setAsGeometry();" when view prints as
        // v; no point data is written here.
        out.println(view+".setAsGeometry();");
    }
}
