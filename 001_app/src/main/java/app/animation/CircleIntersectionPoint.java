/*
 * Places one output point on a conic input using a pair of complex coefficients, pointOne and
 * pointTwo, that weight two of the input's defining points. recompute mixes those points by the
 * coefficients, passes the mix through rotation90 and the conic matrix, and writes the result
 * straight into the output point's coords. For animation, placeElement picks a target,
 * applyConstraints saves the old pair and derives a new one, setComplexValue interpolates between
 * them and applyDependencies commits the new pair. recompute needs setInputs and createOutputs to
 * have run first. The coefficient pair is what attachDeps registers and what collectArgs and
 * setTrailing save and restore.
 */
package app.animation;

import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.util.Vector;

public class CircleIntersectionPoint extends BaseAlgorithm implements LocusData {
    public ComplexMatrix3 conicSource;
    /**
     * The coefficient pair that fixes the output's position; computeIntersections overwrites it in
     * place.
     */
    public Complex pointOne;
    public Complex pointTwo;
    public Complex tmpP;
    public Complex tmpQ;
    /**
     * Candidates filled by placeElement; getInputNames later reuses both as scratch.
     */
    public AffineMatrix startPoint;
    public AffineMatrix endPoint;
    public Complex tmpCenter;
    public Complex tmpCenterAlt;
    /**
     * The two ends that setComplexValue interpolates between; applyConstraints fills them.
     */
    public Complex oldFirst;
    public Complex newFirst;
    public Complex oldSecond;
    public Complex newSecond;
    public AffineMatrix workA;
    public AffineMatrix workB;
    public AffineMatrix workC;
    public ComplexMatrix3 conicTransform;
    /**
     * The output point's own coords object, assigned in createOutputs, so recompute updates the
     * output in place.
     */
    public AffineMatrix resultFlat;
    public AffineMatrix rotation90;
    /**
     * Replaced in setInputs by the input's own point objects, so they follow later changes to the
     * input.
     */
    public AffineMatrix centerFlat;
    public AffineMatrix firstFlat;
    public AffineMatrix secondFlat;
    public AffineMatrix workV;
    public AffineMatrix selectedFlat;
    public AffineMatrix scratch;
    private AffineMatrix transformedFlat;
    public PGPoint anchorPoint;
    /**
     * Set by refreshView and cleared by placeElement; while set, applyConstraints jitters the pair
     * instead of solving for it.
     */
    public boolean dragging;

    // Derives the normalized coefficient pair (pointOne, pointTwo) for the given position.
    private void computeIntersections(AffineMatrix transform) {
        // Each coefficient is a product of two triple products taken with rotation90: pointOne
        // pairs (center, second) with (first, position), and pointTwo pairs (center, position)
        // with (first, second).
        pointOne.setTripleProduct(centerFlat, secondFlat, rotation90);
        tmpP.setTripleProduct(firstFlat, transform, rotation90);
        pointOne.multiply(tmpP);

        pointTwo.setTripleProduct(centerFlat, transform, rotation90);
        tmpP.setTripleProduct(firstFlat, secondFlat, rotation90);
        pointTwo.multiply(tmpP);

        // Divides by whichever coefficient is nonzero, testing pointOne first, and sets that one
        // to 1; for example (2, 4) becomes (1, 2).
        if (!pointOne.isZero()) {
            pointTwo.divide(pointOne);
            pointOne.setReal(1.0);
        } else {
            pointOne.divide(pointTwo);
            pointTwo.setReal(1.0);
        }

        // The factor is the pair's Euclidean length, signed by pointOne's real part, and a zero
        // real part counts as negative; for (1, 2) it is sqrt(5), about 2.236.
        double root = Math.sqrt(
            pointOne.re * pointOne.re + pointOne.im * pointOne.im
                + pointTwo.re * pointTwo.re + pointTwo.im * pointTwo.im
        ) * (pointOne.re > 0.0 ? 1 : -1);

        pointOne.scale(root);
        pointTwo.scale(root);

        // Real parts of opposite sign, such as 1 and -0.5, fall back to (1, 0) when the position
        // is nearer centerFlat by squared distance, and to (0, 1) otherwise, ties included.
        if (pointOne.re * pointTwo.re < 0.0) {
            Geometry geometry = super.geometry;
            Geometry.EUCLIDEAN.squaredDistance(transform, centerFlat, tmpP);
            geometry = super.geometry;
            Geometry.EUCLIDEAN.squaredDistance(transform, firstFlat, tmpQ);
            if (tmpP.re < tmpQ.re) {
                pointOne.setReal(1.0);
                pointTwo.setReal(0.0);
            } else {
                pointOne.setReal(0.0);
                pointTwo.setReal(1.0);
            }
        }
    }

