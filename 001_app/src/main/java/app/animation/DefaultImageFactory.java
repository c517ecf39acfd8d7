/*
 * Image factory that maps each request onto a concrete producer class, built from the given size
 * and colour model: indexed images to IndexedByteImage, raster images to ByteImageProducer, and
 * the byte-image request to IntImageProducer.
 */
package app.animation;

import java.awt.image.ColorModel;

public class DefaultImageFactory implements ImageFactory
{
    public IndexedImage createIndexedImage(int width, int height, ColorModel colorModel)
    {
        return new IndexedByteImage(width, height, colorModel);
    }

    public RasterImage createRasterImage(int width, int height, ColorModel colorModel)
    {
        return new ByteImageProducer(width, height, colorModel);
    }

    public IntPolylineRenderer createByteImage(int width, int height, ColorModel colorModel)
    {
        return new IntImageProducer(width, height, colorModel);
    }
}
