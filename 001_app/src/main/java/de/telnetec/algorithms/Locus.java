/*
 * Moves a source point, or for one kind a line, along a parameterised path and records where a
 * dependent target element goes. setInputs picks the path kind from the input types.
 * initParameters turns the inputs into six coefficients, a base angle and an offset. Each step
 * places the source at sin θ·(P,Q,R) + cos θ·(S,T,U) + offset, with θ = baseAngle +
 * currentParam·π, through LocusData, then dispatches it so dependents such as the target are
 * recomputed. A trace opens with computeLocus or computeLocusPoint, continues with the step
 * methods that share currentParam and direction, and must close with prepareTrace to undo the
 * program-state changes.
 */
package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.AngleMarkElement;
import app.animation.BaseAlgorithm;
import app.animation.DefaultSettings;
import app.animation.LocusData;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;

import java.util.Vector;

/**
 * Superclass for several Locus classes.
 */
public class Locus extends BaseAlgorithm implements Definable {

    /**
     * locusType 0 traces a point on a circle, 1 a point on a line through a second point, 2 a
     * line; setInputs chooses it from the input types.
     */
    public int locusType = 0; // default locus: point on circle traced
    /**
     * inputs[0], the element the trace moves: a point for types 0 and 1, a line for type 2.
     */
    public PGFlat sourceFlat;
    /**
     * Target as a point or line. It is set only when inputs[2] is a PGFlat; otherwise it keeps its
     * earlier value and isTraced is set instead.
     */
    public PGFlat targetFlat;
    public PGElement targetElement;
    public PGConic sourceConic;
    public PGFlat secondFlat;

    /**
     * Size of the last step actually taken by stepAndTrack or stepLocus, stored as a positive
     * value after clamping.
     */
    public double stepSize;
    public AffineMatrix startPoint = new AffineMatrix();
    public AffineMatrix tmpVectorA = new AffineMatrix();
    public AffineMatrix tmpVectorB = new AffineMatrix();
    /**
     * Offset added to every traced position: the circle's centre for type 0, and zeroed for types
     * 1 and 2.
     */
    public AffineMatrix pointVector = new AffineMatrix();
    public AffineMatrix currentPoint = new AffineMatrix();
    /**
     * Target position at the start of a trace, recorded by computeLocusPoint; stepAndTrack
     * compares against it to detect a closed locus.
     */
    public AffineMatrix tmpVectorC = new AffineMatrix();
    public double radius;
    /**
     * π is added to the start direction so the type 0 path begins at the start point itself; see
     * the worked case in initParameters.
     */
    public double startAngle = Math.PI;
    /**
     * coeffP, coeffQ and coeffR multiply sin θ, while coeffS, coeffT and coeffU multiply cos θ in
     * the traced position.
     */
    public double coeffP;
    public double coeffQ;
    public double coeffR;
    public double coeffS;
    public double coeffT;
    public double coeffU;
    public double baseAngle;
    public double currentAngle;
    /**
     * Path parameter in units of π, so θ = baseAngle + currentParam·π; closure is tested only at
     * whole values.
     */
    public double currentParam;
    /**
     * +1 moves forward and −1 backward; the step methods flip it when a step leaves the target
     * undefined.
     */
    public int direction;
    public LocusData locusData;

    public boolean isTraced = false;

    /**
     * Snapshots filled by setSource, one for each target kind; currentType says which one is in
     * use.
     */
    public PGSegment segmentLocus = new PGSegment();
    public PGFlat flatLocus = new PGFlat();
    public PGConic conicLocus = new PGConic();
    public AngleMarkElement pointsLocus = new AngleMarkElement();

    /**
     * Values for currentType. TYPE_FLAT is the starting value and matches nothing in isOnLocus.
     */
    public static int TYPE_FLAT = 0;
    public static int TYPE_CONIC = 1;
    public static int TYPE_FLAT_LINE = 2;
    public static int TYPE_POINTS = 3;
    public static int TYPE_SEGMENT = 4;
    public int currentType = TYPE_FLAT;

    private boolean reversed = false;

    public boolean isDefined() {
        return true;
    }

