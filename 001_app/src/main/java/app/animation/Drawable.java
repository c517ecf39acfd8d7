/*
 * Contract for objects painted in two passes, under and over, against a ViewPort.
 */
package app.animation;

import java.awt.Graphics;

public interface Drawable  {
  public void paintUnder(Graphics g, ViewPort v);
  public void paintOver(Graphics g, ViewPort v);
}
