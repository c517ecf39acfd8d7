/*
 * Text-view row label that draws a small polygon marker whose shape depends on the element's
 * vertex count. update fills the shape points relative to the row, and paint shifts them by the
 * scroll offsets into separate arrays before filling and outlining.
 */
package app.animation;

import de.telnetec.ports.Appearance;
import de.telnetec.ports.TextPort;

import java.awt.Color;
import java.awt.Graphics;

public class PolygonLabel extends LabelTextBase {
  private int xs[] = new int[] {
    0, 0, 0, 0, 0, 0, 0
  };
  private int ys[] = new int[] {
    0, 0, 0, 0, 0, 0, 0
  };
  private int xsOut[] = new int[] {
    0, 0, 0, 0, 0, 0, 0
  };
  private int ysOut[] = new int[] {
    0, 0, 0, 0, 0, 0, 0
  };
  private int dl;


    public void update() {
        super.update();
        // dl is the vertex count plus one, and paint draws dl - 1 points: 3 vertices give dl 4 and
        // a triangle, and 4 give a 12-pixel square. More vertices are shown as a pentagon, with dl
        // capped at 6.
        dl = ((AngleMarkElement) element).vertices.size() + 1;

        if (dl == 3) {
            xs[0] = textOffset;
            ys[0] = rowY + 6 - TextPort.ascent / 2;
            xs[1] = textOffset;
            ys[1] = rowY - 6 - TextPort.ascent / 2;
            xs[2] = textOffset;
            ys[2] = rowY + 6 - TextPort.ascent / 2;
        }

        if (dl == 4) {
            xs[0] = textOffset - 6;
            ys[0] = rowY + 6 - TextPort.ascent / 2;
            xs[1] = textOffset;
            ys[1] = rowY - 6 - TextPort.ascent / 2;
            xs[2] = textOffset + 6;
            ys[2] = rowY + 6 - TextPort.ascent / 2;
            xs[3] = textOffset - 6;
            ys[3] = rowY + 6 - TextPort.ascent / 2;
        }

        if (dl == 5) {
            // The square's lower-left corner is at (textOffset-6, rowY+6-ascent/2); with the
            // offset of 10 it spans x 4 to 16, and the fifth point repeats the first.
            xs[0] = textOffset - 6;
            ys[0] = rowY + 6 - TextPort.ascent / 2;
            xs[1] = xs[0] + 12;
            ys[1] = ys[0];
            xs[2] = xs[0] + 12;
            ys[2] = ys[0] - 12;
            xs[3] = xs[0];
            ys[3] = ys[0] - 12;
            xs[4] = xs[0];
            ys[4] = ys[0];
        }

        if (dl > 5) {
            xs[0] = textOffset - 4;
            ys[0] = rowY + 6 - TextPort.ascent / 2;
            xs[1] = xs[0] - 2;
            ys[1] = ys[0] - 7;
            xs[2] = xs[0] + 4;
            ys[2] = ys[0] - 12;
            xs[3] = xs[0] + 10;
            ys[3] = ys[0] - 7;
            xs[4] = xs[0] + 8;
            ys[4] = ys[0];
            xs[5] = xs[0];
            ys[5] = ys[0];

            // The cap keeps the paint loop within the seven-entry arrays.
            dl = 6;
        }
    }


    public Color getHighlightColor() {
        Appearance ap = getAppearance();
        return element.getStrokeColorFor(((ViewPort)view).polygonStyle, ap);
    }


    public void paint(Graphics g) {
        super.paint(g);

        for (int i = 0; i < dl; i++) {
            xsOut[i] = xs[i] + columnX;
            ysOut[i] = ys[i] + baseline;
        }

        g.setColor(getColor());
        g.fillPolygon(xsOut, ysOut, dl - 1);
        g.setColor(getBaseColor());
        g.drawPolygon(xsOut, ysOut, dl - 1);
    }
}
