/*
 * Mixes a foreground color into a background color in one of two ways: an opaque blend of each
 * channel, or, when GlobalOptions.transparency is set, the foreground color carrying an alpha
 * value. Most of the blend methods end in rgbColor or rgbColorAlpha, which cache their results in
 * two tables. Both of those methods write the shared cacheKey before each lookup.
 */
package app.animation;

import java.awt.Color;
import java.util.Hashtable;

/**
 * Utility routines for colors.
 * Please try to keep the static methods and delegate with
 * a nice named method to them.
 */
public final class ColorUtil {


	/** Cache of opaque colors. */
	public static final Hashtable rgbCache = new Hashtable();
	/** Cache of colors with a shade. */
	public static final Hashtable blendCache = new Hashtable();
	/** Shared lookup key for both caches. */
	public static final IntValue cacheKey = new IntValue(0);

	public static Color toneColor(Color front, Color bg) {
		if (GlobalOptions.transparency) {
			// With transparency on, the shade is the front color's opacity, so the result is still
			// an opaque mix with bg.
			return blendRgb(front, bg, GraphicsUtil.opacity(front));
		} else {
			return front;
		}
	}

	public static Color blendColor(Color front, Color bg, double shade) {
		// With transparency, bg is ignored and shade becomes the alpha of front's channels.
		// Otherwise each channel is (1-shade)*bg+shade*front, truncated. For example, bg red 200,
		// front red 40 and shade 0.25 give 150+10=160. This method never uses the caches.
		if (GlobalOptions.transparency) {
			return new Color(
				front.getRed() / (float)255,
				front.getGreen() / (float)255,
				front.getBlue() / (float)255,
				(float)shade);
		} else {
			return new Color(
				(int) ((1 - shade) * bg.getRed() + shade * front.getRed()),
				(int) ((1 - shade) * bg.getGreen() + shade * front.getGreen()),
				(int) ((1 - shade) * bg.getBlue() + shade * front.getBlue()));
		}
	}

	public static Color blendClamped(
		Color front,
		Color bg,
		double shade,
		double cutoff) {
		// The shade is raised to at least cutoff. With cutoff 0.2, a shade of 0.1 blends at 0.2,
		// while 0.5 stays 0.5.
		if ( shade < cutoff ) {
			return blendScaled(front, bg, cutoff);
		} else {
			return blendScaled(front, bg, shade);
		}
	}

	public static Color blendClampedHard(
			Color front,
			Color bg,
			double shade,
			double cutoff) {
			// Same floor as blendClamped, but through blendRgb, so the result is opaque whatever
			// the transparency setting.
			if ( shade < cutoff ) {
				return blendRgb(front, bg, cutoff);
			} else {
				return blendRgb(front, bg, shade);
			}
	}

	/**
	 * Blends a foreground color and a background color according to the
	 * current transparency setting.
	 */
	public static Color blendScaled(Color front, Color bg, double shade) {
		if (GlobalOptions.transparency) {
			// The requested shade is multiplied by the front color's opacity before it becomes the
			// alpha.
			shade *= GraphicsUtil.opacity(front);
			return ColorUtil.rgbColorAlpha(
				front.getRed(),
				front.getGreen(),
				front.getBlue(),
				(float)shade);
		} else {
			return ColorUtil.rgbColor(
				(int) ((1 - shade) * bg.getRed() + shade * front.getRed()),
				(int) ((1 - shade) * bg.getGreen() + shade * front.getGreen()),
				(int) ((1 - shade) * bg.getBlue() + shade * front.getBlue()));
		}
	}

	/**
	Blends two colors by an absolute shade, regardless of the transparency setting.
	*/
	public static Color blendRgb(Color front, Color bg, double shade) {
		return rgbColor(
			(int) ((1 - shade) * bg.getRed() + shade * front.getRed()),
			(int) ((1 - shade) * bg.getGreen() + shade * front.getGreen()),
			(int) ((1 - shade) * bg.getBlue() + shade * front.getBlue()));
	}

	public static Color blendScaledRgb(Color front, Color bg, double shade) {
		if (GlobalOptions.transparency) {
			// The shade is scaled by the front opacity, but the mix into bg stays opaque.
			double d = shade * GraphicsUtil.opacity(front);
			return ColorUtil.rgbColor(
				(int) ((1 - d) * bg.getRed() + d * front.getRed()),
				(int) ((1 - d) * bg.getGreen() + d * front.getGreen()),
				(int) ((1 - d) * bg.getBlue() + d * front.getBlue()));
		} else {
			return ColorUtil.rgbColor(
				(int) ((1 - shade) * bg.getRed() + shade * front.getRed()),
				(int) ((1 - shade) * bg.getGreen() + shade * front.getGreen()),
				(int) ((1 - shade) * bg.getBlue() + shade * front.getBlue()));
		}
	}

	public static Color rgbColor(int r, int g, int b) {
		// The channels are packed in base 256, multiplied by 100, and 99 is added. For example,
		// r=1, g=2, b=3 gives (1+256*770)*100+99 = 19712199.
		cacheKey.value = (r + 256 * (g + 256 * b)) * 100 + 99;
		Color result = (Color) ColorUtil.rgbCache.get(cacheKey);
		if (result == null) {
			result = new Color(r, g, b);
			ColorUtil.rgbCache.put(cacheKey,result);
		}
		return result;
	}

	public static Color rgbColorAlpha(int r, int g, int b, double a) {
		// The last two decimal digits hold the alpha scaled to 0..99. Alphas such as 0.50 and
		// 0.505 both truncate to 49 and share one entry.
		cacheKey.value =
			(int) (a * 99) + 100 * (r + 256 * (g + 256 * b));
		Color result = (Color) ColorUtil.blendCache.get(cacheKey);
		if (result == null) {
			// Mixing the color with itself leaves its channels when transparency is off. With
			// transparency on, blendColor attaches a as alpha.
			result = ColorUtil.blendColor(new Color(r, g, b), new Color(r, g, b), a);
			ColorUtil.blendCache.put(cacheKey,result);
		}
		return result;
	}

	/** Returns a fully saturated color of the given hue. */
	public static Color hueColor( double hue, double a ) {
    // HSBtoRGB returns packed 0xAARRGGBB at full saturation and brightness. The shifts below
    // extract red, green and blue.
    int col = Color.HSBtoRGB( (float) hue , 1.0f, 1.0f );

    return rgbColorAlpha( (col >> 16) & 0xFF, (col >> 8) & 0xFF, (col >> 0) & 0xFF, a);
	}

	/** same as blendRgb but without color caching */
	public static Color blendRgbPlain( Color front, Color bg, double shade ) {
		// Always allocates a new Color and leaves both caches untouched.
		return new Color(
			(int) ((1 - shade) * bg.getRed() + shade * front.getRed()),
			(int) ((1 - shade) * bg.getGreen() + shade * front.getGreen()),
			(int) ((1 - shade) * bg.getBlue() + shade * front.getBlue()));
	}

}
