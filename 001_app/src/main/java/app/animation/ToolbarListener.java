/*
 * AWT component that paints its model's text over a 3D or fancy border and repaints on every model
 * notification.
 */
package app.animation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Observable;
import java.util.Observer;

/**
 * Shows the string value of its model and repaints when the model changes.
 */
public class ToolbarListener extends Component
  implements Observer {
  private SettingsValue model;
  public Dimension preferredSize = new Dimension(100, 10);

  public ToolbarListener(SettingsValue aModel) {
    model = aModel;
    // A null value becomes "" so the casts and the width measurement in paint and getPreferredSize
    // work.
    if (model.value==null)
      model.value="";
    model.addObserver(this);
  }

  public void paint(Graphics graphics) {
    Dimension dim = getSize();
    int height = dim.height;
    int width = dim.width;
    graphics.setFont(UiFactory.dialogFont);
    if (GlobalOptions.fancyBorders) {
      GlobalOptions.drawFancyBorder(graphics, width, height);
    } else {
      graphics.setColor(Color.lightGray);
      graphics.fill3DRect(0, 0, width, height, true);
      graphics.setColor(Color.white);
      graphics.draw3DRect(3, 3, width - 7, height - 7, true);
    }
    graphics.setColor(Color.black);
    // The baseline uses preferredSize as last filled by getPreferredSize, which puts it at ascent
    // plus 6 pixels; before that call it rests on the initial height of 10.
    graphics.drawString((String) model.value, 11, preferredSize.height - UiFactory.descent - 4);
  }

  /**
   * Paints without the background clear that Component.update would do first.
   */
  public void update(Graphics graphics) {
    paint(graphics);
  }

  public Dimension getPreferredSize() {
    preferredSize.width = UiFactory.fontMetrics.stringWidth((String) model.value);
    preferredSize.height = UiFactory.ascent + UiFactory.descent + 10;
    return preferredSize;
  }

  public void update(Observable observable, Object obj) {
    repaint();
  }
}
