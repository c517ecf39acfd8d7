/*
 * Maps the points of an iterated function system to the screen and paints each as one pixel.
 * attach fixes the point count, update recomputes the screen positions into polygon on every call,
 * and paint walks polygon while graphics is set. drawPoint, the step subclasses change, therefore
 * only works inside paint.
 */
package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;

/**
 * View of an iterated function system (PGIFS): each of its points is mapped to the screen, kept in
 * polygon, and painted as a single pixel through drawPoint. This is the Euclidean IFS view; the
 * views of the other ports extend it and change the mapping or the pixel test.
 */
public class PolygonBase extends ViewPortElement {
  public PGIFS ifs;

  /** number of IFS points held in polygon */
  public int vertexCount;

  /** screen positions of the IFS points, in the order of ifs.points */
  public Polygon polygon = new Polygon();

  /**
   * Scratch point reused by update as the output of hitTest and by paint as the argument of
   * drawPoint.
   */
  public Point screenPoint = new Point();

  /** the Graphics being painted; set only while paint runs */
  public Graphics graphics;

  /**
   * Takes the IFS and its point count; the screen points are made by update. Subclasses that add
   * the points here themselves get them replaced by the same points on the first update.
   */
  public ViewPortElement attach(PGElement element, ViewPort view) {
    super.attach(element, view);
    ifs = (PGIFS) element;
    // The count is read only here; update maps that many entries of ifs.points, so points must
    // hold at least that many.
    vertexCount = ifs.count;
    return this;
  }

  /**
   * The common first step of every update: takes the IFS from the element.
   */
  public void prepareUpdate() {
    ifs = (PGIFS) element;
  }

  public void update() {
    prepareUpdate();
    // Drawn only if the element is visible and is either selectable or its view has a redraw
    // pending.
    visible = element.visible && (element.selectable || view.redrawPending);
    // polygon is emptied first, so each update leaves exactly vertexCount points in it.
    polygon.reset();
    for (int i = 0; i < vertexCount; i++) {
      view.hitTest(ifs.points[i], screenPoint);
      polygon.addPoint(screenPoint.x, screenPoint.y);
    }
  }

  /**
   * Each point takes its entry of the IFS colour gradient; points without one use the element's
   * colour.
   */
  public void paint(Graphics g) {
    // Besides visibility, the element must be selected or active at the current time to be drawn.
    if (!visible || !(displayElement.isSelected() || isActiveAtTime()))
      return;
    graphics = g;
    Color color = getColor();
    for (int i = 0; i < polygon.npoints; i++) {
      // Example: with three colours and five points, points 3 and 4 take the element's colour, as
      // does a point whose entry is null.
      Color c = i < ifs.colors.length ? ifs.colors[i] : null;
      g.setColor(c != null ? c : color);
      screenPoint.move(polygon.xpoints[i], polygon.ypoints[i]);
      drawPoint(screenPoint);
    }
    // graphics is cleared again, so it never keeps the Graphics after paint returns.
    graphics = null;
  }

  /**
   * Draws the point as one pixel, a zero-length line, on the Graphics being painted.
   */
  public void drawPoint(Point screenPoint) {
    graphics.drawLine(screenPoint.x, screenPoint.y, screenPoint.x, screenPoint.y);
  }
}
