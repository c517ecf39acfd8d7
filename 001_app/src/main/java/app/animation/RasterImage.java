package app.animation;

/**
 * A pixel sink that also takes byte pixel rectangles with offset and scan size.
 */
public interface RasterImage extends PixelSink {
    void renderBytePolyline(int x, int y, int width,
            int height, byte[] pixels, int offset,
            int scanSize) throws ImageStateException;
}
