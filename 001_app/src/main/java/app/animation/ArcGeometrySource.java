/*
 * Exposes a source's line segments and angle-mark elements as arrays.
 */
package app.animation;

public interface ArcGeometrySource {
    LineSegment[] getSegments();

    AngleMarkElement[] getPolygons();
}
