/*
 * Draws a wedge icon beside the inherited label text; update positions it from base layout, and
 * paint draws it after the base.
 */
package app.animation;

import de.telnetec.ports.TextPort;

import java.awt.Graphics;

public class AngleHandle extends LabelTextBase {

   public  int iconX;
   public  int iconY;

   

  public void update() {

    super.update();

    // 5 pixels left of textOffset, half a TextPort line above rowY.
    iconX = super.textOffset - 5;
    iconY = super.rowY - TextPort.lineHeight / 2;


  }

  public void paint(Graphics g) {
    super.paint(g);
    g.setColor(getColor());
    // A 16x16 box offset by 8 centres arcs of radius 8 on the icon point.
    g.fillArc(iconX + columnX - 8, iconY + baseline - 8, 16, 16, 0, 30);
    g.fillArc(iconX + columnX - 8, iconY + baseline - 8, 16, 16, 0, -30);
    g.setColor(((ViewPort) view).theme.getBlack());
    g.drawLine(iconX + columnX, iconY + baseline, iconX + columnX + 10, iconY + baseline + 4);
    g.drawLine(iconX + columnX, iconY + baseline, iconX + columnX + 10, iconY + baseline - 4);
    g.setColor(getColor());
    g.drawArc(iconX + columnX - 8, iconY + baseline - 8, 16, 16, 0, 50);
    g.drawArc(iconX + columnX - 8, iconY + baseline - 8, 16, 16, 0, -50);
  }

}
