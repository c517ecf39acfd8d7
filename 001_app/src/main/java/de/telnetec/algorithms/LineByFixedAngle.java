/*
 * Builds lines through a given point that cross a given line at a set angle, with the angle held
 * in degrees. setInputs binds the live coordinates of the line (input 0) and the point (input 1)
 * and takes the geometry's absolute conic and its dual. createOutputs then fixes whether one or
 * two lines exist, and recompute writes new coordinates on each update. In a Euclidean geometry
 * the single line is written straight into its output. Otherwise recompute combines the point, the
 * line and the angle into a matrix and decomposes it into pointA and pointB, two vectors this
 * class does not declare itself.
 */
package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.BaseAlgorithm;
import app.animation.ComplexMatrix3;
import app.animation.DefaultSettings;
import app.animation.PointLineIncidence;
import app.animation.SegmentFixer;

import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.text.DecimalFormat;
import java.util.Vector;

/**
 * Lines through the point at index 1 that meet the line at index 0 at a fixed angle.
 */
public class LineByFixedAngle extends SegmentFixer implements MultiAddable, Parameterizable {

    /**
     * Angle in degrees, set through setPoint or setTrailing; createOutputs and getInputNames read
     * only its real part.
     */
    private Complex angle = new Complex();
    /**
     * Scratch value rebuilt from angle on each recompute; outside the Euclidean and horizontal
     * branches it is also divided in place by the geometry's axis offset.
     */
    private Complex radians = new Complex();

    public int getAddMode() {
        return 1;
    }

    /**
     * Returns a new 30 + 0i value on each call, so changing the returned object does not touch the
     * stored angle.
     */
    public Complex getPoint() {
        return new Complex(30.0, 0.0);
    }

    /**
     * The new angle takes effect on the next recompute, but the output count chosen earlier by
     * createOutputs stays as it was.
     */
    public void setPoint(Complex newValue) {
        this.angle.set(newValue);
    }

    public String getLabel() {
        return "fixedAngle";
    }

    /**
     * Alias of the input line's coordinates, bound in setInputs, so recompute always reads the
     * line's current position.
     */
    public AffineMatrix lineVector;
    /**
     * Alias of the input point's coordinates, bound in setInputs.
     */
    public AffineMatrix pointVector;
    /**
     * Alias of the single output line's coordinates in a Euclidean geometry, bound in
     * createOutputs; recompute writes into it directly.
     */
    public AffineMatrix resultVector;

    private AffineMatrix tmpVectorA = new AffineMatrix();
    private AffineMatrix tmpVectorB = new AffineMatrix();
    private AffineMatrix tmpVectorC = new AffineMatrix();

    /**
     * The absolute conic and its dual, taken from the geometry in setInputs; recompute only reads
     * them.
     */
    public ComplexMatrix3 rotationTransform;
    public ComplexMatrix3 inverseTransform;

    /* these are set in createOutputs */
    public boolean isVertical = false;
    public boolean isHorizontal = false;
    /**
     * Receive the two vectors that multiplyThrough produces in the horizontal and general
     * branches.
     */
    public AffineMatrix point1Vector = new AffineMatrix();
    public AffineMatrix point2Vector = new AffineMatrix();

    public AffineMatrix tmpVectorD = new AffineMatrix();
    public AffineMatrix tmpVectorE = new AffineMatrix();
    public AffineMatrix tmpVectorF = new AffineMatrix();
    public AffineMatrix tmpVectorG = new AffineMatrix();
    public AffineMatrix tmpVectorH = new AffineMatrix();

    /**
     * transformU is filled by transformConic, and transformV holds its adjoint.
     */
    public ComplexMatrix3 transformU = new ComplexMatrix3();
    public ComplexMatrix3 transformV = new ComplexMatrix3();

    private Complex tmpComplexA = new Complex();
    private Complex tmpComplexB = new Complex();
    private Complex tmpComplexC = new Complex();

    private AffineMatrix tmpVectorI = new AffineMatrix();
    private AffineMatrix tmpVectorJ = new AffineMatrix();

    /**
     * Holds helperTransform transposed, times transformV, times helperTransform, and is then split
     * into pointA and pointB.
     */
    public ComplexMatrix3 resultTransform = new ComplexMatrix3();

    public ComplexMatrix3 helperTransform = new ComplexMatrix3();

    private Complex tmpComplexD = new Complex();
    private Complex tmpComplexE = new Complex();

    private AffineMatrix tmpVectorK = new AffineMatrix();

