/*
 * A pixel sink that also takes int pixel rectangles with offset and scan size.
 */
package app.animation;

public interface IntPolylineRenderer extends PixelSink {
    void renderIntPolyline(int x, int y, int width, int height, int[] pixels,
            int offset, int scanSize) throws ImageStateException;
}
