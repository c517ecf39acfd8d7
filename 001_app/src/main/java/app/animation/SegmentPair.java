package app.animation;

import de.telnetec.math.Complex;

/**
 * Derives pointA and pointB from start and end, then passes both endpoints' flags on to the
 * results.
 */
public abstract class SegmentPair extends SegmentFixer {

    public Vector2 lineA = new Vector2();
    public Vector2 lineB = new Vector2();
    public Vector2 start;
    public AffineMatrix end;
    private Complex tmpA = new Complex();
    private Complex tmpB = new Complex();

    public void recompute() {
        lineB.setPoint(end);
        lineA.set(lineB).negate().add(start).add(lineB);
        lineA.project(lineB);
        lineA.splitInto(pointA, pointB);
        pointA.setFlag(start.flag | end.flag);
        pointB.setFlag(start.flag | end.flag);
    }
}
