/*
 * Holds fonts read from the preferences under fixed keys, along with the FontMetrics for all of
 * them except tiny2Font, and the ascent and descent of the text and label fonts. Every field stays
 * null or zero until load runs; FontSet calls load from its constructor. Metrics come from the
 * default AWT Toolkit, one lookup per font.
 */
package app.animation;

import de.telnetec.Cindy;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

/**
 * A FontCache holds the fonts configured in the preferences
 * together with some of their metrics.
 */
public class FontCache {
    public Font textFont;
    public FontMetrics textMetrics; 
    public int textAscent, textDescent;
    
    public Font labelFont;
    public FontMetrics labelMetrics;
    public int labelAscent, labelDescent;

    public Font tinyFont, tiny2Font;
    public FontMetrics tinyMetrics;

    public Font inspectorFont;
    public FontMetrics inspectorMetrics; 
    public Font inspectorBoldFont;
    public FontMetrics inspectorBoldMetrics; 
    
    public FontCache() {
    }
 
    /**
     * Overwrites every field in one pass; each group fetches its font first because the metrics
     * and the ascent and descent are derived from that font.
     */
    public void load() {
        textFont = Cindy.getPreferences().getFont("cinderella.text.font");
        textMetrics = Toolkit.getDefaultToolkit().getFontMetrics(textFont);
        textAscent = textMetrics.getAscent();
        textDescent = textMetrics.getDescent();

        labelFont = Cindy.getPreferences().getFont("cinderella.label.font");
        labelMetrics = Toolkit.getDefaultToolkit().getFontMetrics(labelFont);
        labelAscent = labelMetrics.getAscent();
        labelDescent = labelMetrics.getDescent();

        tinyFont = Cindy.getPreferences().getFont("cinderella.tiny.font");
        tinyMetrics = Toolkit.getDefaultToolkit().getFontMetrics(tinyFont);
        // tiny2Font gets no metrics of its own; tinyMetrics measures tinyFont only.
        tiny2Font = Cindy.getPreferences().getFont("cinderella.tiny2.font");

        inspectorFont = Cindy.getPreferences().getFont("cinderella.inspector.font");
        inspectorMetrics = Toolkit.getDefaultToolkit().getFontMetrics(inspectorFont);
        inspectorBoldFont = Cindy.getPreferences().getFont("cinderella.inspectorbold.font");
        inspectorBoldMetrics = Toolkit.getDefaultToolkit().getFontMetrics(inspectorBoldFont);
    }
}
