/*
 * Draws a point element on screen and as PostScript, and lets the user move its label with the
 * mouse. update turns the element's activity, visibility and label position into screen offsets.
 * drawMarks paints filled discs at primary in clear mode or at secondary otherwise, and
 * paintExtras draws the name and records its width. hitsStrict tests the label box using that
 * recorded width, while hits and hitsWithFlag test a square around the point. onDrag stores the
 * gap between the mouse and the label, and onPress then applies that gap when placing the label.
 */
package app.animation;

import de.telnetec.geometry.PGFlat;
import de.telnetec.ports.Appearance;

import java.awt.Color;
import java.awt.Graphics;

public abstract class PointDisplay extends ViewPortElement {

    public int getPriority() {
        return 2;
    }

    public AffineMatrix position = new AffineMatrix();
    public DoublePoint primary = new DoublePoint();
    public DoublePoint secondary = new DoublePoint();
    
    public int radius;
    /**
     * Derived from radius by updateWidth and used for the inner disc, which is drawn in the toned
     * clear color.
     */
    public int innerRadius;
    /**
     * Set by paintExtras and cleared by drawMarks; hitsStrict reads it, so the label box only has
     * its text width after paintExtras has run.
     */
    public int labelWidth = 0;
    /**
     * Offsets in pixels from primary, set by update; labelX grows to the right, and labelY grows
     * upward because it is subtracted from y.
     */
    public int labelX;
    public int labelY;

    public boolean visible = true;
    public double alpha = 0.0;

    // drag offset between the mouse and the label position
    private int offsetX;
    private int offsetY;

    public void paintExtras(Graphics g) {
        // When highlighted, a leader line joins the point to the label's anchor.
        if (highlighted) {
            g.setColor(((ViewPort)view).theme.getColor(3));
            g.drawLine((int)primary.getX(), (int)primary.getY(), (int)primary.getX() + labelX, (int)primary.getY() - labelY);
        }
        FontSet fs = element.cindy.document;
        // The measured width is kept for hitsStrict.
        labelWidth = FontSet.fonts.labelMetrics.stringWidth(element.name);
        
        g.setColor(getColor());
        g.drawString(element.name, (int)primary.getX() + labelX, (int)primary.getY() - labelY);
    }

    public Color getHighlightColor() {
        Appearance a = getAppearance();
        return element.getColorFor(((ViewPort)view).pointStyle, a);
    }

    public void drawMarks(Graphics draw, boolean clearMode) {
        Color color = getBaseColor();
        Color ccolor = getColor();
        Color selColor = ((ViewPort)view).theme.getHighlight();

        Color clearColor = ColorUtil.toneColor(color, ((ViewPort)view).theme.getBackground());
        Color cclearColor = ColorUtil.toneColor(ccolor, ((ViewPort)view).theme.getBackground());

        labelWidth = 0;
        
        // The selection ring is 2 pixels wider than the point and is drawn first, so the point
        // covers its center.
        if (element.isSelected() && clearMode) {
            draw.setColor(selColor);
            DrawUtils.fillPoint(draw, radius+2, primary);
        }

        if (super.visible) {
            // Fading shrinks the radius for this paint only; the floor of 3 keeps the point visible.
            int savedRadius = radius;
            if (fading) {
                // With radius 8 and fadeFactor 0.25 this gives 2, which is raised to 3;
                // updateWidth then makes innerRadius 2, and both values are restored after
                // drawing.
                radius = (int) (radius * fadeFactor);
                // we have a minimum size when fading
                if (radius < 3) radius = 3;
                updateWidth();
            }

            // Clear mode paints at primary with colors toned toward the theme background; a
            // labeled point uses the toned element color for its outer disc.
            if (clearMode) {
                if (element.appearance.labeled) {
                    draw.setColor(cclearColor);
                } else {
                    draw.setColor(clearColor);
                }
                DrawUtils.fillPoint(draw, radius, primary);
                draw.setColor(clearColor);
                DrawUtils.fillPoint(draw, innerRadius, primary);
            } else {
                // Otherwise every color passes through mixColor, and the discs are drawn at
                // secondary.
                color = mixColor(selColor);
                ccolor = mixColor(cclearColor);
                clearColor = mixColor(clearColor);
                if (element.isSelected()) {  // we are selected
                    draw.setColor(color);
                    DrawUtils.fillPoint(draw, radius+2, secondary);
                }
                draw.setColor(ccolor);
                DrawUtils.fillPoint(draw, radius, secondary);
                draw.setColor(clearColor);
                DrawUtils.fillPoint(draw, innerRadius, secondary);
            }
            if (fading) {
                radius = savedRadius;
                updateWidth();
            }
        }
    }

