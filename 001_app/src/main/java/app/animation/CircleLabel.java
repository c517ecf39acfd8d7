/*
 * Text-view row label that draws a small oval marker for a conic element. update sizes the oval
 * from the conic's kind, and paint draws it at the scrolled position, thickening it according to
 * the element's line size.
 */
package app.animation;

import de.telnetec.geometry.PGConic;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.TextPort;

import java.awt.Color;
import java.awt.Graphics;

public class CircleLabel extends LabelTextBase {
    public int left;

    public int top;
    public int width;
    public int height;


    public void update() {

        super.update();

        PGConic c = (PGConic)element;
        
        // Both boxes are centred on (textOffset, rowY - ascent/2): here a 12x12 circle, spanning x
        // 4 to 16 with the offset of 10, and in the other branch a 14x10 oval.
        if (c.isEuclidean || c.isHyperbolic || c.isElliptic) {
            left = textOffset - 6;
            top = rowY - TextPort.ascent / 2 - 6;
            width = 12;
            height = 12;
        } else {
            left = textOffset - 7;
            top = rowY - TextPort.ascent / 2 - 5;
            width = 14;
            height = 10;
        }
    }


    public Color getHighlightColor() {
        Appearance ap = getAppearance();
        return element.getStrokeColorFor(((ViewPort)view).lineStyle, ap);
    }


    public void paint(Graphics g) {
        super.paint(g);

        g.setColor(getColor());
        g.drawOval(left + columnX, top + baseline, width, height);

        int lineSize = element.appearance.lineSize;

        // Line size 2 fills a disc one pixel larger all round, then fills a disc one pixel smaller
        // in the background colour, leaving a ring about two pixels thick. Size 3 does the same
        // with two-pixel margins, and other sizes keep the single outline.
        if (lineSize == 2) {
            g.drawOval(left - 1 + columnX, top - 1 + baseline, width + 2, height + 2);
            g.fillOval(left - 1 + columnX, top - 1 + baseline, width + 2, height + 2);
            g.setColor(((ViewPort) view).theme.background());
            g.drawOval(left + 1 + columnX, top + 1 + baseline, width - 2, height - 2);
            g.fillOval(left + 1 + columnX, top + 1 + baseline, width - 2, height - 2);
        }

        if (lineSize == 3) {
            g.drawOval(left - 2 + columnX, top - 2 + baseline, width + 4, height + 4);
            g.fillOval(left - 2 + columnX, top - 2 + baseline, width + 4, height + 4);
            g.setColor(((ViewPort) view).theme.background());
            g.drawOval(left + 2 + columnX, top + 2 + baseline, width - 4, height - 4);
            g.fillOval(left + 2 + columnX, top + 2 + baseline, width - 4, height - 4);
        }
    }
}
