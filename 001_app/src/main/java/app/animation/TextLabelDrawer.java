/*
 * Draws a text element's string at a screen position mapped from its floating transform, and
 * exports it to PostScript as a black label. update caches the integer draw position and the
 * string's width from the label font metrics, and hitTest relies on that width, so update must run
 * before hit tests give meaningful results.
 */
package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGText;

import java.awt.Graphics;

/**
 * View representation of text elements.
 * 
 * <p>Displays the text of a text element at its
 * position on the screen.
 */
public class TextLabelDrawer extends PortBase {
  
  public TextLabelDrawer(PGElement el, ViewPort v){
    super(el, v);
    attach(el, v);
  }
  
  /**
   * Maps the text's floating transform into offset, the anchor used for drawing, export and hit
   * testing.
   */
  public ViewPortElement attach(PGElement el, ViewPort v){
    super.attach(el, v);
    v.hitTestAt(((PGText)super.element).floatingTransform,super.offset);
    return this;
  }
  
  private int x, y;
  
  public void update() {
    super.update();
    x=(int)super.offset.getX();
    y=(int)super.offset.getY();
    
    // The width is measured with the label font metrics, while paint draws with textFont.
    labelwidth=super.element.cindy.document.fonts.labelMetrics.stringWidth(((PGText)super.element).text);
  }
  
  public void paint(Graphics g) {
    PGText tex=(PGText)super.element;
    g.setFont(tex.cindy.document.fonts.textFont);
    if (tex.isSelected()) {
      g.setColor(getBackgroundColor());
    } else {
      g.setColor(getBaseColor());
    } 
    g.drawString(tex.text, this.x,y);
    // Restores the label font after drawing the text.
    g.setFont(tex.cindy.document.fonts.labelFont);
  }

    public void writePostScript() {
        if (!isActiveAtTime()) {
            return;
        }
        PGText tex = (PGText) super.element;
        double visibility = tex.appearance.visibility / 9.0;
        String color = "black";

        PostScriptWriter.writeRgbAlpha(color, visibility);
        PostScriptWriter.writeLabel(super.offset.getX(), super.offset.getY(), tex.text, 0, 0);
    }

    private int labelwidth;

    public boolean hitTest(int xPos, int yPos, boolean refers) {
        int width = labelwidth;
        int halfKappa = 3;
        // Accepts points from the anchor rightwards up to width+3 px, and vertically up to
        // ascent+3 above and descent+3 below the baseline. Example: width 40 and anchor x 100
        // accept x=120 but reject x=95, since (95-100)*40 < 0.
        if (Math.abs(xPos - super.offset.getX()) < Math.abs(width + halfKappa)
                && (xPos - super.offset.getX()) * width >= 0 && ((yPos - super.offset.getY() - halfKappa) < super.element.cindy.document.fonts.textDescent) && ((super.offset.getY() - yPos - halfKappa) < super.element.cindy.document.fonts.textAscent)) {
            return true;
        }
        return false;
    }

  public boolean hit(int xPos, int yPos) {
    boolean t=hitTest(xPos, yPos,true);
    return t;
  }
  
  public int getHeight() {
   return super.element.cindy.document.fonts.textAscent+super.element.cindy.document.fonts.textDescent;
  }
  
  public int getWidth() {
    return labelwidth;
  }
  
  public void centerHandle() {
    // Moves the anchor down by the font ascent.
    super.offset.translateBy(0.0,super.element.cindy.document.fonts.textAscent);
  }
}
