/*
 * Drawing helpers for hardware icons: createGraphics allocates a new off-screen image into the
 * shared static image and fills it, and subclasses render their icon into it. drawDot remembers
 * its last dot, so createImage2 can re-render the icon and repaint that dot light grey for the
 * alternate image.
 */
package app.animation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public abstract class IconImageBase extends HardwareElement {
  public int lastX = 0;
  public int lastY = 0;
  public int lastRadius = 0;

  public Image createImage2(Color c1) {
    sharedImage = renderImage(c1);
    Graphics g = sharedImage.getGraphics();
    drawDot(g, lastX, lastY, lastRadius, Color.lightGray);
    return sharedImage;
  }

  public abstract Image renderImage(Color c1);

  public static Graphics createGraphics(Color c1, int width, int height) {
    sharedImage = ImageCache.getSharedFrame().createImage(width, height);
    Graphics g = sharedImage.getGraphics();
    g.setColor(c1);
    g.fillRect(0, 0, width, height);
    return g;
  }

  public static void drawFrame(Graphics g) {
    g.setColor(Color.black);
    g.fillRect(7, 5, 30, 50);
    g.setColor(Color.lightGray);
    g.fillRect(9, 7, 26, 46);

    g.setColor(Color.black);
    g.drawLine(9, 30, 36, 30);
  }

  public void drawDot(Graphics g, int x, int y, int radius, Color c) {
    g.setColor(Color.black);
    // The outer black disc is 2r+1 wide and the inner coloured disc 2r-1 wide, offset by one,
    // leaving a one-pixel black rim; r = 3 gives 7 and 5 pixels.
    g.fillOval(x - radius, y - radius, 2 * radius + 1, 2 * radius + 1);
    g.setColor(c);
    g.fillOval(x - radius + 1, y - radius + 1, 2 * radius - 1, 2 * radius - 1);
    lastX = x;
    lastY = y;
    lastRadius = radius;
  }

  public void drawDotDefault(Graphics g, int x, int y, Color c) {
    drawDot(g, x, y, 3, c);
  }

  public static void drawArrowhead(Graphics g, Color color) {
    int xs[] = new int[6];
    int ys[] = new int[6];

    // The six points repeat corners, giving the triangle (5,5), (25,15), (5,25).
    xs[0] = 5;
    xs[1] = 5;
    xs[2] = 25;
    xs[3] = 5;
    xs[4] = 5;
    xs[5] = 5;
    ys[0] = 5;
    ys[1] = 5;
    ys[2] = 15;
    ys[3] = 25;
    ys[4] = 25;
    ys[5] = 5;

    g.setColor(color);
    g.fillPolygon(xs, ys, 6);
    g.setColor(Color.black);
    g.drawPolygon(xs, ys, 6);
    // Redraws the outline shifted right, down, and both; the translations then cancel, leaving the
    // origin unchanged.
    g.translate(1, 0);
    g.drawPolygon(xs, ys, 6);
    g.translate(0, 1);
    g.drawPolygon(xs, ys, 6);
    g.translate(-1, 0);
    g.drawPolygon(xs, ys, 6);
    g.translate(0, -1);
  }
}
