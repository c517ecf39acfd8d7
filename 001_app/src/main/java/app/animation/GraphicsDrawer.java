/*
 * Draws a graphics element by handing itself to the element's algorithm for the length of one
 * paint call.
 */
package app.animation;

import java.awt.Graphics;

/**
 * Euclidean view of a GraphicsElement: its algorithm, a GeometryBase, draws itself onto this view.
 * While applyDrawing runs, graphics is the Graphics being painted and view the port.
 */
public class GraphicsDrawer extends ViewPortElement implements DrawTarget {
  public Graphics graphics;

  public void update() {
    visible = element.visible && (element.selectable || view.redrawPending);
  }

  public void paint(Graphics g) {
    // Nothing is drawn while the view is hidden or while the construction is not a GeometryBase.
    if (!visible || !(element.construction instanceof GeometryBase))
      return;
    // The Graphics is exposed only during applyDrawing and cleared right after, so the field is
    // null outside paint.
    graphics = g;
    g.setColor(getBaseColor());
    ((GeometryBase) element.construction).applyDrawing(this);
    graphics = null;
  }
}
