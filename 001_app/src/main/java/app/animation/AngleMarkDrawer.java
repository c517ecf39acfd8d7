/*
 * update recomputes and caches the vertex, its screen point, the sector's start angle, signed
 * sweep and radius. paint, writePostScript and hits only read these values, so update must run
 * after the mark or the view changes. The sector is painted while the mark is selected or active
 * at the current time, and selection adds a wider background rim.
 */
package app.animation;

import de.telnetec.geometry.PGAngleMark;
import de.telnetec.ports.Appearance;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Euclidean view of an angle mark: a filled sector at the vertex, between the two legs. The legs
 * firstRay and secondRay are lines in homogeneous coordinates; their product is the vertex. Of
 * the two sectors the legs bound, the one up to 180 degrees is drawn, turning from the first leg
 * to the second.
 */
public class AngleMarkDrawer extends ViewPortElement {
  private AffineMatrix vertex = new AffineMatrix();
  private Point center = new Point();
  private int radius;
  private int startAngle;
  private int sweep;
  private boolean defined;

  public void update() {
    PGAngleMark mark = (PGAngleMark) element;
    visible = element.visible && (element.selectable || view.redrawPending);
    defined = mark.firstRay != null && mark.secondRay != null;
    if (!defined)
      return;
    vertex.setProduct(mark.firstRay, mark.secondRay);
    // Parallel legs put the vertex at infinity, and the view may also fail to place it; either
    // case leaves the mark undefined, although the angles below are still computed.
    defined = !vertex.thirdIsZero() && view.hitTest(vertex, center);
    // A line (a, b, c) runs in direction (-b, a); screen y grows downward as world y does, while
    // arc angles count counterclockwise on the screen, hence the minus signs.
    double first = Math.toDegrees(Math.atan2(-mark.firstRay.re1, -mark.firstRay.re2));
    double second = Math.toDegrees(Math.atan2(-mark.secondRay.re1, -mark.secondRay.re2));
    // Example: first 90 and second -120 give a turn of -210, which becomes 150.
    double turn = second - first;
    while (turn > 180)
      turn -= 360;
    while (turn < -180)
      turn += 360;
    startAngle = (int) Math.round(first);
    sweep = (int) Math.round(turn);
    // A point size of 3 gives a radius of 26 pixels.
    radius = 20 + 2 * getAppearance().pointSize;
  }

  public void paint(Graphics g) {
    if (!defined || !(element.isSelected() || isActiveAtTime()))
      return;
    if (element.isSelected()) {
      g.setColor(getBackgroundColor());
      // This sector is two pixels larger on each side, so a background rim of that width frames
      // the coloured sector.
      g.fillArc(center.x - radius - 2, center.y - radius - 2, 2 * radius + 4, 2 * radius + 4,
          startAngle, sweep);
    }
    g.setColor(getColor());
    g.fillArc(center.x - radius, center.y - radius, 2 * radius, 2 * radius, startAngle, sweep);
    g.setColor(getBaseColor());
    g.drawArc(center.x - radius, center.y - radius, 2 * radius, 2 * radius, startAngle, sweep);
  }

  public Color getHighlightColor() {
    Appearance appearance = getAppearance();
    return element.getColorFor(view.polygonStyle, appearance);
  }

  /**
   * Written as the sector outline sampled every 5 degrees, filled in the polygon colour.
   */
  public void writePostScript() {
    if (!defined || !isActiveAtTime())
      return;
    super.writePostScript();
    // There is one step per 5 degrees plus one. A sweep of 12 gives 3 steps and 4 rim points, and
    // with the center in front the path has 5 points, which is steps + 2.
    int steps = Math.abs(sweep) / 5 + 1;
    double[] xs = new double[steps + 2];
    double[] ys = new double[steps + 2];
    xs[0] = center.x;
    ys[0] = center.y;
    for (int i = 0; i <= steps; i++) {
      double a = Math.toRadians(startAngle + sweep * (double) i / steps);
      xs[i + 1] = center.x + radius * Math.cos(a);
      ys[i + 1] = center.y - radius * Math.sin(a);
    }
    Appearance appearance = getAppearance();
    // Visibility 9 gives alpha 1.
    double alpha = appearance.visibility / 9.0;
    PostScriptWriter.writeIndexedRgbAlpha("Polygon", appearance.color, alpha);
    PostScriptWriter.writeFillitPath(xs, ys, steps + 2);
    PostScriptWriter.writeRgbAlpha("black", alpha);
    PostScriptWriter.writePath(xs, ys, steps + 2);
  }

  /**
   * A hit is a point of the sector, measured in screen angles as paint draws it.
   */
  public boolean hits(int x, int y) {
    if (!defined || getAppearance().visibility <= view.direction)
      return false;
    int dx = x - center.x;
    int dy = center.y - y;
    if (dx * dx + dy * dy > radius * radius)
      return false;
    // The click's angle is measured from startAngle in the sweep's direction and wrapped into
    // 0..360. Example: startAngle 30, sweep -60 and a click at 0 degrees give -30, negated to 30,
    // which lies within 60, so it is a hit.
    double a = Math.toDegrees(Math.atan2(dy, dx)) - startAngle;
    if (sweep < 0)
      a = -a;
    while (a < 0)
      a += 360;
    while (a >= 360)
      a -= 360;
    return a <= Math.abs(sweep);
  }
}
