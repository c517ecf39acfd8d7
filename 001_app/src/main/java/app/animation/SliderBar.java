/*
 * Horizontal slider that draws the value of a ValueSource as a thumb column on a track and sets
 * that value from mouse positions. Values map linearly between minValue2 and maxValue2 onto a
 * track of width minus 5 minus twice the inset, starting 2 plus inset pixels from the left. paint
 * and seekTo use the same mapping in opposite directions. A NaN model value counts as unset and
 * shows no thumb.
 */
package app.animation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Observer;

public class SliderBar extends SliderWidget
  implements MouseListener, SliderControl2, MouseMotionListener, Observer {
  public ValueSource model2;
  public double maxValue2;
  public double minValue2;
  public double step2;

  public SliderBar(ValueSource aModel) {
    aModel.addObserver(this);
    model2 = aModel;
    this.addMouseListener(this);
    this.addMouseMotionListener(this);
    configure(100, 15, Color.green);
    minValue2 = 0.0;
    maxValue2 = 1.0;
    // Set after configure, so this zero is what the slider starts with.
    inset = 0;
    setTooltip(Localizer.translateTooltip(aModel.getName()));
  }

  /**
   * A bound that would leave the current value outside the range is ignored. With a NaN value both
   * comparisons fail, so neither bound can be changed.
   */
  public void setMin(double min) {
    if (min<=model2.getValue()) {
      minValue2 = min;
      repaint();
    }
  }

  public void setMax(double max) {
    if (max>=model2.getValue()) {
      maxValue2 = max;
      repaint();
    }
  }

  public void setTickSettings(boolean show, double step, int theInset) {
    showTicks = show;
    step2 = step;
    inset = theInset;
    repaint();
  }

  /**
   * Ticks on means a step of 1.0 and a 10-pixel inset; ticks off resets both to zero.
   */
  public void setTicks(boolean show) {
    if (show)
      setTickSettings(show, 1.0, 10);
    else
      setTickSettings(show, 0.0, 0);
  }

  /**
   * Draws one line per step from min to max inclusive. step2 must be positive while ticks are
   * shown, or the loop never ends. Example: range 0 to 4, step 1, inset 10 and length 100 give
   * columns 12, 37, 62, 87 and 112.
   */
  public void drawTicks(Graphics g, int w, int h, int length) {
    g.setColor(trackColor.darker().darker().darker());
    double pos = minValue2;
    while (pos <= maxValue2) {
      int column = 2 + inset + (int) ((pos - minValue2) / (maxValue2 - minValue2) * length);
      g.drawLine(column, 2, column, h - 3);
      pos = pos + step2;
    }
  }

  public void paint(Graphics graphics) {
    unset = Double.isNaN(model2.getValue());
    Dimension dim = getSize();
    int height = dim.height;
    int width = dim.width;
    int length = width - 5 - 2*inset;
    graphics.setColor(trackColor);
    graphics.fillRect(2, 2, width - 4, height - 4);
    if (!unset) {
      // Example: width 160 and inset 10 give a length of 135, so 0.5 in the range 0..1 lands at
      // column 2+10+67=79. The arrows mark values beyond the track.
      int column = 2 + inset + (int) ((model2.getValue() - minValue2) / (maxValue2 - minValue2) * length);
      if (fillColor != null) {
        graphics.setColor(fillColor);
        graphics.fillRect(column - 1, 2, width - 1 - column, height - 4);
      }
      if (showTicks)
        drawTicks(graphics, width, height, length);
      if (column > width)
        drawRightArrow(graphics, width, height);
      if (column < 0)
        drawLeftArrow(graphics, width, height);
      graphics.setColor(Color.black);
      graphics.drawRect(column - 1, 2, 2, height - 3);
      graphics.setColor(Color.white);
      graphics.drawLine(column, 2, column, height - 3);
    } else {
      if (showTicks)
        drawTicks(graphics, width, height, length);
    }
    graphics.setColor(Color.lightGray);
    graphics.draw3DRect(0, 0, width - 1, height - 1, false);
    graphics.draw3DRect(1, 1, width - 3, height - 3, true);
  }

  public void seekTo(MouseEvent event) {
    Tooltip.hide();
    // Inverse of the paint mapping, clamped into the range. With width 160 and inset 10, x 79
    // gives column 67 and a value of 67/135, about 0.496.
    int column = event.getX() - 2 - inset;
    double value = (double) column / (double) (getSize().width - 5 - 2*inset) * (maxValue2 - minValue2) + minValue2;
    value = Math.min(Math.max(value, minValue2), maxValue2);
    model2.setValue(value);
  }
}