    public void writePostScript() {
        drawPoint(true);
    }

    public void paintFadeOut() {
        if (!super.visible) { // if not visible
            return;
        }
        String black = "black";
        // A visibility of 9 gives a scale of 1.0, and 3 gives about 0.33.
        double scale = getAppearance().visibility / 9.0;
        PostScriptWriter.writeColor(black, scale);
        PostScriptWriter.writeText(primary, element.name, labelX, labelY);
    }

    public void writePostScriptBack() {
        drawPoint(false);
    }

    public void drawLine(boolean front) {

        String black = "black";
        double scale = getAppearance().visibility / 9.0;
        double strokeWidth = fadeValue(scale);

        double maxWidth = radius;

        // Scaled radius with a floor of 1.5: radius 4 and fadeFactor 0.3 give 1.2, which is
        // written as 1.5.
        double localR = radius * fadeFactor;
        if (localR < 1.5) {
            localR = 1.5;
        }

        int style = getAppearance().color;

        String type = ((ViewPort)view).polar ? "Line" : "Point";
        super.writePostScript();

        // front selects primary, as writePostScript passes it; writePostScriptBack passes false
        // and so uses secondary.
        DoublePoint a = front ? primary : secondary;
        PostScriptWriter.writeColor(black, strokeWidth);
        PostScriptWriter.writeCircle(a, localR);
        PostScriptWriter.writeStyle(type, style, strokeWidth);
        PostScriptWriter.writeCircle(a, localR * 0.8);
        
    }

    public void drawPoint(boolean front) {

        if (!super.visible) { // if not visible
            return;
        }

        // A fading point is written through drawLine, which scales the radius by fadeFactor.
        if (fading) {
            drawLine(front);
            return;
        }

        Appearance a = getAppearance();
        String black = "black";
        double scale = a.visibility / 9.0;
        int style = a.color;
        // The style name depends on whether the view is polar.
        String type = ((ViewPort)view).polar ? "Line" : "Point";
        super.writePostScript();

        DoublePoint p = front ? primary : secondary;
        PostScriptWriter.writeColor(black, scale);
        PostScriptWriter.writeCircle(p, radius);
        PostScriptWriter.writeStyle(type, style, scale);
        PostScriptWriter.writeCircle(p, radius * 0.8);
    }

    public void update() {
        PGFlat pa = (PGFlat) element;
        // Shown only while active, and then only if the element is visible or a redraw is pending
        // on the view.
        super.visible = pa.active && (pa.visible || ((ViewPort)view).redrawPending);
        // Adding radius keeps the label clear of the disc: a horizontalPos of 4 with radius 3
        // gives labelX 7.
        labelX = pa.labelPosition.horizontalPos + radius;
        labelY = pa.labelPosition.verticalPos + radius;
    }

    public boolean hits(int mx, int my) {
        int dx = mx - (int)primary.getX();
        int dy = my - (int)primary.getY();
        if (dx < 0) dx = -dx;
        if (dy < 0) dy = -dy;
        // Square test, not circular: with radius 3 the mouse hits while both dx and dy are below
        // 9, and never when pointSize is 0 or the point is hidden.
        return dx < 6 + radius &&
               dy < 6 + radius &&
               element.appearance.pointSize > 0 &&
               super.visible;
    }
    
