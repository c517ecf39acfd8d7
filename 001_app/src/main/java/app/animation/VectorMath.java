/*
 * Static 2D helpers: midpoint writes the average of two points into src and returns it, and
 * halfDistance returns half their Euclidean distance, so (0,0) and (6,8) give 5.
 */
package app.animation;

public class VectorMath {

    public static DoublePoint midpoint(final DoublePoint src, final DoublePoint mp1,
                                       final DoublePoint mp2) {
        double result = (mp1.getX() + mp2.getX()) / 2.0D;
        final double res2 = (mp1.getY() + mp2.getY()) / 2.0D;
        src.setCoordinates(result, res2);
        return src;
    }

    public static double halfDistance(final DoublePoint obj, final DoublePoint obj2) {
        final double d = (obj.getX() - obj2.getX()) / 2.0D;
        final double d2 = (obj.getY() - obj2.getY()) / 2.0D;
        return Math.sqrt(d * d + d2 * d2);
    }
}
