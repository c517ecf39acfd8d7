/*
 * Two-line message display. Each new message moves the current label's text into the previous
 * label, which takes on the old line's highlight colour. The new text goes into the current label,
 * coloured by its bold flag.
 */
package app.animation;

import java.awt.Color;

import org.apache.log4j.Category;

public class ChatLine
{
    public static Category log = Category.getInstance("Chat");
    public MessageDialog currentLabel;
    public MessageDialog previousLabel;
    public boolean highlighted;
    public boolean wasHighlighted;
    public Color normalColor;
    public Color highlightColor;

    public void setMessage(String text, boolean bold)
    {
        // The old highlight state must be captured before highlighted is overwritten.
        wasHighlighted = highlighted;

        if (wasHighlighted == true) {
            previousLabel.setForeground(highlightColor);
        } else {
            previousLabel.setForeground(normalColor);
        }
        previousLabel.setText(currentLabel.getText());

        highlighted = bold;
        if (highlighted == true) {
            currentLabel.setForeground(highlightColor);
        } else {
            currentLabel.setForeground(normalColor);
        }
        currentLabel.setText(text);

    }
}
