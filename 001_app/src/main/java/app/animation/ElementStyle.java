package app.animation;

import java.awt.Color;
import java.util.Observable;

/**
 * Maintains a color table for elements together with darker and lighter
 * derived tables.
 */
public final class ElementStyle extends Observable {

	/**
	 * Supplies background, black, highlight and mixFactor, and receives changes to slots 22 to 24.
	 */
	private Theme owner;

	/** Current active colors. */
	public Color[] colors;
	/** Colors mixed with black (70% of the original color). */
	public Color[] darkColors;
	/** Colors mixed with white (50% of the original color). */
	public Color[] lightColors;

	/**
	   Creates the color table along with the derived dark and light tables.
	*/

	public ElementStyle(Color[] pal, Theme owner) {
		this.owner = owner;
		// 25 slots: 0 to 21 from the palette, 22 highlight, 23 black, 24 background. The dark and
		// light tables are filled only for 0 to 21; their slots 22 to 24 stay null.
		colors = new Color[25];
		darkColors = new Color[25];
		lightColors = new Color[25];
		for (int i = 0; i < 22; i++) {
			colors[i] = pal[i];
			// Example: red (255,0,0) keeps 70% and gives (178,0,0). Mixed half with white it gives
			// (255,127,127).
			darkColors[i] = ColorUtil.blendRgbPlain(pal[i], Color.black, 0.7);
			lightColors[i] = ColorUtil.blendRgbPlain(pal[i], Color.white, 0.5);
		}
		applyFixedColors();
	}

	/**
	 * Re-applies the theme's background, black and highlight colors.
	 */
	public void refresh() {
		for (int i = 0; i < 22; i++) {
		}
		// Only the fixed slots 22 to 24 are re-read from the owner. darkColors and lightColors
		// keep their constructor values.
		applyFixedColors();
	}

	private void applyFixedColors() {
		colors[24] = owner.background;
		colors[23] = owner.black;
		colors[22] = owner.highlight;
	}

	/**
	 * Sets one theme color to the specified color.
	 * @param index Element index.
	 * @param color The new color.
	 */
	public void setColor(int index, Color color) {
		// Slots 22 to 24 go through the owner so every style shares them, and its fireChange
		// refreshes all styles. Other slots notify only when the color actually differs. The index
		// must lie in 0..24.
		if (index == 24) {
			owner.setBackground(color);
		} else if (index == 22) {
			owner.setHighlight(color);
		} else if (index == 23) {
			owner.setBlack(color);
		} else if (!colors[index].equals(color)) {
			colors[index] = color;
			owner.fireChange("COLORTABLE");
		}
	}

	/** Gets the color with this index. */
	public Color getColor(int index) {
		return colors[index];
	}

	/**
	 * Returns a color at the given gray level for the element index.
	 * @param index Element index.
	 * @param gray Gray level (0..9).
	 */
	public Color getColorAt(int index, int gray) {
		// Gray 0 gives the background and 9 the full color. Shades below mixFactor are raised to
		// it.
		return ColorUtil.blendClamped(colors[index], owner.background, gray / (float)9, owner.mixFactor);
	}

	/**
	 * Returns a dark color at the given gray level for the element index.
	 * @param index Element index.
	 * @param gray Gray level (0..9).
	 */
	public Color getDarkColorAt(int index, int gray) {
		return ColorUtil.blendClamped(darkColors[index], owner.background, gray / (float)9, owner.mixFactor);
	}

	/**
	 * Returns a light color at the given gray level for the element index.
	 * @param index Element index.
	 * @param gray Gray level (0..9).
	 */
	public Color getLightColorAt(int index, int gray) {
		return ColorUtil.blendClamped(lightColors[index], owner.background, gray / (float)9, owner.mixFactor);

	}
} // class ElementStyle