    /**
     * Copies the element's data into the snapshot for its kind so later positions can be compared
     * with it. A segment returns early so it is not also stored as a flat line. An element of none
     * of the four kinds leaves currentType unchanged.
     */
    public void setSource(PGElement pge) {
        if (pge instanceof PGSegment) {
            ((PGFlat) segmentLocus).coords.set(((PGFlat) pge).coords);
            // New handle objects are created here, so the snapshot never holds the element's own
            // handle objects.
            segmentLocus.startHandle = new AffineMatrix();
            segmentLocus.endHandle = new AffineMatrix();
            segmentLocus.startHandle.set(((PGSegment) pge).startHandle);
            segmentLocus.endHandle.set(((PGSegment) pge).endHandle);
            currentType = TYPE_SEGMENT;
            return;
        }
        if (pge instanceof PGFlat) {
            ((PGFlat) flatLocus).coords.set(((PGFlat) pge).coords);
            currentType = TYPE_FLAT_LINE;
        }
        if (pge instanceof PGConic) {
            conicLocus.matrix.copyFrom(((PGConic) pge).matrix);
            currentType = TYPE_CONIC;
        }
        if (pge instanceof AngleMarkElement) {
            Vector temp = ((AngleMarkElement) pge).vertices;
            // The first snapshot creates new points; later snapshots overwrite the stored points
            // by index, so the source must not have more vertices than the first snapshot held.
            if (pointsLocus.vertices.size() == 0) {
                for (int i = 0; i < temp.size(); i++) {
                    PGPoint pgp = (PGPoint) temp.elementAt(i);
                    PGPoint mine = new PGPoint();
                    mine.coords.set(pgp.coords);
                    pointsLocus.vertices.addElement(mine);
                }
            } else {
                for (int i = 0; i < temp.size(); i++) {
                    PGPoint pgp = (PGPoint) temp.elementAt(i);
                    ((PGPoint) pointsLocus.vertices.elementAt(i)).coords.set(pgp.coords);
                }
            }
            currentType = TYPE_POINTS;
        }
    }

    /**
     * Compares pge with the active snapshot, within 1e-6 for flats and segments, by commutesWith
     * for conics and by isEquivalentTo for point sets. pge must be of the snapshot's kind, or the
     * casts throw.
     */
    public boolean isOnLocus(PGElement pge) {
        if (currentType == TYPE_SEGMENT) {
            return ((PGFlat) segmentLocus).coords.distance(((PGFlat) pge).coords) < 1e-6
                    && segmentLocus.startHandle.distance(((PGSegment) pge).startHandle) < 1e-6
                    && segmentLocus.endHandle.distance(((PGSegment) pge).endHandle) < 1e-6;
        } else if (currentType == TYPE_FLAT_LINE) {
            return ((PGFlat) flatLocus).coords.distance(((PGFlat) pge).coords) < 1e-6;
        } else if (currentType == TYPE_CONIC) {
            return conicLocus.matrix.commutesWith(((PGConic) pge).matrix);
        } else if (currentType == TYPE_POINTS) {
            return pointsLocus.isEquivalentTo(pge);
        }
        return false;
    }

    /**
     * Starts a trace at currentParam 0 and snapshots the target through setSource as the closure
     * reference for stepLocus. sourceFlat must be built by a LocusData, or the cast throws.
     * Returns 0 when the target is defined at the start and 1 otherwise.
     */
    public int computeLocus() {
        this.locusData = (LocusData)sourceFlat.construction;

        // The lookup levels and the sorted flag are switched for the trace; prepareTrace switches
        // them back and refreshes the dependents.
        this.program.lookup.pushLevel(3);
        this.program.lookup.copyLevel(0, 4);
        this.program.sorted = true;
        this.program.visible = false;
        this.direction = 1;

        this.currentAngle = this.baseAngle;
        this.currentParam = 0;

        // With the type 0 coefficients this first position is exactly the start point, so the
        // trace begins where the source already is.
        double sinr = Math.sin(this.currentAngle);
        double cosr = Math.cos(this.currentAngle);

        this.currentPoint.setReal(sinr * this.coeffP + cosr * this.coeffS + this.pointVector.re1, sinr * this.coeffQ + cosr * this.coeffT + this.pointVector.re2, sinr
                * this.coeffR + cosr * this.coeffU + this.pointVector.re3);

        // placeElement moves the source; dispatchDrawable then recomputes the elements that depend
        // on it, the target among them.
        this.locusData.placeElement(this.sourceFlat, this.currentPoint);

        this.program.dispatchDrawable(this.locusData);

        setSource(targetElement);

        return !this.targetElement.isUndefined() ? 0 : 1;
    }

