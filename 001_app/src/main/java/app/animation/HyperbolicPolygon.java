/*
 * Draws a closed polygon given by model-space vertices in a hyperbolic view, clipping each edge
 * against the plane where the third coordinate is zero. attach sizes the vertex buffers and caches
 * the port's disk geometry. update must run before paint or hits, since it walks the vertices,
 * clips each edge and samples it into the screen coordinates held in xCoords, yCoords and polygon.
 * clipSegment and addSegmentPoints share those buffers and keep the stored exit point
 * clipPointX/Y/Z between calls within one walk.
 */
package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.HyperbolicPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;

public class HyperbolicPolygon extends ViewPortElement {
  public HyperbolicPort port;
  public Polygon polygon;
  public int xCoords[], yCoords[], vertexCount;
  public int pointCount;


  public HyperbolicPolygon() {
    polygon = new Polygon();
    anchorPoint = new Point();
    startPoint = new AffineMatrix();
    endPoint = new AffineMatrix();
    clipEdge = new AffineMatrix();
    clipTarget = new AffineMatrix();
    // The field initializer has already set resolution to 50 when this runs, so stepSize is 0.02.
    stepSize = 1.0 / resolution;
    vertexCount = 0;
    radius = 0;
    centerX = 0;
    centerY = 0;
  }


  public ViewPortElement attach(PGElement element, ViewPort view) {
    super.attach(element, view);
    port = (HyperbolicPort) view;

    pointCount = ((AngleMarkElement) super.element).vertices.size();
    // Each edge samples about resolution points, and an edge that re-enters in front samples two
    // segments, so twice pointCount times resolution leaves room; with 4 vertices MAX is 400. The
    // sizes are fixed here, from the vertex count at attach time.
    int MAX = ((int) (pointCount * resolution)) * 2;
    xCoords = new int[MAX];
    yCoords = new int[MAX];

    // Get current point transformation
    radius = ((HyperbolicPort) view).radius;
    centerX = ((HyperbolicPort) view).center.x;
    centerY = ((HyperbolicPort) view).center.y;
    return this;
  }

  public Point scratchPoint;
  public double clipPointX;
  public double clipPointY;
  public double clipPointZ;
  public double clipDirX;
  public double clipDirY;
  public double clipDirZ;


  {
    scratchPoint = new Point();
  }


  /**
   * Appends the sampled part of the edge from re to end that lies on the side chosen by which
   * (third coordinate times which not negative), and returns the new vertex count. The four cases
   * cover each sign combination of the two end points.
   */
  private int clipSegment(double re1, double re2, double re3,
                          double end1, double end2, double end3,
                          int xCoords[], int yCoords[], int vertexCount,
                          int which) {
    // Case 1: both end points behind viewport plane
    if (which * re3 < 0 && which * end3 < 0) {
      // do nothing
      return vertexCount;
    }

    // Case 2: both end points in front of viewport plane
    if (which * re3 >= 0 && which * end3 >= 0) {
      vertexCount = addSegmentPoints(re1, re2, re3, end1, end2, end3,
                                       xCoords, yCoords, vertexCount, 0);
      return vertexCount;
    }

    // Case 3: only first end point is in front
    if (which * re3 >= 0 && which * end3 < 0) {
      // Intersect with viewport plane
      clipPointX = which * (-end3 * re1 + re3 * end1);
      clipPointY = which * (-end3 * re2 + re3 * end2);
      clipPointZ = 0;
      double norm = Math.sqrt(clipPointX * clipPointX + clipPointY * clipPointY);
      clipPointX = clipPointX / norm;
      clipPointY = clipPointY / norm;

      vertexCount = addSegmentPoints(re1, re2, re3, clipPointX, clipPointY,
                                       clipPointZ, xCoords, yCoords, vertexCount, 0);
      return vertexCount;
    }

    // Case 4: only first end point is behind plane
    if (which * re3 < 0 && which * end3 >= 0) {
      // Intersect with viewport plane
      clipDirX = which * (end3 * re1 - re3 * end1);
      clipDirY = which * (end3 * re2 - re3 * end2);
      clipDirZ = 0;
      double norm = Math.sqrt(clipDirX * clipDirX + clipDirY * clipDirY);
      clipDirX = clipDirX / norm;
      clipDirY = clipDirY / norm;

      // Join the previous exit point to this entry point, then continue to the end point
      vertexCount = addSegmentPoints(clipPointX, clipPointY, clipPointZ,
                                       clipDirX, clipDirY, clipDirZ,
                                       xCoords, yCoords, vertexCount, 0);
      vertexCount = addSegmentPoints(clipDirX, clipDirY, clipDirZ,
                                       end1, end2, end3,
                                       xCoords, yCoords, vertexCount, 0);
      return vertexCount;
    }
    return 0;
  }


