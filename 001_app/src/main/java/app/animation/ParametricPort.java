/*
 * Fills the rope-curve sample arrays from the points vector, mapping each point to a parameter
 * paramT and an offset by one of three rules chosen by getDepth: 3, 4 or 5. The arrays are
 * reallocated only when the point count changes. The mapping reruns when the arrays were
 * reallocated or when the point-size scale differs from lastScale.
 */
package app.animation;

import de.telnetec.ports.Appearance;
import de.telnetec.ports.EuclideanPort;

import java.util.Vector;

public class ParametricPort extends RopeCurve {


    public Vector points;

    private boolean dirty = false;

    public double lastScale = 0.0D;

    public void prepareSamples() {
        // d is the view scale, used only by the depth 4 mapping.
        final double d = ((EuclideanPort) ((DrawNode) (this)).owner.getView()).scale;
        // lineWidth takes the current point count; lineHeight keeps the count the arrays were
        // sized for.
        lineWidth = points.size();
        dirty = true;
        // A change in count reallocates all six sample arrays and clears dirty, which forces the
        // mapping below to run.
        if (lineHeight != lineWidth) {
            lineHeight = lineWidth;
            pointCount = lineHeight;
            paramT = new double[pointCount];
            offsets = new double[pointCount];
            xs = new double[pointCount];
            ys = new double[pointCount];
            xPixels = new int[pointCount];
            yPixels = new int[pointCount];
            dirty = false;
        }
        final Appearance appearance = ((ViewPortElement) ((DrawNode) (this)).owner).getAppearance();
        // d1 is the point size over 15, so 30 gives 2. Comparing it with lastScale decides whether
        // kept arrays are recomputed.
        final double d1 = appearance.pointSize / 15D;
        // recompute unless the sample arrays were kept and the scale is unchanged
        if (!dirty || d1 != lastScale) {
            double d2 = d1;
            if (getDepth() == 3) {
                double d3 = 0.0D;
                double d5 = 0.0D;

                d2 = appearance.pointSize / 15D;
                final double lastX = ((DoublePoint) points.lastElement()).getX();
                final double lastY = ((DoublePoint) points.lastElement()).getY();
                // Depth 3 measures each point against the last one. paramT is 1 minus its
                // projection onto the last point divided by the squared length r2, and offsets is
                // the perpendicular part times d2. With last (2,0) and point (1,1), r2 is 4,
                // paramT 0.5 and offset 0.5·d2; the last point itself gets paramT 0. A last point
                // at the origin makes r2 zero and the values NaN or infinite.
                final double r2 = lastX * lastX + lastY * lastY;

                for (int i = 0; i < pointCount; i++) {
                    d3 = ((DoublePoint) points.elementAt(i)).getX();
                    d5 = ((DoublePoint) points.elementAt(i)).getY();
                    paramT[i] = 1.0D - (d3 * lastX + d5 * lastY) / r2;
                    offsets[i] = (-d3 * lastY + d5 * lastX) / r2 * d2;
                    // For a RopeElement owner the perpendicular part is divided by the length
                    // instead of its square and scaled by twice the point size.
                    if (((DrawNode) (this)).owner instanceof RopeElement) {
                        offsets[i] = (-d3 * lastY + d5 * lastX) / Math.sqrt(r2) * 2D *
                                     appearance.pointSize;
                    }
                }

            }
            // Depth 4 uses raw coordinates multiplied by the view scale.
            if (getDepth() == 4) {
                for (int i = 0; i < pointCount; i++) {
                    paramT[i] = ((DoublePoint) points.elementAt(i)).getX() * d;
                    offsets[i] = ((DoublePoint) points.elementAt(i)).getY() * d;
                }

            }
            // Depth 5 maps x into the top of the range with paramT = 1 − d6 + d6·x. With point
            // size 3 (d6 0.2), x = 0.5 gives 0.9 and x in [0,1] lands in [0.8,1]; y is used as is.
            if (getDepth() == 5) {
                final double d6 = appearance.pointSize / 15D;
                for (int i = 0; i < pointCount; i++) {
                    paramT[i] = ((DoublePoint) points.elementAt(i)).getX();
                    paramT[i] = 1.0D - d6 + d6 * paramT[i];
                    offsets[i] = ((DoublePoint) points.elementAt(i)).getY();
                }

            }
        }
    }
}