    /**
     * Calculate the locus point of the tracer point.
     * 
     * @param targetPos
     *            The position of target element while doing the calculation is stored here.
     * @return 0 if the target is defined, 1 otherwise.
     */
    public int computeLocusPoint(AffineMatrix targetPos) {
        this.locusData = (LocusData)sourceFlat.construction;

        this.program.lookup.pushLevel(3);
        this.program.lookup.copyLevel(0, 4);
        this.program.sorted = true;
        this.program.visible = false;
        this.direction = 1;

        this.currentAngle = this.baseAngle;
        this.currentParam = 0;

        double sinr = Math.sin(this.currentAngle);
        double cosr = Math.cos(this.currentAngle);

        this.currentPoint.setReal(sinr * this.coeffP + cosr * this.coeffS + this.pointVector.re1, sinr * this.coeffQ + cosr * this.coeffT + this.pointVector.re2, sinr
                * this.coeffR + cosr * this.coeffU + this.pointVector.re3);

        this.locusData.placeElement(this.sourceFlat, this.currentPoint);
        this.program.dispatchDrawable(this.locusData);

        // tmpVectorC keeps this starting target position for the closure test in stepAndTrack.
        this.tmpVectorC.set(((PGFlat) targetFlat).coords);
        targetPos.set(((PGFlat) targetFlat).coords);

        return !targetFlat.isUndefined() ? 0 : 1;
    }

    /**
     * Restore the program state after a trace.
     */
    public int prepareTrace() {
        // Undoes the opening steps of computeLocus and computeLocusPoint in reverse order: level 4
        // is copied back to 0 before level 3 is pulled.
        this.program.lookup.copyLevel(4, 0);
        this.program.lookup.pullLevel(3);
        this.program.sorted = false;
        // The dependents recorded for the source's construction are passed to updateStatus after
        // sorted is cleared, and visible is restored only after that.
        Vector cache = (Vector) program.getDependents().get(sourceFlat.construction);
        this.program.updateStatus(cache);
        this.program.visible = true;

        return 0;
    }

    /**
     * Trace from the source element by stepSize to the target element, repeating the step while the target
     * position has flags set.
     * 
     * @param targetPos
     *            The position of the target element is stored here.
     * @return 4 after more than 10 retries, otherwise the result of stepAndTrack.
     */
    public int traceFrom(double stepSize, AffineMatrix targetPos) {
        // stepAndTrack runs at most 11 times: once here, then up to 10 retries. A nonzero state
        // after the eleventh call returns 4, and each retry advances one more step.
        int status = stepAndTrack(stepSize, targetPos);
        int count = 0;
        int retries = 10;

        while (targetPos.state != 0) {
            count++;

            if (count > retries) {
                return 4;
            }

            status = stepAndTrack(stepSize, targetPos);
        }

        return status;
    }

    /**
     * Trace from the current position to the target. Returns the position of the target element.
     * 
     * @param targetPos
     *            The position of the target point is stored here.
     * @return 3 if the locus is closed, 0 otherwise.
     */
    public int stepAndTrack(double stepSize, AffineMatrix targetPos) {

        // Clamps a step so it never jumps past a whole parameter. From 0.97 with step 0.05, ceil 1
        // < ceil(1.02) = 2, so the step shrinks to 0.03 and currentParam lands on 1, where the
        // closure test below can fire.
        double newStep = stepSize * this.direction;

        if (this.direction == 1) {
            if (Math.ceil(this.currentParam) != this.currentParam && Math.ceil(this.currentParam) < Math.ceil(this.currentParam + newStep)) {
                newStep = Math.ceil(this.currentParam) - this.currentParam;
            }
        }

        // The backward case mirrors this. From 1.03 with step 0.05, floor 1 > floor(0.98) = 0, so
        // the step becomes −0.03 and currentParam lands on 1.
        if (this.direction == -1) {
            if (Math.floor(this.currentParam) != this.currentParam && Math.floor(this.currentParam) > Math.floor(this.currentParam + newStep)) {
                newStep = Math.floor(this.currentParam) - this.currentParam;
            }
        }

        // Stored as a positive size, e.g. 0.03 after the forward clamp above.
        this.stepSize = newStep * this.direction;
        this.currentParam += newStep;
        this.currentAngle = this.baseAngle + this.currentParam * Math.PI;

        double sinr = Math.sin(this.currentAngle);
        double cosr = Math.cos(this.currentAngle);

        this.currentPoint.setReal(sinr * this.coeffP + cosr * this.coeffS + this.pointVector.re1, sinr * this.coeffQ + cosr * this.coeffT + this.pointVector.re2, sinr
                * this.coeffR + cosr * this.coeffU + this.pointVector.re3);

        this.locusData.placeElement(this.sourceFlat, this.currentPoint);
        this.program.dispatchDrawable(this.locusData);

        // When the target becomes undefined, the step is undone and direction is reversed, so the
        // trace turns back at the edge of the region where the target exists. The loop ends once
        // the target is defined again.
        while (this.targetFlat.isUndefined()) {
            this.direction *= -1;
            newStep *= -1.0;
            this.currentParam += newStep;
            this.currentAngle = this.baseAngle + this.currentParam * Math.PI;

            sinr = Math.sin(this.currentAngle);
            cosr = Math.cos(this.currentAngle);

            this.currentPoint.setReal(sinr * this.coeffP + cosr * this.coeffS + this.pointVector.re1, sinr * this.coeffQ + cosr * this.coeffT + this.pointVector.re2, sinr
                    * this.coeffR + cosr * this.coeffU + this.pointVector.re3);

            this.locusData.placeElement(this.sourceFlat, this.currentPoint);
            this.program.dispatchDrawable(this.locusData);
        }

        targetPos.set(((PGFlat) targetFlat).coords);

        // Reports a closed locus at a whole parameter, moving forward, with the target back within
        // 1e-6 of its start position. For a type 0 circle, a full turn is currentParam 2.
        if (this.currentParam == Math.ceil(this.currentParam) && this.direction == 1 && targetPos.distance(this.tmpVectorC) < 1e-6)
            return 3;

        return 0;
    }

