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
     * line; setElements chooses it from the input types.
     */
    public int locusType = 0; // default locus: point on circle traced
    public PGFlat sourceFlat;
    public PGFlat targetFlat;
    public PGElement targetElement;
    public PGConic sourceConic;
    public PGFlat secondFlat;

    public double stepSize;
    public AffineMatrix startPoint = new AffineMatrix();
    public AffineMatrix tmpVectorA = new AffineMatrix();
    public AffineMatrix tmpVectorB = new AffineMatrix();
    public AffineMatrix pointVector = new AffineMatrix();
    public AffineMatrix currentPoint = new AffineMatrix();
    public AffineMatrix tmpVectorC = new AffineMatrix();
    public double radius;
    public double startAngle = Math.PI;
    public double coeffP;
    public double coeffQ;
    public double coeffR;
    public double coeffS;
    public double coeffT;
    public double coeffU;
    public double baseAngle;
    public double currentAngle;
    public double currentParam;
    public int direction;
    public LocusData locusData;

    public boolean isTraced = false;

    public PGSegment segmentLocus = new PGSegment();
    public PGFlat flatLocus = new PGFlat();
    public PGConic conicLocus = new PGConic();
    public AngleMarkElement pointsLocus = new AngleMarkElement();

    /**
     * These are not final, so the type codes can be reassigned at run time.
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

    public void setSource(PGElement pge) {
        if (pge instanceof PGSegment) {
            ((PGFlat) segmentLocus).coords.set(((PGFlat) pge).coords);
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
            conicLocus.matrix.set(((PGConic) pge).matrix);
            currentType = TYPE_CONIC;
        }
        if (pge instanceof AngleMarkElement) {
            Vector temp = ((AngleMarkElement) pge).points;
            // The first call copies the points into new PGPoint objects; later calls reuse them
            // and assume the point count has not grown.
            if (pointsLocus.points.size() == 0) {
                for (int i = 0; i < temp.size(); i++) {
                    PGPoint pgp = (PGPoint) temp.elementAt(i);
                    PGPoint mine = new PGPoint();
                    mine.coords.set(pgp.coords);
                    pointsLocus.points.addElement(mine);
                }
            } else {
                for (int i = 0; i < temp.size(); i++) {
                    PGPoint pgp = (PGPoint) temp.elementAt(i);
                    ((PGPoint) pointsLocus.points.elementAt(i)).coords.set(pgp.coords);
                }
            }
            currentType = TYPE_POINTS;
        }
    }

    public boolean isOnLocus(PGElement pge) {
        if (currentType == TYPE_SEGMENT) {
            // Positions match within a tolerance of 1e-6 on each of the coordinates and both
            // handles.
            return ((PGFlat) segmentLocus).coords.distanceTo(((PGFlat) pge).coords) < 1e-6
                    && segmentLocus.startHandle.distanceTo(((PGSegment) pge).startHandle) < 1e-6
                    && segmentLocus.endHandle.distanceTo(((PGSegment) pge).endHandle) < 1e-6;
        } else if (currentType == TYPE_FLAT_LINE) {
            return ((PGFlat) flatLocus).coords.distanceTo(((PGFlat) pge).coords) < 1e-6;
        } else if (currentType == TYPE_CONIC) {
            return conicLocus.matrix.g(((PGConic) pge).matrix);
        } else if (currentType == TYPE_POINTS) {
            return pointsLocus.contains(pge);
        }
        return false;
    }

    public int computeLocus() {
        this.locusData = (LocusData)sourceFlat.algorithm;

        // Pen and updating state are switched for the trace; prepareTrace switches them back and
        // restores the drawer cache.
        this.drawer.pen.set(3);
        this.drawer.pen.set(0, 4);
        this.drawer.updating = true;
        this.drawer.tracing = false;
        this.direction = 1;

        this.currentAngle = this.baseAngle;
        this.currentParam = 0;

        double sinr = Math.sin(this.currentAngle);
        double cosr = Math.cos(this.currentAngle);

        // currentPoint = sin(angle)*(P,Q,R) + cos(angle)*(S,T,U) + pointVector; for a circle with
        // P=T=radius this walks around the center.
        this.currentPoint.set(sinr * this.coeffP + cosr * this.coeffS + this.pointVector.x, sinr * this.coeffQ + cosr * this.coeffT + this.pointVector.y, sinr
                * this.coeffR + cosr * this.coeffU + this.pointVector.z);

        this.locusData.place(this.sourceFlat, this.currentPoint);

        this.drawer.draw(this.locusData);

        setSource(targetElement);

        // Returns 0 when the target exists at the start position and 1 when it is undefined.
        return this.targetElement.defined ? 0 : 1;
    }

    /**
     * Calculate the locus point of the tracer point.
     * 
     * @param targetPos
     *            The position of target element while doing the calculation is stored here.
     * @return 0 if the target is defined, 1 otherwise.
     */
    public int computeLocusPoint(AffineMatrix targetPos) {
        this.locusData = (LocusData)sourceFlat.algorithm;

        this.drawer.pen.set(3);
        this.drawer.pen.set(0, 4);
        this.drawer.updating = true;
        this.drawer.tracing = false;
        this.direction = 1;

        this.currentAngle = this.baseAngle;
        this.currentParam = 0;

        double sinr = Math.sin(this.currentAngle);
        double cosr = Math.cos(this.currentAngle);

        this.currentPoint.set(sinr * this.coeffP + cosr * this.coeffS + this.pointVector.x, sinr * this.coeffQ + cosr * this.coeffT + this.pointVector.y, sinr
                * this.coeffR + cosr * this.coeffU + this.pointVector.z);

        this.locusData.place(this.sourceFlat, this.currentPoint);
        this.drawer.draw(this.locusData);

        // tmpVectorC keeps the start position of the target so stepAndTrack can detect that the
        // trace has come back to it.
        this.tmpVectorC.set(((PGFlat) targetFlat).coords);
        targetPos.set(((PGFlat) targetFlat).coords);

        return targetFlat.defined ? 0 : 1;
    }

    /**
     * Restore the drawer after a trace.
     */
    public int prepareTrace() {
        this.drawer.pen.set(4, 0);
        this.drawer.pen.unset(3);
        this.drawer.updating = false;
        Vector cache = (Vector) drawer.cache.get(sourceFlat.algorithm);
        this.drawer.restore(cache);
        this.drawer.tracing = true;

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
        int status = stepAndTrack(stepSize, targetPos);
        int count = 0;
        int retries = 10;

        // The step is repeated while the target position carries any flags, for at most 10 retries
        // before returning 4.
        while (targetPos.flags != 0) {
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

        double newStep = stepSize * this.direction;

        if (this.direction == 1) {
            // A step that would cross an integer parameter is shortened to land on it, for example
            // 0.8 plus 0.3 becomes a step of 0.2, so the closing check can see an exact integer.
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
        // One unit of the parameter is half a turn, so parameter 2 is a full revolution back to
        // baseAngle.
        this.currentAngle = this.baseAngle + this.currentParam * Math.PI;

        double sinr = Math.sin(this.currentAngle);
        double cosr = Math.cos(this.currentAngle);

        this.currentPoint.set(sinr * this.coeffP + cosr * this.coeffS + this.pointVector.x, sinr * this.coeffQ + cosr * this.coeffT + this.pointVector.y, sinr
                * this.coeffR + cosr * this.coeffU + this.pointVector.z);

        this.locusData.place(this.sourceFlat, this.currentPoint);
        this.drawer.draw(this.locusData);

        // While the target is undefined the direction reverses and the step is undone; this loops
        // until a position with a defined target is found.
        while (!this.targetFlat.defined) {
            this.direction *= -1;
            newStep *= -1.0;
            this.currentParam += newStep;
            this.currentAngle = this.baseAngle + this.currentParam * Math.PI;

            sinr = Math.sin(this.currentAngle);
            cosr = Math.cos(this.currentAngle);

            this.currentPoint.set(sinr * this.coeffP + cosr * this.coeffS + this.pointVector.x, sinr * this.coeffQ + cosr * this.coeffT + this.pointVector.y, sinr
                    * this.coeffR + cosr * this.coeffU + this.pointVector.z);

            this.locusData.place(this.sourceFlat, this.currentPoint);
            this.drawer.draw(this.locusData);
        }

        targetPos.set(((PGFlat) targetFlat).coords);

        // The locus counts as closed only on an exact integer parameter, moving forward, with the
        // target within 1e-6 of its start.
        if (this.currentParam == Math.ceil(this.currentParam) && this.direction == 1 && targetPos.distanceTo(this.tmpVectorC) < 1e-6)
            return 3;

        return 0;
    }

    /**
     * Trace from the current position to the target element without storing a target position.
     * 
     * @return 3 if the locus is closed, 0 otherwise.
     */
    public int stepLocus(double stepSize) {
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

        this.currentPoint.set(sinr * this.coeffP + cosr * this.coeffS + this.pointVector.x, sinr * this.coeffQ + cosr * this.coeffT + this.pointVector.y, sinr
                * this.coeffR + cosr * this.coeffU + this.pointVector.z);

        this.locusData.place(this.sourceFlat, this.currentPoint);
        this.drawer.draw(this.locusData);

        // Same reversal as in stepAndTrack, but it tests targetElement, so it also works for
        // targets that are not points or lines.
        while (!this.targetElement.defined) {
            this.direction *= -1;
            newStep *= -1.0;
            this.currentParam += newStep;
            this.currentAngle = this.baseAngle + this.currentParam * Math.PI;

            sinr = Math.sin(this.currentAngle);
            cosr = Math.cos(this.currentAngle);

            this.currentPoint.set(sinr * this.coeffP + cosr * this.coeffS + this.pointVector.x, sinr * this.coeffQ + cosr * this.coeffT + this.pointVector.y, sinr
                    * this.coeffR + cosr * this.coeffU + this.pointVector.z);

            this.locusData.place(this.sourceFlat, this.currentPoint);
            this.drawer.draw(this.locusData);
        }

        // Closing is checked with isOnLocus against the snapshot taken by setSource rather than
        // with a stored position.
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
        // No clamping to integers and no reversal on an undefined target; the caller gets whatever
        // position results.
        double newStep = stepSize * this.direction;

        this.currentParam += newStep;
        this.currentAngle = this.baseAngle + this.currentParam * Math.PI;

        double sinr = Math.sin(this.currentAngle);
        double cosr = Math.cos(this.currentAngle);

        this.currentPoint.set(sinr * this.coeffP + cosr * this.coeffS + this.pointVector.x, sinr * this.coeffQ + cosr * this.coeffT + this.pointVector.y, sinr
                * this.coeffR + cosr * this.coeffU + this.pointVector.z);

        this.locusData.place(this.sourceFlat, this.currentPoint);
        this.drawer.draw(this.locusData);

        targetPos.set(((PGFlat) targetFlat).coords);

        return 0;
    }

    /**
     * Marks the locus as dirty and recomputes the trace parameters.
     */
    public void update() {
        ((PGLocus) this.elements[0]).dirty = true;
        initParameters();
    }

    /**
     * Check source and target type and compute parameters accordingly.
     */
    public void initParameters() {
        // initParameters is skipped while a trace is running so the coefficients stay constant
        // during it.
        if (this.drawer.updating) {
            return;
        }
        switch (this.locusType) {

        /* point on circle */
        case 0:
            // fixed point
            pointVector.setCenter(sourceConic.matrix).dehomogenize();

            // start point
            startPoint.set(((PGFlat) sourceFlat).coords).dehomogenize();

            // The radius uses only the dehomogenized x and y, so it is the planar distance from
            // center to start point.
            radius = Math.sqrt((pointVector.x - startPoint.x) * (pointVector.x - startPoint.x) + (pointVector.y - startPoint.y) * (pointVector.y - startPoint.y));

            coeffP = radius;
            coeffQ = 0;
            coeffR = 0;
            coeffS = 0;
            coeffT = radius;
            coeffU = 0;
            // atan2 takes x before y here, matching the sin-to-x, cos-to-y layout of currentPoint.
            baseAngle = startAngle + Math.atan2(pointVector.x - startPoint.x, pointVector.y - startPoint.y);

            break;

        /* point on line */
        case 1:
            // pointVector is zeroed at the end of this case, so it serves only as scratch for
            // building the direction.
            pointVector.set(((PGFlat) secondFlat).coords).normalize().scaleToUnit();

            startPoint.set(((PGFlat) sourceFlat).coords).normalize().scaleToUnit();

            tmpVectorA.set(pointVector, startPoint);

            radius = Math.sqrt((pointVector.x - startPoint.x) * (pointVector.x - startPoint.x) + (pointVector.y - startPoint.y) * (pointVector.y - startPoint.y));

            coeffP = tmpVectorA.x;
            coeffQ = tmpVectorA.y;
            coeffR = tmpVectorA.z;

            // starting point
            coeffS = startPoint.x;
            coeffT = startPoint.y;
            coeffU = startPoint.z;

            // With pointVector zero the trace is sin*(join) + cos*(start), covering the whole line
            // as the angle turns.
            pointVector.set(0, 0, 0);
            baseAngle = 0;

            break;

        /* any object on line */
        case 2:
            startPoint.set(((PGFlat) sourceFlat).coords, AffineMatrix.IDENTITY).scaleToUnit();
            // A perpendicular of the start vector in the xy plane, so the traced lines rotate
            // through all directions.
            tmpVectorA.set(-startPoint.y, startPoint.x, 0);

            coeffP = tmpVectorA.x;
            coeffQ = tmpVectorA.y;
            coeffR = tmpVectorA.z;

            coeffS = startPoint.x;
            coeffT = startPoint.y;
            coeffU = startPoint.z;

            baseAngle = 0;

            pointVector.set(0, 0, 0);

            break;
        }
    }

    public void setElements(PGElement[] elements) {
        super.setElements(elements);

        this.sourceFlat = (PGFlat) inputs[0];

        /* set type of this procedure */

        /* a line was used to parametrize the procedure */
        if (inputs[0] instanceof PGLine) {
            // A line input selects type 2; otherwise a conic second input selects type 0 and
            // anything else type 1.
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
            // A target that is not a point or line has no targetFlat, so only the stepLocus path,
            // which uses targetElement, applies to it.
            this.isTraced = true;
        } else {
            this.targetFlat = (PGFlat) inputs[2];
        }
    }

    public boolean isValidConstruction(DefaultSettings c) {
        return c.countA == 2 && c.countC == 1 && ((PGConic) c.getB(0)).isCircle && c.countB == 0 && c.getA(0).incidences.contains(c.getB(0))
                && !(c.getA(1).algorithm instanceof LocusData) || c.countA == 2 && c.countC == 0 && c.countB == 1 && c.getA(0).incidences.contains(c.getC(0))
                && !(c.getA(1).algorithm instanceof LocusData);
    }

    public void createFromConstruction(DefaultSettings c) {

        // point on conic
        if (c.countA == 2 && c.countC == 1 && ((PGConic) c.getB(0)).isCircle && c.countB == 0) {
            this.setElements(new PGElement[] { c.getA(0), c.getB(0), c.getA(1) });
        }

        // The reversed flag set in getMatchScore decides which of the two inputs is the source.
        if (c.countA == 2 && c.countC == 0 && c.countB == 1 && this.reversed) {
            this.setElements(new PGElement[] { c.getA(0), c.getC(0), c.getA(1) });
        }

        if (c.countA == 2 && c.countC == 0 && c.countB == 1 && !reversed) {
            this.setElements(new PGElement[] { c.getC(0), c.getA(0), c.getA(1) });
        }

    }

    public PGElement[] createElements() {
        this.elements = new PGElement[] { new PGLocus() };
        this.elements[0].algorithm = this;
        this.elements[0].isLocus = true;
        ((PGLocus) this.elements[0]).conicMode = this.isLineLocus();
        return this.elements;
    }

    public int getMatchScore(DefaultSettings c) {
        if (c.countA == 0 && c.countC == 0 && c.countB == 0) {
            return 1;
        }
        if (c.countA == 1 && c.countC == 0 && c.countB == 0) {
            // getMatchScore records the selection order in reversed, which createFromConstruction
            // later reads.
            this.reversed = true;
            return 2;
        }
        if (c.countA == 0 && c.countC == 0 && c.countB == 1) {
            this.reversed = false;
            return 3;
        }
        if (c.countA == 1 && c.countC == 1 && c.countB == 0 && this.reversed && c.getA(0).incidences.contains(c.getB(0)) || c.countA == 1 && c.countC == 0
                && c.countB == 1 && c.getA(0).incidences.contains(c.getC(0))) {
            return 4;
        }
        return 0;
    }

    public boolean isLineLocus() {
        return this.targetFlat instanceof PGLine;
    }
}
