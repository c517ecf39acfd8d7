/*
 * Adds to SegmentFixer a recompute that derives pointA and pointB from start and end through
 * complex matrix steps, then passes start.invalidFlag OR end.state to invert on each; the
 * inherited solve then orders the two points.
 */
package app.animation;

import de.telnetec.math.Complex;

public abstract class SegmentPair extends SegmentFixer {

    public ComplexMatrix3 lineA = new ComplexMatrix3();
    public ComplexMatrix3 lineB = new ComplexMatrix3();
    public ComplexMatrix3 start;
    public AffineMatrix end;
    private Complex tmpA = new Complex();
    private Complex tmpB = new Complex();

    public void recompute() {
        lineB.setSkew(end);
        lineA.copyFrom(lineB).transposeComplex().multiplyBy(start).multiplyBy(lineB);
        lineA.assignSquareRoot(lineB);
        lineA.decompose(pointA, pointB);
        pointA.invert(start.invalidFlag | end.state);
        pointB.invert(start.invalidFlag | end.state);
    }
}