    /**
     * Trace from the current position to the target element without storing a target position.
     * 
     * @return 3 if the locus is closed, 0 otherwise.
     */
    public int stepLocus(double stepSize) {
        // Steps the same way as stepAndTrack, but tests targetElement instead of targetFlat, so it
        // also handles targets that are neither points nor lines. It checks closure with isOnLocus
        // against the snapshot taken by computeLocus.
        double newStep = stepSize * this.direction;

        if (this.direction == 1) {
            if (Math.ceil(this.currentParam) != this.currentParam && Math.ceil(this.currentParam) < Math.ceil(this.currentParam + newStep)) {
                newStep = Math.ceil(this.currentParam) - this.currentParam;
            }
        }

        if (this.direction == -1) {
            if (Math.floor(this.currentParam) != this.currentParam && Math.floor(this.currentParam) > Math.floor(this.currentParam + newStep)) {
                newStep = Math.floor(this.currentParam) - this.currentParam;
            }
        }

        this.stepSize = newStep * this.direction;
        this.currentParam += newStep;
        this.currentAngle = this.baseAngle + this.currentParam * Math.PI;

        double sinr = Math.sin(this.currentAngle);
        double cosr = Math.cos(this.currentAngle);

        this.currentPoint.setReal(sinr * this.coeffP + cosr * this.coeffS + this.pointVector.re1, sinr * this.coeffQ + cosr * this.coeffT + this.pointVector.re2, sinr
                * this.coeffR + cosr * this.coeffU + this.pointVector.re3);

        this.locusData.placeElement(this.sourceFlat, this.currentPoint);
        this.program.dispatchDrawable(this.locusData);

        while (this.targetElement.isUndefined()) {
            this.direction *= -1;
            newStep *= -1.0;
            this.currentParam += newStep;
            this.currentAngle = this.baseAngle + this.currentParam * Math.PI;

            sinr = Math.sin(this.currentAngle);
            cosr = Math.cos(this.currentAngle);

            this.currentPoint.setReal(sinr * this.coeffP + cosr * this.coeffS + this.pointVector.re1, sinr * this.coeffQ + cosr * this.coeffT + this.pointVector.re2, sinr
                    * this.coeffR + cosr * this.coeffU + this.pointVector.re3);

            this.locusData.placeElement(this.sourceFlat, this.currentPoint);
            this.program.dispatchDrawable(this.locusData);
        }

        if (this.currentParam == Math.ceil(this.currentParam) && this.direction == 1 && isOnLocus(this.targetElement)) {
            return 3;
        }

        return 0;
    }

