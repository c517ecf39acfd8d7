/*
 * Draws a small ruler icon beside the inherited label text; update positions it from base layout,
 * and paint draws it in the theme text colour.
 */
package app.animation;

import de.telnetec.ports.TextPort;

import java.awt.Graphics;

public class RulerTool extends LabelTextBase {

   public  int rulerX;
   public  int rulerY;

   

  public void update() {

    super.update();

    // 6 pixels left of textOffset, half a TextPort line above rowY.
    rulerX = super.textOffset - 6;
    rulerY = super.rowY - TextPort.lineHeight / 2;


  }

  public void paint(Graphics g) {
    super.paint(g);

    g.setColor(((ViewPort) view).theme.getTextColor());
    // A 12-pixel baseline with 2-pixel end ticks and 1-pixel ticks at 3, 6 and 9.
    g.drawLine(rulerX + columnX, rulerY + baseline, rulerX + columnX + 12, rulerY + baseline);
    g.drawLine(rulerX + columnX, rulerY + baseline - 2, rulerX + columnX, rulerY + baseline + 2);
    g.drawLine(rulerX + columnX + 12, rulerY + baseline - 2, rulerX + columnX + 12, rulerY + baseline + 2);
    g.drawLine(rulerX + columnX + 3, rulerY + baseline - 1, rulerX + columnX + 3, rulerY + baseline + 1);
    g.drawLine(rulerX + columnX + 6, rulerY + baseline - 1, rulerX + columnX + 6, rulerY + baseline + 1);
    g.drawLine(rulerX + columnX + 9, rulerY + baseline - 1, rulerX + columnX + 9, rulerY + baseline + 1);
  }

}