    /**
     * Update the resulting lines by using the current angle. The lines pass through the input point.
     */
    public void recompute() {

        // The stored angle is in degrees; radians is rebuilt from it on every recompute, so the angle
        // is never converted twice.
        this.radians.set(this.angle).scale(Math.PI / 180.0);

        // In a Euclidean geometry the line is combined with the absolute line and turned by
        // reflectPoint through the angle in radians. The result is then joined with the point,
        // giving the only output line.
        if (geometry instanceof Euclidean) {

            tmpVectorC.setProduct(this.lineVector, ((Euclidean) geometry).getAbsoluteLine());
            ((Euclidean) geometry).reflectPoint(tmpVectorC, this.radians, tmpVectorA);

            // The result merges the point's and the line's flags, like the two-line branches.
            this.resultVector.setProduct(tmpVectorA, this.pointVector).invert(this.pointVector.state | this.lineVector.state);
            return;
        }

        // isHorizontal and isVertical are fixed in createOutputs from the angle at creation time;
        // changing the angle later does not recompute them.
        if (this.isHorizontal) {
            // For an angle that is a multiple of 180°, the absolute conic maps the line to two
            // vectors. Each of these is combined with the point to give one output line.
            this.rotationTransform.multiplyThrough(this.lineVector, point1Vector, point2Vector);

            this.pointA.setProduct(point1Vector, this.pointVector).invert(pointVector.state | lineVector.state);
            this.pointB.setProduct(point2Vector, this.pointVector).invert(pointVector.state | lineVector.state);
            return;
        }

        /* point on the line */
        tmpVectorB.applyMatrix(this.inverseTransform, this.lineVector).multiplyAssign(this.pointVector).multiplyAssign(this.lineVector);

        // The dual absolute splits the combined vector into two vectors. reciprocalLargest then
        // rescales each of them before the triple products below.
        this.inverseTransform.multiplyThrough(tmpVectorB, point1Vector, point2Vector);

        point1Vector.reciprocalLargest();
        point2Vector.reciprocalLargest();

        /* negated angle */
        radians.divide(geometry.getAxisOffset());
        // The exponent is the angle in radians after division by the axis offset; for 30° the
        // radians value is 0.5236 before that division.
        tmpComplexA.setExp(radians);
        // Inverting the rotation gives the negated angle, so the two resulting lines lie on
        // opposite sides of the foot point.
        tmpComplexA.invert();

        // Only tmpComplexB carries the rotation factor, so tmpVectorE = point1Vector·C −
        // point2Vector·B weights the two vectors according to the angle.
        tmpComplexB.setTripleProduct(tmpVectorB, this.lineVector, point1Vector).multiply(tmpComplexA);

        tmpComplexC.setTripleProduct(tmpVectorB, this.lineVector, point2Vector);

        tmpVectorJ.set(point1Vector).multiply(tmpComplexC);
        tmpVectorI.set(point2Vector).multiply(tmpComplexB);
        tmpVectorE.set(tmpVectorJ).subtract(tmpVectorI);

        // Normalised images of the line under the dual absolute and of tmpVectorB under the
        // absolute conic feed transformConic together with tmpVectorE.
        tmpVectorF.applyMatrix(this.inverseTransform, this.lineVector).reciprocalLargest();
        tmpVectorG.applyMatrix(this.rotationTransform, tmpVectorB).reciprocalLargest();
        tmpVectorH.setProduct(tmpVectorG, tmpVectorE);

        geometry.transformConic(tmpVectorF, tmpVectorH, transformU);
        transformV.setAdjoint(transformU);

        // helperTransform is the skew matrix of the point. It must still hold that matrix when
        // assignSquareRoot runs, because it is passed in as the argument there.
        this.helperTransform.setSkew(this.pointVector);
        resultTransform.copyFrom(this.helperTransform).transposeComplex().multiplyBy(transformV).multiplyBy(this.helperTransform);

        resultTransform.assignSquareRoot(this.helperTransform);

        resultTransform.decompose(pointA, pointB);

        pointA.invert(pointVector.state | lineVector.state);
        pointB.invert(pointVector.state | lineVector.state);

        // The vertical case has only one output, and applyResult skips its superclass step then,
        // so pointA is copied into that line here.
        if (this.isVertical) {
            ((PGLine) this.outputs[0]).coords.set(pointA);
        }
    }