    /**
     * Advance the trace from the current position without range checks.
     * 
     * @param targetPos
     *            The position of the target point is stored here.
     * @return always 0.
     */
    public int advanceTrace(double stepSize, AffineMatrix targetPos) {
        // Moves by the given amount with no clamping and no turning back, so the target is read as
        // it is; LocusConic and LocusFlat use it for their short sample runs.
        double newStep = stepSize * this.direction;

        this.currentParam += newStep;
        this.currentAngle = this.baseAngle + this.currentParam * Math.PI;

        double sinr = Math.sin(this.currentAngle);
        double cosr = Math.cos(this.currentAngle);

        this.currentPoint.setReal(sinr * this.coeffP + cosr * this.coeffS + this.pointVector.re1, sinr * this.coeffQ + cosr * this.coeffT + this.pointVector.re2, sinr
                * this.coeffR + cosr * this.coeffU + this.pointVector.re3);

        this.locusData.placeElement(this.sourceFlat, this.currentPoint);
        this.program.dispatchDrawable(this.locusData);

        targetPos.set(((PGFlat) targetFlat).coords);

        return 0;
    }

    /**
     * Marks the locus as dirty and recomputes the trace parameters.
     */
    public void recompute() {
        ((PGLocus) this.outputs[0]).dirty = true;
        // initParameters returns at once while a trace runs, so only the dirty flag changes then.
        initParameters();
    }

    /**
     * Check source and target type and compute parameters accordingly.
     */
    public void initParameters() {
        // Skipped while sorted is true during a trace, so a recompute triggered by
        // dispatchDrawable does not reset the coefficients partway through the trace.
        if (this.program.sorted) {
            return;
        }
        switch (this.locusType) {

        /* point on circle */
        case 0:
            // fixed point
            pointVector.setAdjointOf(sourceConic.matrix).reciprocalThird();

            // start point
            startPoint.set(((PGFlat) sourceFlat).coords).reciprocalThird();

            // Planar distance from the centre to the start point, using the first two coordinates
            // only.
            radius = Math.sqrt((pointVector.re1 - startPoint.re1) * (pointVector.re1 - startPoint.re1) + (pointVector.re2 - startPoint.re2) * (pointVector.re2 - startPoint.re2));

            coeffP = radius;
            coeffQ = 0;
            coeffR = 0;
            coeffS = 0;
            coeffT = radius;
            coeffU = 0;
            // Worked case: centre (0,0) and start (3,4) give r = 5 and θ = π + atan2(−3, −4). Then
            // sin θ = 3/5 and cos θ = 4/5, so the first position is (5·3/5, 5·4/5) = (3,4), the
            // start point.
            baseAngle = startAngle + Math.atan2(pointVector.re1 - startPoint.re1, pointVector.re2 - startPoint.re2);

            break;

        /* point on line */
        case 1:
            // The offset is zeroed below, so the position becomes sin θ·tmpVectorA + cos
            // θ·startPoint; at currentParam 0 that is startPoint itself.
            pointVector.set(((PGFlat) secondFlat).coords).reciprocalLargest().sqrt();

            startPoint.set(((PGFlat) sourceFlat).coords).reciprocalLargest().sqrt();

            tmpVectorA.setProduct(pointVector, startPoint);

            radius = Math.sqrt((pointVector.re1 - startPoint.re1) * (pointVector.re1 - startPoint.re1) + (pointVector.re2 - startPoint.re2) * (pointVector.re2 - startPoint.re2));

            coeffP = tmpVectorA.re1;
            coeffQ = tmpVectorA.re2;
            coeffR = tmpVectorA.re3;

            // starting point
            coeffS = startPoint.re1;
            coeffT = startPoint.re2;
            coeffU = startPoint.re3;

            pointVector.setReal(0, 0, 0);
            baseAngle = 0;

            break;

        /* any object on line */
        case 2:
            // tmpVectorA swaps the first two coordinates of startPoint and negates one of them. At
            // currentParam 0 the position is startPoint, and at θ = π/2 it is (−y, x, 0).
            startPoint.setProduct(((PGFlat) sourceFlat).coords, AffineMatrix.UNIT_Z).sqrt();
            tmpVectorA.setReal(-startPoint.re2, startPoint.re1, 0);

            coeffP = tmpVectorA.re1;
            coeffQ = tmpVectorA.re2;
            coeffR = tmpVectorA.re3;

            coeffS = startPoint.re1;
            coeffT = startPoint.re2;
            coeffU = startPoint.re3;

            baseAngle = 0;

            pointVector.setReal(0, 0, 0);

            break;
        }
    }

