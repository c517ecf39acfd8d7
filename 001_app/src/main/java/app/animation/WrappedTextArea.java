/*
 * TextArea that serves as a TextWidget, uses the shared dialog font and reports its preferred size
 * from its current rows and columns.
 */
package app.animation;

import java.awt.Dimension;
import java.awt.TextArea;

import org.apache.log4j.Category;

public class WrappedTextArea extends TextArea implements TextWidget
{
    private final static Category log = Category.getInstance("cinderella.toolkit.TextAreaWrapper");

    public WrappedTextArea(String text, int rows, int cols, int scrollbars) {
        super(text, rows, cols, scrollbars);
        setFont(UiFactory.dialogFont);
    }

    public Dimension getPreferredSize() {
        return getPreferredSize(getRows(), getColumns());
    }
}
