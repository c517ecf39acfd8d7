/*
 * Text-view row label that draws a dot sized from the point element's point size, filled with the
 * current colour and outlined with the base colour.
 */
package app.animation;

import de.telnetec.geometry.PGFlat;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.TextPort;

import java.awt.Color;
import java.awt.Graphics;

public class FilledDotLabel extends LabelTextBase {
    public int dotX;

    public int dotY;

    public int dotSize;


    public void update() {
        super.update();
        dotSize = ((PGFlat) element).appearance.pointSize;
        // The size is capped at 5 as a radius and then doubled to a diameter; for example, point
        // size 8 gives radius 5 and a 10-pixel dot from x 5 to 15, centred on the offset of 10.
        dotSize = (dotSize > 5) ? 5 : dotSize;
        dotX = textOffset - dotSize;
        dotY = rowY - dotSize - TextPort.ascent / 2;
        dotSize *= 2;
    }


    public Color getHighlightColor() {
        Appearance ap = getAppearance();
        return element.getStrokeColorFor(((ViewPort)view).pointStyle, ap);
    }


    public void paint(Graphics g) {
        super.paint(g);

        g.setColor(getColor());
        g.fillOval(dotX + columnX, dotY + baseline, dotSize, dotSize);

        g.setColor(getBaseColor());
        g.drawOval(dotX + columnX, dotY + baseline, dotSize, dotSize);
    }

}
