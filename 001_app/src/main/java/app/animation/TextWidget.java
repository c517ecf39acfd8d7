package app.animation;

import java.awt.event.TextListener;

/**
 * Text widget contract. getText and setText read and replace the widget's whole content string.
 */
public interface TextWidget extends ContentPanel
{
    /**
     * Gets this widget content.
     * @return the String associated with this widget.
     */
    abstract public String getText();
    abstract public void setText(String t);
    abstract public void setEditable(boolean editable);
    abstract public void addTextListener(TextListener l);
}
