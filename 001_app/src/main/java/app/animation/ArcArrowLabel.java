/*
 * Text-view row label that draws an arrow tip with two short arcs near the start of the row,
 * placed from the row metrics the base label computes.
 */
package app.animation;

import de.telnetec.ports.TextPort;

import java.awt.Graphics;

/**
 * Label that draws an arc with arrow lines.
 *
 */
public class ArcArrowLabel extends LabelTextBase {
  public int arrowX;
  public int arrowY;
  
  public void update() {
    super.update();
    // With the base offset of 10, the tip sits 5 pixels in and is vertically centred on the text;
    // paint adds the scroll offsets.
    arrowX = textOffset-5;
    arrowY = rowY-TextPort.ascent/2;
  }

  public void paint(Graphics g) {
    super.paint(g);

    g.setColor(((ViewPort)view).theme.foreground());
    g.drawLine(arrowX+columnX, arrowY+baseline,         arrowX+columnX+10, arrowY+baseline+4);
    g.drawLine(arrowX+columnX, arrowY+baseline,         arrowX+columnX+10, arrowY+baseline-4);
    g.drawArc(arrowX+columnX-8, arrowY+baseline-8, 16, 16, 0, 50);
    g.drawArc(arrowX+columnX-8, arrowY+baseline-8, 16, 16, 0, -50);
  }

}
