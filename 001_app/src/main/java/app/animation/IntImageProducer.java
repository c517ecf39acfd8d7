/*
 * Keeps an int frame buffer like the byte producer, but when the color model was converted,
 * incoming pixels are converted too. Each region is rewritten in the caller's array, sent to the
 * live consumers and then stored.
 */
package app.animation;

import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.IndexColorModel;

public class IntImageProducer extends BufferedImageProducer implements IntPixelSource {
   public int[] pixels;
   public int[] singlePixel = new int[1];

   public IntImageProducer(int width, int height, ColorModel model) {
      super(width, height, model);

      try {
         this.allocatePixels();
      } catch (ImageException e) {
         this.abort();
      }

   }

   /**
    * An IndexColorModel is kept, and so is a direct model whose masks already match the 24-bit
    * model built below. A direct model without alpha maps to that 24-bit model, and any other
    * model maps to the default ARGB model.
    */
   public ColorModel convertColorModel(ColorModel model) {
      if (model instanceof IndexColorModel) {
         return model;
      }

      if (model instanceof DirectColorModel) {
         DirectColorModel directModel = (DirectColorModel)model;
         if (directModel.getRedMask() == 16711680 && directModel.getGreenMask() == '\uff00' && directModel.getBlueMask() == 255) {
            return model;
         }

         if (directModel.getAlphaMask() == 0) {
            return new DirectColorModel(24, 16711680, '\uff00', 255);
         }
      }

      return ColorModel.getRGBdefault();
   }

   public void allocatePixels() throws ImageException {
      this.pixels = new int[this.getWidth() * this.getHeight()];
   }

   public void sendRegion(int x, int y, int w, int h, int[] src, int off, int scansize) {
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
    * Conversion happens before sending and storing, so the consumers and the buffer both see
    * converted values; the caller's src array is changed in place.
    */
   public void renderIntPolyline(int x, int y, int w, int h, int[] src, int off, int scansize) throws ImageStateException {
      this.beginProduction();
      if (this.colorModelConverted) {
         this.convertPixels(src, w, h, off, scansize);
      }

      this.sendRegion(x, y, w, h, src, off, scansize);
      this.copyPixels(x, y, w, h, src, off, scansize);
   }

   public void copyPixels(int x, int y, int w, int h, int[] src, int off, int scansize) throws ImageStateException {
      try {
         for(int row = 0; row < h; ++row) {
            System.arraycopy(src, off + row * scansize, this.pixels, x + (y + row) * this.getWidth(), w);
         }

      } catch (RuntimeException e) {
         throw new ImageStateException(e.toString());
      }
   }

   // Rewrites the region in place from the source color model to default RGB.
   public void convertPixels(int[] src, int w, int h, int off, int scansize) {
      // rowSkip jumps from the end of one row to the start of the next. For example, w 3, scansize
      // 5 and off 0 convert indices 0 to 2, then 5 to 7.
      int rowSkip = scansize - w;

      for(int row = 0; row < h; ++row) {
         for(int col = 0; col < w; ++col) {
            src[off] = this.sourceColorModel.getRGB(src[off]);
            ++off;
         }

         off += rowSkip;
      }

   }
}
