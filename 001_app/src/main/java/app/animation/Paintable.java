/*
 * Elements whose construction implements this get a button in each port.
 */
package app.animation;

import java.awt.Graphics;

/**
 * A construction that draws its own button face into a view (logic elements, basis points).
 */
public interface Paintable {
  public void draw(Graphics g, int x, int y, ViewPort view);
}
