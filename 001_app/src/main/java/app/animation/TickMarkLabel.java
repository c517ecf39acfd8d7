/*
 * Text-view row label that draws a short diagonal tick, thickened by extra parallel strokes for
 * larger line sizes of the element.
 */
package app.animation;

import de.telnetec.ports.Appearance;
import de.telnetec.ports.TextPort;

import java.awt.Color;
import java.awt.Graphics;

public class TickMarkLabel extends LabelTextBase {
    public int startX;

    public int startY;

    public int endX;

    public int endY;


    public void update() {
        super.update();
        // The tick rises 12 pixels over 12 to the right, centred on (textOffset, rowY - ascent/2);
        // with the offset of 10 it runs from x 4 to 16.
        startX = textOffset - 6;
        startY = rowY - TextPort.ascent / 2 + 6;
        endX = startX + 12;
        endY = startY - 12;
    }


    public Color getHighlightColor() {
        Appearance ap = getAppearance();
        return element.getStrokeColorFor(((ViewPort) view).lineStyle, ap);
    }


    public void paint(Graphics g) {
        super.paint(g);

        g.setColor(getColor());
        g.drawLine(startX + columnX, startY + baseline, endX
                + columnX, endY + baseline);

        int lineSize = element.appearance.lineSize;

        // Line size 2 adds strokes one pixel above-left and below-right of the main line; size 3
        // or more adds two more strokes at two pixels.
        if (lineSize > 1) {
            g.drawLine(startX + columnX, startY - 1 + baseline, endX
                    - 1 + columnX, endY + baseline);
            g.drawLine(startX + 1 + columnX, startY + baseline, endX
                    + columnX, endY + 1 + baseline);
        }

        if (lineSize > 2) {
            g.drawLine(startX + columnX, startY - 2 + baseline, endX
                    - 2 + columnX, endY + baseline);
            g.drawLine(startX + 2 + columnX, startY + baseline, endX
                    + columnX, endY + 2 + baseline);
        }
    }
}
