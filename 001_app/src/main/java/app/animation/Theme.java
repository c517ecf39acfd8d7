package app.animation;

import de.telnetec.Cindy;

import java.awt.Color;
import java.util.Observable;

import org.apache.log4j.Category;

/**
 * Observers receive a message naming what changed: "MIXFACTOR", "BACKGROUND", "HIGHLIGHT", "BLACK"
 * or "COLORTABLE".
 */
public class Theme extends Observable {

	public static Category logger = Category.getInstance("ColorSpace");

	/** Minimum shade used when blending colors toward the background. */
	public double mixFactor = 0.0;

	public ElementStyle pointColors;
	public ElementStyle lineColors;
	public ElementStyle conicColors;
	public ElementStyle textColors;
	public ElementStyle fillColors;

	/** Current background color. */
	public Color background =
		Cindy.getPreferences().getColor(
			"cinderella.defaults.background",
			new Color(168, 176, 192));


	/** Current black color. */
	public Color black =
		Cindy.getPreferences().getColor("cinderella.defaults.black", Color.black);

	public Color highlight =
		Cindy.getPreferences().getColor(
			"cinderella.defaults.highlight",
			Color.white);

	/**
	 * Sixteen slots mapped onto themselves, 0 through 15.
	 */
	public static final int[]
		identityIndices =
		{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };
	/**
	 * Sixteen slots drawn from the 22-entry palette: 0 to 8, then 15 to 21, skipping 9 to 14.
	 */
	public static final int[]
		paletteIndices =
		{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 15, 16, 17, 18, 19, 20, 21 };

	/** The 22-color default palette passed to every element style. */
	public final static
		Color[]
		palette =
			{
				Cindy.getPreferences().getColor("cinderella.color.bright.1", Color.white),
				Cindy.getPreferences().getColor("cinderella.color.bright.2", Color.black),
				Cindy.getPreferences().getColor("cinderella.color.bright.3", Color.red),
				Cindy.getPreferences().getColor("cinderella.color.bright.4", Color.blue),
				Cindy.getPreferences().getColor("cinderella.color.bright.5", Color.green),
				Cindy.getPreferences().getColor("cinderella.color.bright.6", Color.yellow),
				Cindy.getPreferences().getColor("cinderella.color.bright.7", Color.pink),
				Cindy.getPreferences().getColor("cinderella.color.bright.8", Color.cyan),
				Cindy.getPreferences().getColor("cinderella.color.bright.9", Color.orange),
				Cindy.getPreferences().getColor("cinderella.color.bright.10", new Color(25, 158, 78)),
				Cindy.getPreferences().getColor("cinderella.color.bright.11", new Color(183, 85, 0)),
				Cindy.getPreferences().getColor("cinderella.color.bright.12", new Color(119, 0, 183)),
				Cindy.getPreferences().getColor("cinderella.color.bright.13", new Color(255, 127, 0)),
				Cindy.getPreferences().getColor("cinderella.color.bright.14", new Color(3, 167, 188)),
				Cindy.getPreferences().getColor("cinderella.color.bright.15", new Color(193, 0, 0)),
				Cindy.getPreferences().getColor("cinderella.color.bright.16", Color.gray),

				Cindy.getPreferences().getColor(
					"cinderella.color.pastell.17",
					new Color(255, 74, 74)),
				Cindy.getPreferences().getColor(
					"cinderella.color.pastell.18",
					new Color(250, 255, 158)),
				Cindy.getPreferences().getColor(
					"cinderella.color.pastell.19",
					new Color(182, 255, 170)),
				Cindy.getPreferences().getColor(
					"cinderella.color.pastell.20",
					new Color(130, 242, 255)),
				Cindy.getPreferences().getColor(
					"cinderella.color.pastell.21",
					new Color(212, 163, 255)),
				Cindy.getPreferences().getColor(
					"cinderella.color.pastell.22",
					new Color(255, 189, 119)) };

