/*
 * Declares how callers get indexed, raster and byte image buffers of a given width, height and
 * color model, without naming the classes that build them.
 */
package app.animation;

import java.awt.image.ColorModel;

/**
 * Makes the image buffers for a given size and color model.
 */
public interface ImageFactory {
    IndexedImage createIndexedImage(int width, int height, ColorModel colorModel);

    RasterImage createRasterImage(int width, int height, ColorModel colorModel);

    IntPolylineRenderer createByteImage(int width, int height, ColorModel colorModel);
}