    public boolean hitsWithFlag(int mx, int my, boolean flag) {
        int dx = mx - (int)primary.getX();
        int dy = my - (int)primary.getY();
        if (dx < 0) dx = -dx;
        if (dy < 0) dy = -dy;
        int slop = 6;
        // The flag widens the margin from 6 to 20 pixels.
        if (flag) {
            slop = 20;
        }
        return dx < radius + slop &&
               dy < radius + slop &&
               element.appearance.pointSize > 0 &&
               super.visible;
    }

    public boolean hitsStrict(int mx, int my) {

        // Label anchor as drawn by paintExtras; the box reaches 5 pixels past the text width,
        // ascent and descent on each side.
        int offX = (int)primary.getX() + labelX;
        int offY = (int)primary.getY() - labelY;

        // check if the label is shown and large enough
        boolean inViewPort = element.appearance.labeled
            && element.appearance.pointSize > 0;

        inViewPort = inViewPort
        	  && ((offX - mx) < 5) &&
        	  ((mx - offX) < labelWidth +5);

        inViewPort = inViewPort && ((my - offY) < element.cindy.document.fonts.labelDescent + 5);
        inViewPort = inViewPort && ((offY - my) < element.cindy.document.fonts.labelAscent + 5);
        
        return inViewPort;
    }

    public void onPress(int mx, int my) {
        logger.debug("lo" + mx + "," + my);
        PGFlat pa = (PGFlat) element;
        FontSet fs = pa.cindy.document;
        int textwidth = FontSet.fonts.labelMetrics.stringWidth(pa.name) / 2;
        int triggerradius = textwidth + 60;

        // The label offset follows the mouse, corrected by the offset that onDrag recorded;
        // offsetX and offsetY stay 0 until onDrag runs.
        pa.labelPosition.horizontalPos = (int) -primary.getX() + mx + offsetX;
        pa.labelPosition.verticalPos = (int) primary.getY() - my + offsetY;
        // keep the label center within a fixed radius around the point
        int dtp = pa.labelPosition.horizontalPos + textwidth;
        // Example: a text width of 40 gives textwidth 20 and triggerradius 80; a position of
        // (100,0) puts the center 120 away, so it is scaled back to (60,0), 80 from the point.
        long csq = dtp * dtp + pa.labelPosition.verticalPos * pa.labelPosition.verticalPos;
        if (csq > triggerradius * triggerradius) {
            pa.labelPosition.horizontalPos = (int) (triggerradius * dtp / Math.sqrt(csq)) - textwidth;
            pa.labelPosition.verticalPos = (int) (triggerradius * pa.labelPosition.verticalPos / Math.sqrt(csq));
        }
        logger.debug("pos " + pa.labelPosition.horizontalPos + "," + pa.labelPosition.verticalPos);

    }

    public void onDrag(int mx, int my) {
        logger.debug("slmo " + mx + "," + my);
        PGFlat pa = (PGFlat) element;

        // Stores how far the label sits from the mouse, so that onPress keeps this gap rather than
        // placing the label offset exactly at the cursor.
        offsetX = pa.labelPosition.horizontalPos - (int)(-primary.getX() + mx);
        offsetY = pa.labelPosition.verticalPos - (int)(primary.getY() - my);
        logger.debug("lmoff " + offsetX + "," + offsetY);
    }

    public void updateWidth() {
        // A radius up to 5 gives radius-1, 6 to 8 gives radius-2, and above 8 gives radius-3; for
        // example radius 4 gives 3, 7 gives 5 and 10 gives 7.
        innerRadius = radius-1;
        if (radius > 5) {
            innerRadius = radius-2;
            if (radius > 8) {
                innerRadius = radius-3;
            }
        }
    }

    public DoublePoint getController() {
        return primary;
    }

}
