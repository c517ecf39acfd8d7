/*
 * Base for rows in the text view, one row per program element: update finds the element's index in
 * the program's element list, derives the row's y position, and refreshes the label, algorithm and
 * coordinate strings while the row is on screen. paint stores the scroll offsets in columnX and
 * baseline and fills and writes three columns; subclasses draw their markers with those offsets
 * after calling it. writePostScript lays out the same columns page by page, and hits tests only
 * the row's vertical band.
 */
package app.animation;

import de.telnetec.ports.Appearance;
import de.telnetec.ports.TextPort;

import java.awt.Color;
import java.awt.Graphics;

public abstract class LabelTextBase extends ViewPortElement {
    public int textOffset;

    public int rowY;

    public int columnX;

    public int baseline;

    public String labelHeader = "Label";

    public String coordHeader = "Coord";

    public String algorithmHeader = "Algorithm";

    public String incidencesHeader = "Incidences";

    public String elementHeader = "Element";

    private boolean visible2;


    public void update() {
        TextPort myView = (TextPort) view;
        textOffset = 10;

        int idx = ((ViewPort) view).cindy.program.elements
                .indexOf(element);
        visible2 = false;
        // Rows start at the second line: index 0 gives rowY equal to one line height. An element
        // missing from the list gets index -1 and is never marked visible.
        rowY = (idx + 1) * TextPort.lineHeight;

        // A row counts as on screen when its scrolled y is above 0 and below the port height plus
        // one extra line, so a partly shown last row is still drawn.
        if (idx > -1 && rowY + myView.scrollY > 0
                && rowY + myView.scrollY < myView.getPortHeight() + TextPort.lineHeight) {
            visible2 = true;
            // Without a construction, the previous header strings stay, starting from the default
            // column titles.
            if (element.construction != null) {
                labelHeader = element.getDisplayName();
                algorithmHeader = element.construction.getDisplayName()
                        + "(" + element.construction.getInputNames() + ")";
                coordHeader = element.getCoordString();
                elementHeader = element.construction.getDefinitionString();
            }
        }
    }


    // DUMMY methods
    public void refresh() {
    }


    public void paint(Graphics g) {
        TextPort myView = (TextPort) view;
        columnX = myView.scrollX;
        baseline = myView.scrollY;

        boolean nowVisible = (rowY + myView.scrollY > 0
                && rowY + myView.scrollY < myView.getPortHeight() + TextPort.lineHeight);

        // A row that was off screen at the last update but is visible now gets its strings
        // refreshed before drawing.
        if (!visible2 && nowVisible)
            update();

        if (!visible2 || !nowVisible)
            return;

        Color front;
        Color back;

        // Selected elements use the theme's selection colours for both the text and the cell
        // background.
        if (element.isSelected()) {
            front = ((ViewPort) view).theme.selectedForeground();
            back = ((ViewPort) view).theme.selectedBackground(1);
        } else {
            front = ((ViewPort) view).theme.foreground();
            back = ((ViewPort) view).theme.background();
        }

        // Label column:
        g.setColor(back);
        // Each cell background starts one pixel right of the column start, is one pixel narrower
        // than the column, and runs from ascent above the text baseline to descent below it.
        g.fillRect(myView.labelColumnX + 1 + columnX,
                rowY + baseline - TextPort.ascent,
                myView.labelColumnWidth - 1, TextPort.descent + TextPort.ascent);
        g.setColor(front);
        g.drawString(labelHeader, myView.labelColumnX + textOffset + columnX,
                rowY + baseline);

            // Algorithm column:
        g.setColor(back);
        g.fillRect(myView.algorithmColumnX + 1 + columnX,
                rowY + baseline - TextPort.ascent,
                myView.algorithmColumnWidth - 1, TextPort.descent + TextPort.ascent);
        g.setColor(front);
        g.drawString(algorithmHeader, myView.algorithmColumnX + textOffset + columnX,
                rowY + baseline);

            // Coordinate column:
        g.setColor(back);
        g.fillRect(myView.coordColumnX + 1 + columnX,
                rowY + baseline - TextPort.ascent, myView.coordColumnWidth - 1,
                TextPort.descent + TextPort.ascent);
        g.setColor(front);
        g.drawString(coordHeader, myView.coordColumnX + textOffset + columnX,
                rowY + baseline);
    }


    public int getPriority() {
        return 3;
    }


    public void writePostScript() {
        TextPort myView = (TextPort) view;
        int offset = 10;

        int idx = ((ViewPort) view).cindy.program.elements
                .indexOf(element);

        // The row within the page is the index modulo rowsPerPage plus one, and ry places it one
        // extra print row down. With 40 rows per page, index 39 is row 40 and ends the page, while
        // index 40 starts the next page at row 1; an index of -1 gives row 0.
        int row = (idx % TextPort.rowsPerPage) + 1;
        int ry = TextPort.printRowHeight + row * TextPort.printRowHeight;

        if (element.construction != null) {
            labelHeader = element.getDisplayName();
            algorithmHeader = element.construction.getDisplayName()
                    + "(" + element.construction.getInputNames() + ")";
            coordHeader = element.getCoordString();
            elementHeader = element.construction.getDefinitionString();
        }

        columnX = myView.scrollX;
        baseline = myView.scrollY;

            // Label column:
        PostScriptWriter.writeSetRgb("background");
        PostScriptWriter.writeRect(myView.labelColumnX + 1 + columnX, ry + baseline - TextPort.printAscent, myView.labelColumnWidth - 1, TextPort.printAscent + TextPort.printDescent);
        PostScriptWriter.writeSetRgb("black");
        PostScriptWriter.writeLabel(myView.labelColumnX + offset, ry + baseline, labelHeader, 0, 0);

            // Algorithm column:
        PostScriptWriter.writeSetRgb("background");
        PostScriptWriter.writeRect(myView.algorithmColumnX + 1 + columnX, ry + baseline - TextPort.printAscent, myView.algorithmColumnWidth - 1, TextPort.printAscent + TextPort.printDescent);
        PostScriptWriter.writeSetRgb("black");
        PostScriptWriter.writeLabel(myView.algorithmColumnX + offset, ry + baseline, algorithmHeader, 0, 0);

            // Coordinate column:
        PostScriptWriter.writeSetRgb("background");
        PostScriptWriter.writeRect(myView.coordColumnX + 1 + columnX, ry + baseline - TextPort.printAscent, myView.coordColumnWidth - 1, TextPort.printAscent + TextPort.printDescent);
        PostScriptWriter.writeSetRgb("black");
        PostScriptWriter.writeLabel(myView.coordColumnX + offset, ry + baseline, coordHeader, 0, 0);

        if (row == TextPort.rowsPerPage) {
            PostScriptWriter.writeRaw("showpage flush");
        }
    }


    /**
     * A hit needs y, minus the current baseline, to lie strictly between rowY minus ascent and
     * rowY plus descent. x is not tested, so the whole row width counts, and the result uses the
     * offsets from the last paint.
     */
    public boolean hits(int x, int y) {
        if (y - baseline - rowY >= TextPort.descent
                || rowY - y + baseline >= TextPort.ascent)
            return false;

        return true;
    }


    public Color getBaseColor() {
        int visibility = getAppearance().visibility;

        // Visibility 0 is drawn with colour 1, so hidden elements still get a theme colour.
        if (visibility == 0)
            visibility = 1;

        return ((ViewPort) view).theme.color(visibility);
    }


    public Color getHighlightColor() {
        Appearance ap = getAppearance();
        return element.getStrokeColorFor(((ViewPort) view).lineStyle, ap);
    }

}
