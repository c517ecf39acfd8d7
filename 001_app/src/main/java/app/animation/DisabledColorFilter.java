/*
 * Image filter that flattens each pixel onto a fixed colour given at construction. Pixels with
 * alpha below 64 are replaced by the packed colour. Fully opaque pixels are copied with alpha 255.
 * Translucent ones are blended with the colour by their alpha. Output goes on in the default RGB
 * model.
 */
package app.animation;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;

final public class DisabledColorFilter extends ImageFilter {
  private final int red, green, blue, rgb;
  private static final ColorModel defaultModel = ColorModel.getRGBdefault();

  public DisabledColorFilter(Color col) {
    red = col.getRed();
    green = col.getGreen();
    blue = col.getBlue();
    // The colour is packed as red, green and blue bytes with the alpha byte left at zero.
    rgb = 0 | red << 16 | green << 8 | blue;
  }

  public void setPixels(int x, int y, int width, int height,
      ColorModel model, int[] pixels, int off, int scansize) {

    // Output is packed tightly at width entries per row, independent of the source scansize.
    int[] rgbPixels = new int[width * height];

    int rgbBase = off;
    int i = 0;
    for (int yp = 0; yp < height; yp++) {
      for (int xp = 0; xp < width; xp++) {
        int rgb = pixels[rgbBase++];
        int a = model.getAlpha(rgb);
        int r = model.getRed(rgb);
        int g = model.getGreen(rgb);
        int b = model.getBlue(rgb);

        if (a < 64) { // mostly transparent source -> background color
          rgbPixels[i++] = this.rgb;
        } else if (a == 255) { // source fully opaque
          rgbPixels[i++] = (0xFF << 24) | (r << 16) | (g << 8) | b;
        } else { // translucent source
          // Linear blend weighted by alpha. For example, a 128, r 200 and red 100 gives (128*200 +
          // 127*100)/255 = 150.
          r = (a * r + (255 - a) * red) / 255;
          g = (a * g + (255 - a) * green) / 255;
          b = (a * b + (255 - a) * blue) / 255;
          rgbPixels[i++] = (0xFF << 24) | (r << 16) | (g << 8) | b;
        }

      }

      // Skips the rest of the source row. For example, scansize 10 with width 8 skips 2 entries.
      rgbBase += scansize - width;
    }
    // Offset 0 and scansize width match the tight rgbPixels layout.
    super.setPixels(x, y, width, height, defaultModel, rgbPixels, 0, width);
  }
}