    /**
     * super.setInputs runs first so inputs is filled before it is read. Input 0 must be a PGLine
     * and input 1 a PGPoint, or the casts throw ClassCastException.
     */
    public void setInputs(PGElement[] elements) {
        super.setInputs(elements);
        this.pointVector = ((PGPoint) inputs[1]).coords;
        this.lineVector = ((PGLine) inputs[0]).coords;
        this.inverseTransform = geometry.getDualAbsolute();
        this.rotationTransform = geometry.getAbsoluteConic();
    }

    public PGElement[] createOutputs() {
        if (geometry instanceof Euclidean) {
            this.outputs = new PGElement[] { new PGLine() };
            // resultVector aliases the new line's coordinates, so the Euclidean branch of
            // recompute updates the output without a copy.
            this.resultVector = ((PGLine) this.outputs[0]).coords;
            this.outputs[0].construction = this;
            return this.outputs;
        }

        // Only the real part is tested. For example, 0°, 180° and −180° count as horizontal; 90°,
        // 270° and −90° count as vertical; 30° is neither.
        isHorizontal = angle.re % 180. == 0;
        isVertical = (angle.re - 90) % 180. == 0;

        // A vertical angle yields one element; every other case yields two, and degree,
        // applyResult, readPoints and collectTargets all depend on this count.
        if (!isVertical) {
            this.outputs = new PGElement[] { new PGLine(), new PGLine() };
            outputs[0].construction = this;
            outputs[1].construction = this;
        } else {
            this.outputs = new PGElement[] { new PGLine() };
            outputs[0].construction = this;
        }
        return this.outputs;
    }

    public void applyDefinition(DefaultSettings c) {
        // The line comes first and the point second, matching the indices that setInputs reads.
        this.setInputs(new PGElement[] { c.getLine(0), c.getPoint(0) });
    }

    public boolean isComplete(DefaultSettings c) {
        // Complete once exactly one point and one line are selected.
        return c.pointCount == 1 && c.lineCount == 1;
    }

    /**
     * One trailing parameter, the angle, which setTrailing reads and collectArgs writes.
     */
    public int getTrailingCount() {
        return 1;
    }

    /**
     * Returns 0 when there is a single output line and 1 when there are two.
     */
    public int getDegree() {
        if (geometry instanceof Euclidean || isVertical)
            return 0;
        return 1;
    }

    /**
     * In the one-line cases recompute writes the output itself, so the superclass step is skipped;
     * readPoints follows the same rule.
     */
    public void applyResult() {
        if (geometry instanceof Euclidean || isVertical)
            return;
        super.applyResult();
    }

    public void readPoints() {
        if (geometry instanceof Euclidean || isVertical)
            return;
        super.readPoints();
    }

    public int nextStep(DefaultSettings c) {
        return 0;
    }

    public void setTrailing(Vector parameter) {
        // Expects the angle as a Complex at index 0 of the vector; any other type there throws
        // ClassCastException.
        angle.set((Complex) parameter.elementAt(0));
    }

    public void collectArgs(Vector parameter) {
        // Adds the angle object itself, so later changes to the angle show through the vector.
        parameter.addElement(this.angle);
    }

    /**
     * Pattern with at least one integer digit and at most two decimals: 45.5 gives "45.5" and 30
     * gives "30".
     */
    public static final DecimalFormat angleFormat = new DecimalFormat("##0.##");

    /**
     * Adds an incidence target of the input point for each created line.
     */
    public void collectTargets(Vector v, PGElement line) {
        // Each incidence is given its inputs, outputs and a first recompute before it is added, so
        // it is ready when read from v.
        BaseAlgorithm construction = new PointLineIncidence();
        construction.setInputs(new PGElement[] { inputs[1], outputs[0] });
        construction.createOutputs();
        construction.recompute();
        v.addElement(construction);

        // outputs[1] exists only in the two-line case, so returning here avoids indexing past a
        // one-element array.
        if (geometry instanceof Euclidean || isVertical)
            return;

        construction = new PointLineIncidence();
        construction.setInputs(new PGElement[] { inputs[1], outputs[1] });
        construction.createOutputs();
        construction.recompute();
        v.addElement(construction);
    }

    public String getInputNames() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.getInputNames());
        sb.append(";");
        // Negative angles are shown shifted by 180°, so −30 prints as 150°.
        double temp = angle.re;
        if (temp < 0)
            temp = temp + 180;
        sb.append(angleFormat.format(temp));
        sb.append("\u00B0");
        return sb.toString();
    }
}
