/*
 * Colour swatch button for one index of an IntParameter. It paints the colour that an ElementStyle
 * holds at that index. It observes the parameter and shows itself selected when the parameter
 * equals its own index. A double click opens the shared ColorEditor and attaches this button to
 * it. setColor writes a colour back into the ElementStyle, copies it into both face colours and
 * repaints.
 */
package app.animation;

import de.telnetec.Cindy;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class ColorButton extends ModelButton implements ColorAware, ColorHolder {
  public ElementStyle colorModel;
  /**
   * Shared by every ColorButton and created lazily on the first double click. Until then, single
   * clicks attach nothing.
   */
  public static ColorEditor editor;

  public void setColor(Color color) {
    colorModel.setColor(intValue, color);
    // Both face colours are read back from the style rather than taken from the argument, so the
    // swatch shows what the style actually stored.
    pressedColor = colorModel.getColor(intValue);
    normalColor = colorModel.getColor(intValue);
    label = null;
    repaint();
  }

  public Color getColor() {
    return colorModel.getColor(intValue);
  }

  public ColorButton(ElementStyle colorModel, int intValue, IntParameter model, int width, int height) {
    // The scale comes from the colorbutton preference, falling back to the imagebutton preference,
    // then to 1. For example, scale 2 turns the default 11x12 into 22x24.
    double scale = Cindy.getPreferences().getInt("cinderella.colorbutton.scale", Cindy.getPreferences().getInt("cinderella.imagebutton.scale", 1));
    size.width = (int) (width * scale);
    size.height = (int) (height * scale);
    this.colorModel = colorModel;
    addActionListener(this);
    intSource = model;
    this.intValue = intValue;
    intSource.addObserver(this);
    // Initial selection must be read here because the observer only reacts to later changes.
    setSelected(intSource.value == this.intValue);
    // Passing the stored colour through setColor fills both face colours and clears the text label
    // before the first paint.
    setColor(colorModel.getColor(intValue));
  }

  public ColorButton(ElementStyle colorModel, int intValue, IntParameter model) {
    this(colorModel, intValue, model, 11, 12);
  }

  public void mouseClicked(MouseEvent e) {
    if (e.getClickCount() == 2) {
      if (editor == null)
        editor = ColorEditor.getInstance();
      editor.open();
      editor.attach(this);
    } else if (editor != null)
      editor.attach(this);

    super.mouseClicked(e);
  }

  @Override
  public void paint(Graphics g) {
    int w = size.width;
    int h = size.height;

    // Selected and pressed use the same face colour, since setColor makes both colours equal.
    if (selected || pressed)
      g.setColor(pressedColor);
    else
      g.setColor(normalColor);
    g.fillRect(0, 0, w, h);
    g.setColor(Color.gray);
    g.drawRect(0, 0, w - 1, h - 1);
    g.setColor(Color.lightGray);
    if (selected || pressed) {
      // A sunken outer bevel plus a raised inner bevel mark the selected or pressed state.
      g.draw3DRect(0, 0, w - 1, h - 1, false);
      g.draw3DRect(1, 1, w - 3, h - 3, true);
    }

    if (focused) {
      g.setColor(Color.white);
      g.drawRect(2, 2, size.width - 4, size.height - 4);
    }

  }

}
