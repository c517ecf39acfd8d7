/*
 * Text input widget interface covering text get and set, select-all, editability, foreground
 * colour, and action, text and key listeners.
 */
package app.animation;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.TextListener;

public interface TextField extends ContentPanel {

  public String getText();

  public void setText(String text);

  public void selectAll();

  public void addActionListener(ActionListener listener);

  public void setEditable(boolean editable);

  public void addTextListener(TextListener textListener);

  public void addKeyListener(KeyListener keyListener);

  void setForeground(Color color);
}
