package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.BaseAlgorithm;
import app.animation.DefaultSettings;
import app.animation.LineConstruction;
import app.animation.SegmentFixer;
import app.animation.Transform;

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

    private Complex angle = new Complex();
    private Complex radians = new Complex();

    public int getAddMode() {
        return 1;
    }

    public Complex getPoint() {
        return new Complex(30.0, 0.0);
    }

    public void setPoint(Complex newValue) {
        this.angle.set(newValue);
    }

    public String getLabel() {
        return "fixedAngle";
    }

    public AffineMatrix lineVector;
    public AffineMatrix pointVector;
    public AffineMatrix resultVector;

    private AffineMatrix tmpVectorA = new AffineMatrix();
    private AffineMatrix tmpVectorB = new AffineMatrix();
    private AffineMatrix tmpVectorC = new AffineMatrix();

    public Transform rotationTransform;
    public Transform inverseTransform;

    /* these are set in createElements */
    public boolean isVertical = false;
    public boolean isHorizontal = false;
    public AffineMatrix point1Vector = new AffineMatrix();
    public AffineMatrix point2Vector = new AffineMatrix();

    public AffineMatrix tmpVectorD = new AffineMatrix();
    public AffineMatrix tmpVectorE = new AffineMatrix();
    public AffineMatrix tmpVectorF = new AffineMatrix();
    public AffineMatrix tmpVectorG = new AffineMatrix();
    public AffineMatrix tmpVectorH = new AffineMatrix();

    public Transform transformU = new Transform();
    public Transform transformV = new Transform();

    private Complex tmpComplexA = new Complex();
    private Complex tmpComplexB = new Complex();
    private Complex tmpComplexC = new Complex();

    private AffineMatrix tmpVectorI = new AffineMatrix();
    private AffineMatrix tmpVectorJ = new AffineMatrix();

    public Transform resultTransform = new Transform();

    public Transform helperTransform = new Transform();

    private Complex tmpComplexD = new Complex();
    private Complex tmpComplexE = new Complex();

    private AffineMatrix tmpVectorK = new AffineMatrix();

    /**
     * Update the resulting lines by using the current angle. The lines pass through the input point.
     */
    public void update() {

        // The stored angle is in degrees; radians is rebuilt from it on every update, so the angle
        // is never converted twice.
        this.radians.set(this.angle).scale(Math.PI / 180.0);

        // Euclidean geometry yields exactly one line, built directly from the rotated direction;
        // the other geometries go through the two-line construction below.
        if (geometry instanceof Euclidean) {

            tmpVectorC.set(this.lineVector, ((Euclidean) geometry).getInfiniteLine());
            ((Euclidean) geometry).rotate(tmpVectorC, this.radians, tmpVectorA);

            // The result inherits only the point's flags here, unlike the two-line branches, which
            // also merge the line's flags.
            this.resultVector.set(tmpVectorA, this.pointVector).setFlags(this.pointVector.flags);
            return;
        }

        // isHorizontal and isVertical are fixed in createElements from the angle at creation time;
        // changing the angle later does not recompute them.
        if (this.isHorizontal) {
            this.rotationTransform.build(this.lineVector, point1Vector, point2Vector);

            this.pointA.set(point1Vector, this.pointVector).setFlags(pointVector.flags | lineVector.flags);
            this.pointB.set(point2Vector, this.pointVector).setFlags(pointVector.flags | lineVector.flags);
            return;
        }

        /* point on the line */
        tmpVectorB.set(this.inverseTransform, this.lineVector).crossWith(this.pointVector).crossWith(this.lineVector);

        // This fills point1Vector and point2Vector, which are normalized next and then used as the
        // basis for the rotation.
        this.inverseTransform.build(tmpVectorB, point1Vector, point2Vector);

        point1Vector.normalize();
        point2Vector.normalize();

        /* negated angle */
        radians.multiply(geometry.getAngle());
        tmpComplexA.setRotation(radians);
        // Scaling the rotation by -1 gives the negated angle, so the two resulting lines lie on
        // opposite sides of the foot point.
        tmpComplexA.scale(-1.0);

        tmpComplexB.set(tmpVectorB, this.lineVector, point1Vector).rotate(tmpComplexA);

        tmpComplexC.set(tmpVectorB, this.lineVector, point2Vector);

        tmpVectorJ.set(point1Vector).multiply(tmpComplexC);
        tmpVectorI.set(point2Vector).multiply(tmpComplexB);
        tmpVectorE.set(tmpVectorJ).subtract(tmpVectorI);

        tmpVectorF.set(this.inverseTransform, this.lineVector).normalize();
        tmpVectorG.set(this.rotationTransform, tmpVectorB).normalize();
        tmpVectorH.set(tmpVectorG, tmpVectorE);

        geometry.setConic(tmpVectorF, tmpVectorH, transformU);
        transformV.setAdjoint(transformU);

        this.helperTransform.buildFrom(this.pointVector);
        // The conic is conjugated by the point's transform, so the split lines below pass through
        // the input point.
        resultTransform.set(this.helperTransform).invert().compose(transformV).compose(this.helperTransform);

        resultTransform.apply(this.helperTransform);

        resultTransform.splitLines(pointA, pointB);

        pointA.setFlags(pointVector.flags | lineVector.flags);
        pointB.setFlags(pointVector.flags | lineVector.flags);

        // With a vertical angle only one element exists, so only pointA is written into it.
        if (this.isVertical) {
            ((PGLine) this.elements[0]).coords.set(pointA);
        }
    }

    public void setElements(PGElement[] elements) {
        super.setElements(elements);
        this.pointVector = ((PGPoint) inputs[1]).coords;
        this.lineVector = ((PGLine) inputs[0]).coords;
        this.inverseTransform = geometry.inverse();
        this.rotationTransform = geometry.forward();
    }

    public PGElement[] createElements() {
        if (geometry instanceof Euclidean) {
            this.elements = new PGElement[] { new PGLine() };
            this.resultVector = ((PGLine) this.elements[0]).coords;
            this.elements[0].algorithm = this;
            return this.elements;
        }

        // Exact modulo tests: an angle of 180 or 0 counts as horizontal, 90 or 270 as vertical; a
        // value off by rounding matches neither.
        isHorizontal = angle.re % 180. == 0;
        isVertical = (angle.re - 90) % 180. == 0;

        // A vertical angle yields one element; every other case yields two, and degree,
        // applyResult, readPoints and addDependentLines all depend on this count.
        if (!isVertical) {
            this.elements = new PGElement[] { new PGLine(), new PGLine() };
            elements[0].algorithm = this;
            elements[1].algorithm = this;
        } else {
            this.elements = new PGElement[] { new PGLine() };
            elements[0].algorithm = this;
        }
        return this.elements;
    }

    public void createFromConstruction(DefaultSettings c) {
        this.setElements(new PGElement[] { c.getC(0), c.getA(0) });
    }

    public boolean isValidConstruction(DefaultSettings c) {
        return c.countA == 1 && c.countB == 1;
    }

    public int getMaxParameterCount() {
        return 1;
    }

    public int getDegree() {
        // Degree 0 marks the single-line cases, Euclidean or vertical, which have no second result
        // to order.
        if (geometry instanceof Euclidean || isVertical)
            return 0;
        return 1;
    }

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

    public int getMatchScore(DefaultSettings c) {
        return 0;
    }

    public void setAngleFromVector(Vector parameter) {
        angle.set((Complex) parameter.elementAt(0));
    }

    public void getParameters(Vector parameter) {
        parameter.addElement(this.angle);
    }

    public static final DecimalFormat angleFormat = new DecimalFormat("##0.##");

    /**
     * Adds a line construction through the input point for each created line.
     */
    public void addDependentLines(Vector v, PGElement line) {
        BaseAlgorithm construction = new LineConstruction();
        construction.setElements(new PGElement[] { inputs[1], elements[0] });
        construction.createElements();
        construction.update();
        v.addElement(construction);

        // elements[1] exists only in the two-line case, so returning here avoids indexing past a
        // one-element array.
        if (geometry instanceof Euclidean || isVertical)
            return;

        construction = new LineConstruction();
        construction.setElements(new PGElement[] { inputs[1], elements[1] });
        construction.createElements();
        construction.update();
        v.addElement(construction);
    }

    public String getLabel2() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.getLabel2());
        sb.append(";");
        double temp = angle.re;
        // Negative angles are shown shifted by 180 degrees, so -30 is labelled 150°.
        if (temp < 0)
            temp = temp + 180;
        sb.append(angleFormat.format(temp));
        sb.append("\u00B0");
        return sb.toString();
    }
}