    public PGElement[] createOutputs() {
        super.outputs = new PGElement[]{new PGPoint()};
        resultFlat = ((PGFlat)(PGPoint)super.outputs[0]).coords;
        super.outputs[0].construction = this;
        return super.outputs;
    }

    public void setInputs(PGElement[] elements) {
        super.setInputs(elements);
        // The single input is cast to both PGConic and ArcDefinition, so it must be both.
        conicSource = ((PGConic)super.inputs[0]).matrix;
        centerFlat = ((ArcDefinition)super.inputs[0]).pointA;
        firstFlat = ((ArcDefinition)super.inputs[0]).pointC;
        secondFlat = ((ArcDefinition)super.inputs[0]).pointB;
    }

    public void recompute() {
        // Builds workB = firstFlat·(T(center, second)·pointTwo) − centerFlat·(T(first,
        // second)·pointOne), where T is the triple product with rotation90.
        tmpP.setTripleProduct(centerFlat, secondFlat, rotation90);
        tmpP.multiply(pointTwo);

        workB.set(firstFlat);
        workB.multiply(tmpP);

        tmpP.setTripleProduct(firstFlat, secondFlat, rotation90);
        tmpP.multiply(pointOne);

        workA.set(centerFlat);
        workA.multiply(tmpP);
        workB.subtract(workA);

        workV.setProduct(workB, rotation90);

        conicTransform.conjugateBy(conicSource, workV);

        // The output takes entry 00 as it is, entry 11 multiplied by −i (re2 = im11, im2 = −re11),
        // and twice entry 20.
        resultFlat.re1 = conicTransform.re00;
        resultFlat.im1 = conicTransform.im00;
        resultFlat.re2 = conicTransform.im11;
        resultFlat.im2 = -conicTransform.re11;
        resultFlat.re3 = conicTransform.re20 * 2.0;
        resultFlat.im3 = conicTransform.im20 * 2.0;

        resultFlat.reciprocalLargest();
    }

    public void setComplexValue(Complex value) {
        // Both ends must already be set by applyConstraints.
        pointOne.setInterpolated(oldFirst, newFirst, value);
        pointTwo.setInterpolated(oldSecond, newSecond, value);
    }

    public void applyDependencies() {
        pointOne.set(newFirst);
        pointTwo.set(newSecond);
    }

    public void placeElement(PGElement element, AffineMatrix transform) {
        // Keeps a copy of whichever candidate is nearer the position by squared distance; on a tie
        // endPoint wins.
        transform.solveLinearInverse(conicSource, startPoint, this.endPoint);

        Geometry geometry = super.geometry;
        Geometry.EUCLIDEAN.squaredDistance(transform, startPoint, tmpP);
        geometry = super.geometry;
        Geometry.EUCLIDEAN.squaredDistance(transform, this.endPoint, tmpQ);

        selectedFlat.set(tmpP.re < tmpQ.re ? startPoint : this.endPoint);
        dragging = false;
    }