    public void setInputs(PGElement[] elements) {
        super.setInputs(elements);

        // inputs[0] must be a PGFlat. The input order built in applyDefinition decides the path
        // kind chosen below.
        this.sourceFlat = (PGFlat) inputs[0];

        /* set type of this procedure */

        /* a line was used to parametrize the procedure */
        if (inputs[0] instanceof PGLine) {
            this.locusType = 2;
            this.secondFlat = (PGFlat) inputs[1];
            /* a point on a conic was used to parametrize the procedure */
        } else {
            if (inputs[1] instanceof PGConic) {
                this.locusType = 0;
                this.sourceConic = (PGConic) inputs[1];
                /* a point was used to parametrize the procedure */
            } else {
                this.locusType = 1;
                this.secondFlat = (PGFlat) inputs[1];
            }
        }

        /* check the target */

        this.targetElement = inputs[2];

        /* the target is neither a point nor a line */
        if (!(this.targetElement instanceof PGFlat)) {
            // targetFlat keeps its earlier value here, so computeLocusPoint, stepAndTrack,
            // advanceTrace and isLineLocus do not read this target.
            this.isTraced = true;
        } else {
            this.targetFlat = (PGFlat) inputs[2];
        }
    }

    public boolean isComplete(DefaultSettings c) {
        // && binds tighter than ||, so two cases pass. One is two points, one Euclidean conic, no
        // line, the conic among point 0's observers, and point 1 not built by a LocusData. The
        // other is two points, one line, no conic, the line among point 0's observers, and the
        // same test on point 1.
        return c.pointCount == 2 && c.conicCount == 1 && ((PGConic) c.getConic(0)).isEuclidean && c.lineCount == 0 && c.getPoint(0).observers.contains(c.getConic(0))
                && !(c.getPoint(1).construction instanceof LocusData) || c.pointCount == 2 && c.conicCount == 0 && c.lineCount == 1 && c.getPoint(0).observers.contains(c.getLine(0))
                && !(c.getPoint(1).construction instanceof LocusData);
    }

    public void applyDefinition(DefaultSettings c) {

        // point on conic
        if (c.pointCount == 2 && c.conicCount == 1 && ((PGConic) c.getConic(0)).isEuclidean && c.lineCount == 0) {
            // The point on the conic, then the conic, then the target point; setInputs turns this
            // into type 0.
            this.setInputs(new PGElement[] { c.getPoint(0), c.getConic(0), c.getPoint(1) });
        }

        // The reversed flag set in nextStep decides which of the two inputs is the source.
        if (c.pointCount == 2 && c.conicCount == 0 && c.lineCount == 1 && this.reversed) {
            // With the point first, setInputs picks type 1; with the line first, below, it picks
            // type 2.
            this.setInputs(new PGElement[] { c.getPoint(0), c.getLine(0), c.getPoint(1) });
        }

        if (c.pointCount == 2 && c.conicCount == 0 && c.lineCount == 1 && !reversed) {
            this.setInputs(new PGElement[] { c.getLine(0), c.getPoint(0), c.getPoint(1) });
        }

    }

    public PGElement[] createOutputs() {
        // conicMode comes from isLineLocus, which reads targetFlat, so setInputs must run before
        // this.
        this.outputs = new PGElement[] { new PGLocus() };
        this.outputs[0].construction = this;
        this.outputs[0].isLocus = true;
        ((PGLocus) this.outputs[0]).conicMode = this.isLineLocus();
        return this.outputs;
    }

    public int nextStep(DefaultSettings c) {
        if (c.pointCount == 0 && c.conicCount == 0 && c.lineCount == 0) {
            return 1;
        }
        if (c.pointCount == 1 && c.conicCount == 0 && c.lineCount == 0) {
            // nextStep records the selection order in reversed, which applyDefinition
            // later reads.
            this.reversed = true;
            return 2;
        }
        if (c.pointCount == 0 && c.conicCount == 0 && c.lineCount == 1) {
            this.reversed = false;
            return 3;
        }
        // The point-and-conic case also needs reversed, meaning the point was picked first; the
        // point-and-line case accepts either order.
        if (c.pointCount == 1 && c.conicCount == 1 && c.lineCount == 0 && this.reversed && c.getPoint(0).observers.contains(c.getConic(0)) || c.pointCount == 1 && c.conicCount == 0
                && c.lineCount == 1 && c.getPoint(0).observers.contains(c.getLine(0))) {
            return 4;
        }
        return 0;
    }

    public boolean isLineLocus() {
        // False when targetFlat is null, which is the case for a target that is not a point or
        // line.
        return this.targetFlat instanceof PGLine;
    }
}
