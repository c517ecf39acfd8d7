/*
 * Attaches an iterated-function-system element to a hyperbolic view, mapping each of its points
 * once to screen coordinates in a polygon, and draws single pixels only inside the view's disk.
 */
package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;
import de.telnetec.ports.HyperbolicPort;

import java.awt.Point;

public class HyperbolicIfs extends PolygonBase {
  public HyperbolicPort port;
  public HyperbolicIfs() {
    port = null;
  }

  public ViewPortElement attach(PGElement element, ViewPort view) {
    super.attach(element, view);
    ifs = (PGIFS) element;
    port = (HyperbolicPort) view;
    vertexCount = ((PGIFS) super.element).count;
    for (int i = 0; i < vertexCount; i++) {
      super.view.hitTest(ifs.points[i], screenPoint);
      polygon.addPoint((int)screenPoint.x, (int)screenPoint.y);
    }
    return this;
  }

  public void drawPoint(Point screenPoint) {
    // Compares squared distance with squared radius, strictly: with center (100,100) and radius
    // 50, point (130,140) gives 900+1600=2500, not below 2500, so no pixel is drawn.
    if (((screenPoint.x - port.center.x) *
                (screenPoint.x - port.center.x) +
                (screenPoint.y - port.center.y) *
                (screenPoint.y - port.center.y)) <
      port.radius * port.radius) {
      graphics.drawLine(screenPoint.x, screenPoint.y,
			       screenPoint.x, screenPoint.y);
    }
  }

}