	/**
	 * Field initializers for background, black and highlight run before this body, so each
	 * ElementStyle finds them set when it fills its fixed slots. All five styles start from the
	 * same palette array.
	 */
	public Theme() {
		pointColors = new ElementStyle(palette, this);
		lineColors = new ElementStyle(palette, this);
		conicColors = new ElementStyle(palette, this);
		textColors = new ElementStyle(palette, this);
		fillColors = new ElementStyle(palette, this);
	}

	/**
	 * Sets the mix factor and notifies observers.
	 * @param mixFactor The new mix factor.
	 */
	public void setMixFactor(double mixFactor) {
		// Acts as the lower bound on shade in the blend ramps. For example, 0.3 lifts levels 0 to
		// 2 (shades 0, 0.11 and 0.22) up to 0.3.
		this.mixFactor = mixFactor;
		fireChange("MIXFACTOR");
	}

	/**
	 * Logs a change, refreshes the color tables, and notifies observers.
	 * @param message Observer message/notification string.
	 */
	public void fireChange(String message) {
		logger.debug(message);
		// Tables are refreshed before notifying, so observers already read the new fixed colors.
		refreshTables();
		// Without setChanged, Observable.notifyObservers does nothing.
		setChanged();
		notifyObservers(message);
	}

	/** Refreshes the color tables of the point, line, text, conic and fill styles. */
	public void refreshTables() {
		lineColors.refresh();
		pointColors.refresh();
		textColors.refresh();
		conicColors.refresh();
		fillColors.refresh();
	}

	/**
	 * Sets the background color.
	 * @param bg The new background color.
	 */
	public void setBackground(Color bg) {
		background = bg;
		fireChange("BACKGROUND");
	}

	/**
	 * Sets the highlight color.
	 * @param highlight The new highlight color.
	 */
	public void setHighlight(Color highlight) {
		this.highlight = highlight;
		fireChange("HIGHLIGHT");
	}

	/**
	 * Sets the black color.
	 * @param black The new black color.
	 */
	public void setBlack(Color black) {
		this.black = black;
		fireChange("BLACK");
	}

	/**
	 * Returns the current background color.
	 * @return Background color.
	 */
	public Color getBackground() {
		return background;
	}

	/**
	 * Returns a gray ramp from black to background.
	 * @param level Gray index (0..9).
	 * @return Mixed color.
	 */
	public Color blackToBackground(int level) {
		// Shade is level/9 and weights black. Level 0 gives background, level 9 gives black, and
		// level 3 is about a third black. Shades below mixFactor are raised to it. With
		// transparency on, black is returned with an alpha instead of being mixed.
		return ColorUtil.blendClamped(black, background, level / (float) 9, mixFactor);
	}

	/** Returns the current black color. */
	public Color getBlack() {
		return black;
	}

	/** Returns the current highlight color. */
	public Color getHighlight() {
		return highlight;
	}

	/**
	 * Returns a hard-clamped black-to-background color.
	 * @param level Gray index (0..9).
	 * @return Mixed color.
	 */
	public Color blackToBackgroundClamped(int level) {
		// Uses blendRgb, so the result is always an opaque mix whatever the transparency setting.
		return ColorUtil.blendClampedHard(black, background, level / (float) 9, mixFactor);
	}

	/** Returns a highlight-to-background ramp at the given level. */
	public Color highlightToBackground(int level) {
		// Same ramp as blackToBackground, with highlight as the foreground.
		return ColorUtil.blendClamped(
			highlight,
			background,
			level / (float) 9,
			mixFactor);
	}
	// The names the views read the colours under.
	public Color getColor(int level) { return blackToBackground(level); }
	public Color color(int level) { return blackToBackground(level); }
	public Color colorAt(int level) { return blackToBackground(level); }
	public Color getLineColor(int level) { return blackToBackgroundClamped(level); }
	public Color getHighlightColor() { return getHighlight(); }
	public Color getTextColor() { return getBlack(); }
	public Color foreground() { return getBlack(); }
	public Color selectedForeground() { return getBlack(); }
	public Color background() { return getBackground(); }
	public Color getFadeColor() { return getBackground(); }
	public Color selectedBackground(int level) { return highlightToBackground(level); }
	public void setDimming(double mixFactor) { setMixFactor(mixFactor); }
}
