/*
 * Provides static helpers that turn a colour's alpha into an opacity, tile an image over an area
 * and paint a bevel inside the clip.
 */
package app.animation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * Small painting helpers for the views.
 */
public class GraphicsUtil {

  /**
   * The opacity of a colour, from 0 (transparent) to 1 (opaque).
   */
  public static double opacity(Color c) {
    // Example: an alpha of 128 gives 128 / 255.0, about 0.502.
    return c.getAlpha() / 255.0;
  }

  /**
   * Tiles the image over a width x height area from the top left corner. Nothing is drawn while
   * the image has no size yet.
   */
  public static void drawImage(Image image, Graphics g, Component observer, int width,
      int height) {
    int w = image.getWidth(observer);
    int h = image.getHeight(observer);
    if (w <= 0 || h <= 0)
      return;
    // Tiles start at multiples of the image size, so the last row and column may reach past width
    // and height. For a width of 100 and an image 30 wide, tiles start at x = 0, 30, 60 and 90.
    for (int y = 0; y < height; y += h)
      for (int x = 0; x < width; x += w)
        g.drawImage(image, x, y, observer);
  }

  /**
   * A raised two pixel bevel along the border of the area the graphics may paint.
   */
  public static void drawDecoration(Graphics g) {
    Rectangle r = g.getClipBounds();
    // Without a clip there is no area to frame, so nothing is drawn.
    if (r == null)
      return;
    // White lines along the top and left edges and gray lines along the bottom and right, each two
    // pixels deep, make the clip area look raised.
    g.setColor(Color.white);
    g.drawLine(r.x, r.y, r.x + r.width - 1, r.y);
    g.drawLine(r.x, r.y, r.x, r.y + r.height - 1);
    g.drawLine(r.x + 1, r.y + 1, r.x + r.width - 2, r.y + 1);
    g.drawLine(r.x + 1, r.y + 1, r.x + 1, r.y + r.height - 2);
    g.setColor(Color.gray);
    g.drawLine(r.x, r.y + r.height - 1, r.x + r.width - 1, r.y + r.height - 1);
    g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height - 1);
    g.drawLine(r.x + 1, r.y + r.height - 2, r.x + r.width - 2, r.y + r.height - 2);
    g.drawLine(r.x + r.width - 2, r.y + 1, r.x + r.width - 2, r.y + r.height - 2);
  }
}