  private int addSegmentPoints(double from1, double from2, double from3,
                               double to1, double to2, double to3,
                               int xCoords[], int yCoords[], int vertexCount,
                               int color) {
    // Steps by 0.02, matching stepSize, and projects each blend through port.modelToPoint; the end
    // point itself is not added, since the next edge starts there. Each call writes about 50
    // entries.
    for (double param = 0.0; param < 1; param += 0.02) {
      port.modelToPoint((1 - param) * from1 + param * to1,
                              (1 - param) * from2 + param * to2,
                              (1 - param) * from3 + param * to3,
                              scratchPoint);
      xCoords[vertexCount] = (int) (scratchPoint.x);
      yCoords[vertexCount++] = (int) (scratchPoint.y);
    }
    return vertexCount;
  }


  public AffineMatrix startPoint;
  public AffineMatrix endPoint;
  public AffineMatrix clipEdge;
  public AffineMatrix clipTarget;

  public double stepSize;
  public double resolution = 50.;

  public double centerX;
  public double centerY;
  public double radius;


  public void update() {
    AngleMarkElement shape = (AngleMarkElement) super.element;
    radius = ((HyperbolicPort) port).radius;
    centerX = ((HyperbolicPort) port).center.x;
    centerY = ((HyperbolicPort) port).center.y;

    super.visible = shape.visible;
    super.visible = shape.selectable || ((ViewPort) port).redrawPending;
    // Net result: visible only when the shape is visible and either selectable or a redraw is
    // pending.
    super.visible = super.visible && shape.visible;

    vertexCount = 0;

    // beginning stays -1 until the first vertex with positive third coordinate; that also
    // stretches the loop bound, so the walk runs pointCount vertices past it, wrapping with i %
    // pointCount, and closes the outline. With 3 vertices and the first front vertex at 1, i runs
    // 2, 3, 4, clipping edges 1→2, 2→0, 0→1. If no vertex is in front, nothing is added.
    int beginning = -1;
    for (int i = 0; i < pointCount + beginning + 1; i++) {
      startPoint.set(((PGPoint) shape.vertices.elementAt(i % pointCount)).coords);
      if (beginning != -1) {
        vertexCount = clipSegment(
            clipEdge.re1, clipEdge.re2, clipEdge.re3,
            startPoint.re1, startPoint.re2, startPoint.re3,
            xCoords, yCoords, vertexCount, 1);
      }
      else {
        if (startPoint.re3 > 0) {
          beginning = i;
        }
      }
      // clipEdge keeps this vertex as the start of the next edge.
      clipEdge.set(startPoint);
    }

    // hits tests against this polygon, while paint draws from the raw arrays.
    polygon = new Polygon(xCoords, yCoords, vertexCount);
    return;
  }


  public void writePostScript() {
    return;
  }


  public void writePostScriptBack() {
    return;
  }


  public Point anchorPoint;


  public void paint(Graphics graphics) {
    Color c = getColor();
    Color bgColor = getBackgroundColor();
    Color ptColor = getBaseColor();

    // Drawn only when visible and either selected or active at the current time.
    if (super.visible && (super.element.isSelected() || isActiveAtTime())) {
      graphics.setColor(c);
      graphics.fillPolygon(xCoords, yCoords, vertexCount);

      if (super.element.isSelected()) {
        graphics.setColor(bgColor);
        // The translations put the outline at offsets (1,0), (0,1), (-1,0) and (0,-1) in the
        // background color as a halo, and the last one returns the origin to (0,0) before the
        // base-color outline.
        graphics.translate(1, 0);
        graphics.drawPolygon(xCoords, yCoords, vertexCount);
        graphics.translate(-1, 1);
        graphics.drawPolygon(xCoords, yCoords, vertexCount);
        graphics.translate(-1, -1);
        graphics.drawPolygon(xCoords, yCoords, vertexCount);
        graphics.translate(1, -1);
        graphics.drawPolygon(xCoords, yCoords, vertexCount);
        graphics.translate(0, 1);
        graphics.setColor(ptColor);
        graphics.drawPolygon(xCoords, yCoords, vertexCount);
      }
      else {
        graphics.setColor(ptColor);
        graphics.drawPolygon(xCoords, yCoords, vertexCount);
      }
    }
  }


  /**
   * Returns the element's color for the view's polygon style and this
   * element's appearance.
   */
  public Color getHighlightColor() {
    Appearance appearance = getAppearance();
    return super.element.getColorFor(((ViewPort) view).polygonStyle, appearance);
  }


  public boolean hits(int x, int y) {
    // Reflects the polygon from the most recent update.
    return polygon.contains(x, y) && getAppearance().visibility > ((ViewPort) view).direction;
  }

}