    public void applyConstraints() {
        // The old pair is saved first, because computeIntersections overwrites pointOne and
        // pointTwo.
        oldFirst.set(pointOne);
        oldSecond.set(pointTwo);

        if (dragging) {
            newFirst.set(oldFirst).addRandomNoise(0.02);
            newSecond.set(oldSecond).addRandomNoise(0.02);
        } else {
            computeIntersections(selectedFlat);
            newFirst.set(pointOne);
            newSecond.set(pointTwo);
        }

        // A nonzero state on selectedFlat makes the target equal the old pair, so interpolation
        // holds the point still.
        if (selectedFlat.state != 0) {
            newFirst.set(oldFirst);
            newSecond.set(oldSecond);
        }
    }

    public void refreshView() {
        anchorPoint = (PGPoint)super.outputs[0];
        dragging = true;
    }

    public void attachDeps() {
        // The four registrations come after the base class's, and detachDeps removes the same
        // four.
        super.attachDeps();
        super.program.lookup.addElement2(pointOne);
        super.program.lookup.addElement2(pointTwo);
        super.program.observer.addElement2(pointOne);
        super.program.observer.addElement2(pointTwo);
    }

    public void detachDeps() {
        super.detachDeps();
        super.program.lookup.removeElement(pointOne);
        super.program.lookup.removeElement(pointTwo);
        super.program.observer.removeElement(pointOne);
        super.program.observer.removeElement(pointTwo);
    }

    /**
     * Must match collectArgs and setTrailing, which write and read exactly two values.
     */
    public int getTrailingCount() {
        return 2;
    }

    public void setTrailing(Vector vector) {
        pointOne.set((Complex)vector.elementAt(0));
        pointTwo.set((Complex)vector.elementAt(1));
        // The output is recreated before recompute because recompute writes into resultFlat;
        // setInputs must already have run.
        createOutputs();
        recompute();
    }

    public void collectArgs(Vector vector) {
        vector.addElement(pointOne);
        vector.addElement(pointTwo);
    }

    public void collectTargets(Vector vector, PGElement element) {
        BaseAlgorithm incidence = new PointLineIncidence();
        PGElement[] inputs = new PGElement[]{super.inputs[0], super.outputs[0]};
        incidence.setInputs(inputs);
        incidence.createOutputs();
        incidence.recompute();
        vector.addElement(incidence);
    }

    public String getInputNames() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(super.getInputNames());
        buffer.append(";");
        // These calls overwrite the candidates that placeElement left in startPoint and endPoint.
        startPoint.setAdjointOf(conicSource).reciprocalThird();
        endPoint.set(resultFlat).reciprocalThird();
        // Angle of the direction from the result point to the conic's center point.
        tmpP.setReal(Math.atan2(startPoint.re2 - endPoint.re2,
                                -startPoint.re1 + endPoint.re1));
        FormatSettings.appendAngle(buffer, tmpP);
        return buffer.toString();
    }

    public boolean dependsOn(Element element) {
        // Only a PointOnCircle on the same input object counts, compared by reference.
        return (element instanceof PointOnCircle)
            && (element.getInputs()[0] == super.inputs[0]);
    }

    /**
     * conicSource and resultFlat stay null until setInputs and createOutputs run, and anchorPoint
     * stays null until refreshView.
     */
    public CircleIntersectionPoint() {
        startPoint = new AffineMatrix();
        endPoint = new AffineMatrix();
        tmpCenter = new Complex();
        tmpCenterAlt = new Complex();
        oldFirst = new Complex();
        newFirst = new Complex();
        oldSecond = new Complex();
        newSecond = new Complex();
        workA = new AffineMatrix();
        workB = new AffineMatrix();
        workC = new AffineMatrix();
        conicTransform = new ComplexMatrix3();
        pointOne = new Complex();
        pointTwo = new Complex();
        tmpP = new Complex();
        tmpQ = new Complex();
        rotation90 = new AffineMatrix(0.0, 1.0, -1.0, 0.0, 0.0, 0.0);
        centerFlat = new AffineMatrix();
        firstFlat = new AffineMatrix();
        secondFlat = new AffineMatrix();
        workV = new AffineMatrix();
        selectedFlat = new AffineMatrix();
        scratch = new AffineMatrix();
        transformedFlat = new AffineMatrix();
    }
}
