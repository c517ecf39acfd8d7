/*
 * Keeps an 8-bit indexed frame buffer. Each drawn region is sent to the live consumers and then
 * copied into the buffer, and sendPixelsTo replays the whole buffer to pending consumers.
 */
package app.animation;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.IndexColorModel;

public class ByteImageProducer extends BufferedImageProducer implements RasterImage, IndexedImage {
   public byte[] pixels;
   public byte[] singlePixel = new byte[1];

   public ByteImageProducer(int width, int height, ColorModel model) {
      super(width, height, model);

      try {
         this.allocatePixels();
      } catch (ImageException e) {
         this.abort();
      }

   }

   /**
    * A non-indexed model becomes a 256-entry IndexColorModel sampled at indices 0 to 255, so
    * stored byte values keep their colors and need no per-pixel conversion. For example, if
    * getRGB(5) is 0xFF336699, entry 5 gets red 0x33, green 0x66 and blue 0x99.
    */
   public ColorModel convertColorModel(ColorModel model) {
      if (model instanceof IndexColorModel) {
         return model;
      }

      byte[] alphas = new byte[256];
      byte[] greens = new byte[256];
      byte[] blues = new byte[256];
      byte[] reds = new byte[256];

      for(int i = 0; i < 256; ++i) {
         int rgb = model.getRGB(i);
         alphas[i] = (byte)(rgb >>> 24);
         reds[i] = (byte)(rgb >>> 16);
         greens[i] = (byte)(rgb >>> 8);
         blues[i] = (byte)rgb;
      }

      return new IndexColorModel(8, 256, reds, greens, blues);
   }

   public void allocatePixels() throws ImageException {
      this.pixels = new byte[this.getWidth() * this.getHeight()];
   }

   public void sendRegion(int x, int y, int w, int h, byte[] src, int off, int scansize) {
      if (!this.hasConsumers()) {
         return;
      }

      ConsumerList list = this.getConsumers();
      list.setPixels(x, y, w, h, this.getColorModel(), src, off, scansize);
   }

   public void sendPixelsTo(ImageConsumer consumer) throws ImageStateException {
      consumer.setPixels(0, 0, this.getWidth(), this.getHeight(), this.getColorModel(), this.pixels, 0, this.getWidth());
   }

   /**
    * beginProduction runs first so that consumers have their hints before any pixels. The region
    * is sent before it is stored, so a failed copy still leaves the consumers holding it.
    */
   public void renderBytePolyline(int x, int y, int w, int h, byte[] src, int off, int scansize) throws ImageStateException {
      this.beginProduction();
      this.sendRegion(x, y, w, h, src, off, scansize);
      this.copyPixels(x, y, w, h, src, off, scansize);
   }

   /**
    * Row r of src starts at off + r*scansize and lands at x + (y+r)*width; for example, width 10,
    * x 2, y 3 and row 1 give index 42. Out-of-range indices surface as ImageStateException.
    */
   public void copyPixels(int x, int y, int w, int h, byte[] src, int off, int scansize) throws ImageStateException {
      try {
         for(int row = 0; row < h; ++row) {
            System.arraycopy(src, off + row * scansize, this.pixels, x + (y + row) * this.getWidth(), w);
         }

      } catch (RuntimeException e) {
         throw new ImageStateException(e.toString());
      }
   }
}
