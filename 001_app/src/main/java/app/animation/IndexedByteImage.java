/*
 * Two-colour image producer that keeps its picture as a packed bitmap with one bit per pixel.
 * Incoming byte rows are sent to any registered consumers and also packed into the bitmap.
 * sendPixelsTo later unpacks the bitmap row by row for a consumer. The colour model is rebuilt
 * from entries 0 and 1 of the given model.
 */
package app.animation;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.IndexColorModel;

public class IndexedByteImage extends BufferedImageProducer implements IndexedImage
{
    public byte[] pixels;    // packed bitmap data, one bit per pixel
    public byte[] singlePixel = new byte[1];
    public byte[] rowBuffer;    // buffer of one packed row
    public byte[] lineBuffer;    // buffer for one unpacked row
    public int bytesPerRow;    // bytes of one packed row

    public IndexedByteImage(int width, int height, ColorModel colorModel)
    {
        super(width, height, colorModel);

        int rgb0 = colorModel.getRGB(0);
        int rgb1 = colorModel.getRGB(1);

        // Each ARGB entry is split into channel bytes; for example 0xFF102030 gives alpha 0xFF,
        // red 0x10, green 0x20 and blue 0x30.
        byte[] alphas = new byte[] {(byte)((rgb0 >> 24) & 0xFF), (byte)((rgb1 >> 24) & 0xFF)};
        byte[] reds = new byte[] {(byte)((rgb0 >> 16) & 0xFF), (byte)((rgb1 >> 16) & 0xFF)};
        byte[] greens = new byte[] {(byte)((rgb0 >> 8) & 0xFF), (byte)((rgb1 >> 8) & 0xFF)};
        byte[] blues = new byte[] {(byte)(rgb0 & 0xFF), (byte)(rgb1 & 0xFF)};
        setColorModel(new IndexColorModel(8, 2, reds, greens, blues, alphas));
        // Rows are rounded up to whole bytes: a width of 10 needs (10 + 7) / 8 = 2 bytes.
        bytesPerRow = (width + 7) / 8;
        try {
            allocateBuffers();
        } catch (ImageException exception) {
            // If allocation fails, production is aborted.
            abort();
        }
    }

    public ColorModel getColorModel()
    {
        return this.colorModel;
    }

    public void allocateBuffers()
            throws ImageException
    {
        pixels = new byte[bytesPerRow * getHeight()];
        rowBuffer = new byte[bytesPerRow];
        lineBuffer = new byte[bytesPerRow * 8];
    }

    public void writePixels(int x, int y, int width, int height, byte[] pixels, int offset, int scansize)
            throws ImageStateException
    {
        if (!hasConsumers())
            return;
        getConsumers().setPixels(x, y, width, height, getColorModel(), pixels, offset, scansize);
    }

    public void sendPixelsTo(ImageConsumer imageConsumer)
    {
        int width = getWidth();
        int height = getHeight();
        for (int line = 0; line < height; line++) {
            BitTables.unpackBits(pixels, lineBuffer, width, bytesPerRow * 8 * line, 0);
            imageConsumer.setPixels(0, line, width, 1, getColorModel(), lineBuffer, 0, 0);
        }
    }

    public void renderBytePolyline(int x, int y, int width, int height, byte[] pixels, int offset, int scansize)
            throws ImageStateException
    {
        // Production begins before pixels go to consumers. The same pixels are then packed into
        // the bitmap so that later sends can replay them.
        beginProduction();
        writePixels(x, y, width, height, pixels, offset, scansize);
        copyPixels(x, y, width, height, pixels, offset, scansize);
    }

    public void copyPixels(int x, int y, int width, int height, byte pixels[], int offset, int scanSize)
            throws ImageStateException
    {
        // Each source row at offset + line * scanSize is packed into bitmap row y + line, starting
        // at bit column x.
        for (int line = 0; line < height; line++)
            BitTables.packBits(pixels, offset + line * scanSize, this.pixels, (y + line) * bytesPerRow, x, width);
    }
}
