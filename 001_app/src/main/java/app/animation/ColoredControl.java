package app.animation;

import java.awt.Color;

public interface ColoredControl extends ContentPanel {

  /**
   * SliderWidget scales width and height by a preference and uses gray when color is null.
   */
  public void configure(int i, int j, Color color);

  public void updateFillColor();

}
