/*
 * Converts between screen pixels and world coordinates using a pixel origin and a scale in pixels
 * per unit: world = (pixel − origin) / scale, and pixel = world · scale + origin. It picks a view
 * object for each geometry element kind. It draws an optional mesh, axes, scale mark and unit
 * circle, both to AWT Graphics and as PostScript. It supports panning, zooming, zoom-to-fit and
 * printing, and saves its settings as applet params or properties. zoomAt always recomputes from
 * the scale and origin stored by allocateBuffer or setOriginAndScale, so one of those must run
 * before a zoom gesture. Toggling a flag or changing the geometry store revalidates and repaints
 * through one shared observer.
 */
package de.telnetec.ports;

import app.animation.AffineMatrix;
import app.animation.AngleMarkDrawer;
import app.animation.AngleMarkElement;
import app.animation.ArcDefinition;
import app.animation.ArrowedLine;
import app.animation.ButtonElement;
import app.animation.ConicArc;
import app.animation.ConicShape;
import app.animation.DoublePoint;
import app.animation.FallbackView;
import app.animation.GraphicsDrawer;
import app.animation.GraphicsElement;
import app.animation.LocusDrawer;
import app.animation.ObservableFlag;
import app.animation.PolygonBase;
import app.animation.PortButton;
import app.animation.PolygonElement;
import app.animation.PostScriptWriter;
import app.animation.PropertyWriter;
import app.animation.RopeElement;
import app.animation.SettingCheckItem;
import app.animation.StateObserver;
import app.animation.TextLabelDrawer;
import app.animation.ViewPort;
import app.animation.ViewPortElement;
import app.animation.ViewPortElementList;

import de.telnetec.Cindy;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGAngleMark;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGText;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.PrintJob;
import java.io.PrintWriter;
import java.util.Observable;
import java.util.Observer;

public class EuclideanPort extends ViewPort {
  /**
   * Pixels per world unit, 25 by default; zoomAt keeps it between 1e-4 and 1e4, but the setters do
   * not.
   */
  public double scale = 25;

  /**
   * Pixel position of world (0, 0); x and y are truncated to int wherever they are recomputed.
   */
  public Point origin = new Point(100, 300);

  /**
   * Origin snapshot that zoomAt restarts from on every call, so repeated calls during one gesture
   * replace each other instead of compounding.
   */
  private Point savedOrigin = new Point(100, 300);

  /**
   * Scale snapshot paired with savedOrigin and set at the same moments.
   */
  private double savedScale = 25;

  /**
   * World spacing of mesh lines and snap nodes, chosen by updateGridStep from the scale and
   * deltaFactor.
   */
  private double gridStep = 0.01;

  /**
   * User offset into the grid-step table: higher values give a finer mesh; updateGridStep clamps
   * it to −2..2.
   */
  private int deltaFactor = 0;

  /**
   * Scratch holder for the nearest grid node, reused by both click handlers.
   */
  private AffineMatrix snapPoint = new AffineMatrix();

  public ObservableFlag mesh = new ObservableFlag("mesh", false);

  public ObservableFlag axes = new ObservableFlag("axes", false);

  public ObservableFlag snap = new ObservableFlag("snap", false);

  /**
   * Values built by updateBorder from the world images of pixels one step outside the port
   * corners, so they lie just beyond the visible area.
   */
  public AffineMatrix borderLeft = new AffineMatrix(),
      borderBottom = new AffineMatrix(), borderRight = new AffineMatrix(),
      borderTop = new AffineMatrix();

  /**
   * Same construction as the border values, but from pixels margin pixels inside the port corners.
   */
  public AffineMatrix pageBorderLeft = new AffineMatrix(),
      pageBorderBottom = new AffineMatrix(),
      pageBorderRight = new AffineMatrix(),
      pageBorderTop = new AffineMatrix();

  /**
   * Inset in pixels used for the page border values.
   */
  public int margin = 3;

  private String labelText;

  /**
   * Pixel position of the world origin, filled by hitTest for axes and ticks.
   */
  private Point axisOrigin = new Point();

  /**
   * Scratch pixel positions reused by the painting routines to hold two mapped points, usually the
   * origin and a point one step away.
   */
  private DoublePoint centerPoint = new DoublePoint();

  private DoublePoint radiusPoint = new DoublePoint();

  /**
   * Scratch world points reused while painting, so no allocation happens per repaint.
   */
  private AffineMatrix scratchOrigin = new AffineMatrix();

  private AffineMatrix scratchStep = new AffineMatrix();

  /**
   * Shared by the three flags and the geometry store; it skips work while no theme is set, since
   * painting reads theme colors.
   */
  private Observer observer = new Observer() {
    public void update(Observable observable, Object arg) {
      if (theme != null) {
        validate();
        repaint();
      }
    }
  };

  /**
   * Every flag reports to the same observer, so toggling mesh, axes or snap repaints the port. The
   * StateObserver links among the flags are configured next. clearAll then sets the initial scale,
   * origin and grid.
   */
  public EuclideanPort() {
    mesh.addObserver(observer);
    axes.addObserver(observer);
    snap.addObserver(observer);
    StateObserver snapController = new StateObserver(snap);
    snapController.addSwitchObserver(snap, true, axes, false, mesh, true);
    snapController.addSwitchObserver(snap, true, mesh, false, axes, true);
    new StateObserver(mesh).addSwitchObserver(mesh, false, axes, false, snap,
        false);
    new StateObserver(axes).addSwitchObserver(mesh, false, axes, false, snap,
        false);
    clearAll();
  }

  /**
   * The checks run in order and the first matching type wins. Anything unmatched gets a
   * FallbackView. With polar set, points and lines swap their view classes, and text, arcs, angle
   * marks, buttons and IFS elements get no view (null).
   */
  public ViewPortElement findView(PGElement element) {
    if (element instanceof PGPoint)
      return polar ? new ArrowedLine().attach(element, this) : new RopeElement()
          .attach(element, this);
    if (element instanceof PGLine)
      return polar ? new RopeElement().attach(element, this) : new ArrowedLine()
          .attach(element, this);
    if (element instanceof PGSegment)
      return polar ? new RopeElement().attach(element, this) : new ArrowedLine()
          .attach(element, this);
    if (element instanceof PGLocus)
      return new LocusDrawer().attach(element, this);
    if (element instanceof PGText)
      return polar ? null : new TextLabelDrawer(element, this);
    if (element instanceof ArcDefinition)
      return polar ? null : new ConicArc().attach(element, this);
    if (element instanceof PGConic)
      return new ConicShape().attach(element, this);
    if (element instanceof AngleMarkElement)
      return polar ? null : new PolygonElement().attach(element, this);
    if (element instanceof PGAngleMark)
      return polar ? null : new AngleMarkDrawer().attach(element, this);
    if (element instanceof ButtonElement)
      return polar ? null : new PortButton().attach(element, this);
    if (element instanceof PGIFS)
      return polar ? null : new PolygonBase().attach(element, this);
    if (element instanceof GraphicsElement)
      return new GraphicsDrawer().attach(element, this);
    return new FallbackView().attach(element, this);
  }

  public void handlePress(Point point, AffineMatrix result) {
    handlePress(point.x, point.y, result);
  }

  /**
   * Unsnapped pixel-to-world mapping with third coordinate 1. Example: with origin (100, 300) and
   * scale 25, pixel (150, 250) becomes (2, −2, 1).
   */
  public void handlePress(int x, int y,
      AffineMatrix result) {
    result.setReal((x - origin.x) / scale, (y - origin.y) / scale,
        1);
  }

  /**
   * Same mapping as handlePress, but takes fractional pixel coordinates.
   */
  public void coordsToWorld(double re1, double im1,
      AffineMatrix result) {
    result.setReal((re1 - origin.x) / scale, (im1 - origin.y) / scale,
        1);
  }

  /**
   * Maps the pixel to world, then snaps only when both snap and mesh are on. It rounds to the
   * nearest grid node and accepts it only if the squared distance is below gridStep²/30, about
   * 0.18 gridStep. Example: with gridStep 1, (2.1, 2.95) rounds to (2, 3); the squared distance
   * 0.0125 is below 0.033, so the point snaps.
   */
  public void handleCoordsClick(int x, int y,
      AffineMatrix result) {
    result.setReal((x - origin.x) / scale,
        (y - origin.y) / scale, 1);
    if (!snap.value || !mesh.value)
      return;
    snapPoint.setReal(Math.round(result.re1 / gridStep) * gridStep, Math
        .round(result.re2 / gridStep)
        * gridStep, 1);
    double dx = snapPoint.re1 - result.re1;
    double dy = snapPoint.re2 - result.re2;
    if (dx * dx + dy * dy < gridStep * gridStep / 30)
      result.set(snapPoint);
  }

  /**
   * Point-based twin of the int click handler, with the same snap rule.
   */
  public void handleClick(Point point,
      AffineMatrix result) {
    result
        .setReal((point.x - origin.x) / scale, (point.y - origin.y) / scale, 1);
    if (!snap.value || !mesh.value)
      return;
    snapPoint.setReal(Math.round(result.re1 / gridStep) * gridStep, Math
        .round(result.re2 / gridStep)
        * gridStep, 1);
    double dx = snapPoint.re1 - result.re1;
    double dy = snapPoint.re2 - result.re2;
    if (dx * dx + dy * dy < gridStep * gridStep / 30)
      result.set(snapPoint);
  }

  /**
   * Emits a PostScript procedure topoint. Assuming homog leaves x y on the stack, topoint applies
   * y·scale+origin.y and then x·scale+origin.x. Each exch restores the order, so PostScript output
   * uses the same world-to-pixel mapping as hitTestAt.
   */
  public void definePostscript() {
    PostScriptWriter.writeLine("/topoint {");
    PostScriptWriter.writeLine("homog");
    PostScriptWriter.writeLine(PostScriptWriter.formatCoordinate(scale) + " mul "
        + PostScriptWriter.formatCoordinate(origin.y) + " add exch");
    PostScriptWriter.writeLine(PostScriptWriter.formatCoordinate(scale) + " mul "
        + PostScriptWriter.formatCoordinate(origin.x) + " add exch");
    PostScriptWriter.writeLine(" } def");
  }

  /**
   * World-to-pixel mapping. It returns false, leaving screen untouched, when the third coordinate
   * is zero in both parts (a point at infinity). For a complex third coordinate it keeps only the
   * real part of each quotient, (a+ib)/(c+id) → (ac+bd)/(c²+d²). Example: (2, −2, 1) with origin
   * (100, 300) and scale 25 gives (150, 250).
   */
  public boolean hitTestAt(AffineMatrix point,
      DoublePoint screen) {
    if (point.re3 == 0 && point.im3 == 0) {
      return false;
    }
    double x = 0, y = 0;
    if (point.im3 == 0) {
      x = point.re1 / point.re3;
      y = point.re2 / point.re3;
    } else {
      // real part of the complex quotient
      double norm = point.re3 * point.re3 + point.im3
          * point.im3;
      x = (point.re1 * point.re3 + point.im1
          * point.im3)
          / norm;
      y = (point.re2 * point.re3 + point.im2
          * point.im3)
          / norm;
    }
    screen.setCoordinates(x * scale + origin.x, y * scale
        + origin.y);
    return true;
  }

  /**
   * Pans by the drag delta in pixels; rebuildView then recomputes borders, grid and views for the
   * new origin.
   */
  public void shiftOrigin(Point from, Point to) {
    origin.x += (to.x - from.x);
    origin.y += (to.y - from.y);
    rebuildView();
  }

  /**
   * Stores the current scale and origin as the base that zoomAt restarts from; call it once at the
   * start of each zoom.
   */
  public void allocateBuffer() {
    savedScale = scale;
    savedOrigin.move(origin.x, origin.y);
  }

  /**
   * True while the scale is below the upper zoom limit of 10000.
   */
  public boolean getBackgroundImage() {
    return scale < 10000;
  }

  public boolean canZoomOut() {
    return scale > 1E-4;
  }

  /**
   * New scale is savedScale·k with k = 1 − amount + factor·amount, a blend between 1 and factor.
   * If k would push the scale past 1e4 or 1e-4, amount is reduced so the scale lands on the limit.
   * The new origin is savedOrigin·k − center·factor·amount, truncated to int. If amount ends at or
   * below 1e-12, nothing changes and the method returns false. Example: savedScale 25, factor 2,
   * amount 1, center (0, 0): k = 2, scale 50, origin (100, 300) → (200, 600).
   */
  public synchronized boolean zoomAt(Point center, double factor,
      double amount) {
    if (savedScale * (1.0 - amount + factor * amount) > 10000) {
      amount = (10000 / savedScale - 1) / (factor - 1);
    }
    if (savedScale * (1.0 - amount + factor * amount) < 0.0001) {
      amount = (0.0001 / savedScale - 1.0) / (factor - 1.0);
    }
    if (amount > 1.0E-12) {
      origin.move(savedOrigin.x, savedOrigin.y);
      scale = savedScale;
      origin.x = ((int) (origin.x * (1.0 - amount + factor * amount)));
      origin.y = ((int) (origin.y * (1.0 - amount + factor * amount)));
      origin.x = ((int) (origin.x - center.x * factor * amount));
      origin.y = ((int) (origin.y - center.y * factor * amount));
      scale = (scale * (1.0 - amount + factor * amount));
      updateGridStep();
      rebuildView();
      return true;
    }
    return false;
  }

  public void refresh() {
    updateGridStep();
    rebuildView();
    repaint();
  }

  /**
   * Needs origin and scale to be current. The four corner pixels are mapped to world, and each
   * consecutive pair is combined with setProduct into one border value. The whole pass is repeated
   * for the margin-inset corners. The renderer is reset to the port size only after the border
   * values are set.
   */
  public void updateBorder() {
    Point topLeft = new Point(-1, -1);
    Point bottomLeft = new Point(-1, getPortHeight() + 1);
    Point topRight = new Point(getPortWidth() + 1,
        -1);
    Point bottomRight = new Point(getPortWidth() + 1,
        getPortHeight() + 1);
    // Zero-filled placeholders that handlePress overwrites with real points.
    AffineMatrix topLeftWorld = new AffineMatrix(0, 0, 0);
    AffineMatrix bottomLeftWorld = new AffineMatrix(0, 0, 0);
    AffineMatrix topRightWorld = new AffineMatrix(0, 0, 0);
    AffineMatrix bottomRightWorld = new AffineMatrix(0, 0, 0);
    handlePress(topLeft, topLeftWorld);
    handlePress(bottomLeft, bottomLeftWorld);
    handlePress(topRight, topRightWorld);
    handlePress(bottomRight, bottomRightWorld);
    AffineMatrix line = new AffineMatrix(0, 0, 0);
    line.setProduct(topLeftWorld,
        bottomLeftWorld);
    borderLeft.set(line);
    line.setProduct(bottomLeftWorld,
        bottomRightWorld);
    borderTop.set(line);
    line.setProduct(bottomRightWorld,
        topRightWorld);
    borderRight.set(line);
    line.setProduct(topRightWorld,
        topLeftWorld);
    borderBottom.set(line);
    // Reuses the same Point objects for the inset pass, moved margin pixels inward from each
    // corner.
    topLeft.setLocation(margin, margin);
    bottomLeft.setLocation(margin, getPortHeight() - margin);
    topRight.setLocation(getPortWidth() - margin, margin);
    bottomRight.setLocation(getPortWidth() - margin, getPortHeight()
        - margin);
    handlePress(topLeft, topLeftWorld);
    handlePress(bottomLeft, bottomLeftWorld);
    handlePress(topRight, topRightWorld);
    handlePress(bottomRight, bottomRightWorld);
    line.setProduct(topLeftWorld,
        bottomLeftWorld);
    pageBorderLeft.set(line);
    line.setProduct(bottomLeftWorld,
        bottomRightWorld);
    pageBorderTop.set(line);
    line.setProduct(bottomRightWorld,
        topRightWorld);
    pageBorderRight.set(line);
    line.setProduct(topRightWorld,
        topLeftWorld);
    pageBorderBottom.set(line);
    renderer.resetAll(getPortWidth(), getPortHeight());
    renderer.updateAll();
  }

  /**
   * Borders and grid step are updated before refreshViews, so the views are refreshed against the
   * current scale and origin.
   */
  public void rebuildView() {
    updateBorder();
    updateGridStep();
    refreshViews();
    repaint();
  }

  /**
   * Also listens to the geometry store, so construction changes trigger validate and repaint.
   */
  public void setCindy(Cindy cindy) {
    super.setCindy(cindy);
    cindy.geometryStore.addObserver(this.observer);
  }

  /**
   * Writes the saved copies as well, so a following zoomAt starts from this state instead of an
   * older snapshot.
   */
  public void setOriginAndScale(int x, int y, double newScale) {
    scale = newScale;
    origin.move(x, y);
    savedScale = newScale;
    savedOrigin.move(x, y);
    updateGridStep();
  }

  /**
   * target is the world length of 50 pixels, and magnitude is 10^floor(log10 target), built by
   * repeated ×10 or ÷10. The index is 5, 4, 3 or 2 as target exceeds 0.8 times 10, 5 or 2.5
   * magnitude. Since deltaFactor is clamped to −2..2, index − deltaFactor stays within 0..7,
   * inside the 8-entry table. Example: scale 25 gives target 2 and magnitude 1, no threshold is
   * passed, so index 2 gives gridStep 1 (25 pixels); with deltaFactor 1 it gives 0.5.
   */
  public void updateGridStep() {
    double target = 50 / scale;
    double exponent = Math.floor(Math.log(target) / Math.log(10));
    double magnitude = 1;
    double[] steps = { 0.25, 0.5, 1, 2.5, 5, 10, 25, 50 };
    int index = 4;
    // The clamp writes back to the field, so extra zoomIn or zoomOut calls beyond ±2 have no
    // further effect.
    if (deltaFactor < -2)
      deltaFactor = -2;
    if (deltaFactor > 2)
      deltaFactor = 2;
    while (exponent < 0) {
      magnitude = magnitude / 10;
      exponent += 1;
    }
    while (exponent > 0) {
      magnitude = magnitude * 10;
      exponent -= 1;
    }
    if (target > magnitude * 10 * 0.8) {
      index = 5;
    } else if (target > magnitude * 5 * 0.8) {
      index = 4;
    } else if (target > magnitude * 2.5 * 0.8) {
      index = 3;
    } else
      index = 2;
    gridStep = (magnitude * steps[index - deltaFactor]);
  }

  /**
   * Draws a bar l pixels long and three pixels thick, with end ticks and the value d as its label.
   * If the bar would end within 7 pixels of the right edge it moves left by l. If y is within 7
   * pixels of the bottom it moves up by the same l.
   */
  public void drawScaleMark(Graphics g, int x, int y, int l, double d) {
    if (getPortWidth() - x - l < 7) {
      x -= l;
    }
    if (getPortHeight() - y < 7) {
      y -= l;
    }
    g.setColor(super.theme.getColor(4));
    g.drawLine(x, y, x + l, y);
    g.drawLine(x, y + 1, x + l, y + 1);
    g.drawLine(x, y - 1, x + l, y - 1);
    g.drawLine(x, y - 3, x, y + 3);
    g.drawLine(x + l, y - 3, x + l, y + 3);
    labelText = ("" + d);
    g.drawString(labelText, x + 5, y - 3);
  }

  /**
   * Draws a three-pixel-wide vertical and horizontal line across the whole port through the pixel
   * image of world (0, 0).
   */
  public void drawOriginAxes(Graphics g) {
    scratchOrigin.setReal(0, 0, 1);
    hitTest(scratchOrigin, axisOrigin);
    g.setColor(super.theme.getColor(2));
    g.drawLine(axisOrigin.x, 0, axisOrigin.x, getPortHeight());
    g.drawLine(axisOrigin.x - 1, 0, axisOrigin.x - 1, getPortHeight());
    g.drawLine(axisOrigin.x + 1, 0, axisOrigin.x + 1, getPortHeight());
    g.drawLine(0, axisOrigin.y, getPortWidth(), axisOrigin.y);
    g.drawLine(0, axisOrigin.y - 1, getPortWidth(), axisOrigin.y - 1);
    g.drawLine(0, axisOrigin.y + 1, getPortWidth(), axisOrigin.y + 1);
  }

  /**
   * Radius is the pixel distance from world (0, 0) to (1, 0), which equals scale. The thick
   * variant adds four ovals shifted by one or two pixels to widen the stroke.
   */
  public void drawUnitCircle(Graphics g, boolean thick) {
    scratchOrigin.setReal(0, 0, 1);
    hitTestAt(scratchOrigin, centerPoint);
    scratchOrigin.setReal(1, 0, 1);
    hitTestAt(scratchOrigin, radiusPoint);
    double radius = radiusPoint.getX() - centerPoint.getX();
    g.setColor(super.theme.getColor(2));
    g.drawOval(
        (int) (centerPoint.getX() - radius),
        (int) (centerPoint.getY() - radius + 1),
        (int) (2 * radius),
        (int) (2 * radius));
    if (thick) {
      g.drawOval(
          (int) (centerPoint.getX() - radius + 1),
          (int) (centerPoint.getY() - radius + 0),
          (int) (2 * radius),
          (int) (2 * radius));
      g.drawOval(
          (int) (centerPoint.getX() - radius - 1),
          (int) (centerPoint.getY() - radius + 0),
          (int) (2 * radius),
          (int) (2 * radius));
      g.drawOval(
          (int) (centerPoint.getX() - radius + 0),
          (int) (centerPoint.getY() - radius + 0),
          (int) (2 * radius),
          (int) (2 * radius));
      g.drawOval(
          (int) (centerPoint.getX() - radius + 0),
          (int) (centerPoint.getY() - radius + 2),
          (int) (2 * radius),
          (int) (2 * radius));
    }
  }

  /**
   * A thin unit circle is drawn when the geometry equals Geometry.HYPERBOLIC. A thick one is drawn
   * only when mesh or axes is on and the geometry is a Hyperbolic instance.
   */
  public void paintBase(Graphics g) {
    if (super.cindy.getGeometry() == Geometry.HYPERBOLIC) {
      drawUnitCircle(g, false);
    }
    if (mesh.value || axes.value) {
      int width = getPortWidth();
      int height = getPortHeight();
      scratchOrigin.setReal(0, 0, 1);
      scratchStep.setReal(gridStep, 0, 1);
      hitTestAt(scratchOrigin, centerPoint);
      hitTest(scratchOrigin, axisOrigin);
      hitTestAt(scratchStep, radiusPoint);
      // Pixel spacing of grid lines, equal to gridStep·scale.
      double step = radiusPoint.getX() - centerPoint.getX();
      // World position of the top-left pixel, floored to a grid multiple so the first line starts
      // at or before the left and top edges.
      handlePress(0, 0, scratchOrigin);
      scratchOrigin.reciprocalThird();
      scratchOrigin.re1 = (Math.floor(scratchOrigin.re1 / gridStep) * gridStep);
      scratchOrigin.re2 = (Math.floor(scratchOrigin.re2 / gridStep) * gridStep);
      hitTestAt(scratchOrigin, centerPoint);
      double startX = centerPoint.getX();
      double startY = centerPoint.getY();
      g.setColor(super.theme.getColor(1));
      double x;
      double y;
      if (mesh.value) {
        // After the loops, x and y hold the first positions past the right and bottom edges; the
        // scale mark is placed from them.
        for (x = startX; x < width; x += step) {
          g.drawLine((int) x, 0, (int) x, height);
        }
        for (y = startY; y < height; y += step) {
          g.drawLine(0, (int) y, width, (int) y);
        }
      } else {
        // Without the mesh, only 8-pixel tick marks are drawn along the axes, at the same grid
        // positions.
        int tickLeft = axisOrigin.x - 4;
        int tickRight = axisOrigin.x + 4;
        int tickTop = axisOrigin.y - 4;
        int tickBottom = axisOrigin.y + 4;
        for (x = startX; x < width; x += step) {
          g.drawLine((int) x, tickTop, (int) x, tickBottom);
        }
        for (y = startY; y < height; y += step)
          g.drawLine(tickLeft, (int) y, tickRight, (int) y);
      }
      int labelY;
      if (axes.value) {
        // scale mark sits next to the last grid lines drawn
        labelY = (int) (y - step);
        int labelX = (int) (x - 2 * step);
        if (!mesh.value) {
          labelY = height - 10;
          labelX = (int) (width - 10 - step);
        }
        drawOriginAxes(g);
        drawScaleMark(g, labelX, labelY, (int) step, gridStep);
      }
      if ((super.cindy.getGeometry() instanceof Hyperbolic)) {
        drawUnitCircle(g, true);
      }
    }
  }

  /**
   * Wrapped in gsave/grestore so the clip and graphics state set here do not leak. The order is:
   * clip, background, color maps for the four style groups, then grid content, view output and
   * renderer layout. Labels come last, after labelFont is selected.
   */
  public void writePostscript() {
    PostScriptWriter.writeRaw("%Here starts the individual view code");
    PostScriptWriter.writeRaw("gsave");
    PostScriptWriter.writeClip();
    PostScriptWriter.writeBackgroundFill();
    PostScriptWriter.writeColorMap(super.pointStyle, "Point");
    PostScriptWriter.writeColorMap(super.lineStyle, "Line");
    PostScriptWriter.writeColorMap(super.polygonStyle, "Polygon");
    PostScriptWriter.writeColorMap(super.locusStyle, "Locus");
    drawContent();
    finishViews();
    renderer.layoutBase();
    renderer.prepareAll();
    PostScriptWriter.writeRaw("%Now printing labels");
    PostScriptWriter.writeRaw("labelFont");
    renderer.finishAll();
    PostScriptWriter.writeRaw("grestore");
    PostScriptWriter.writeRaw("%Here ends the individual view code");
  }

  /**
   * PostScript twin of drawScaleMark with the same edge-avoidance rule; it uses single
   * one-unit-wide strokes in black.
   */
  public void writeScaleMarkPs(int x, int y, int l, double d) {
    if (getPortWidth() - x - l < 7)
      x -= l;
    if (getPortHeight() - y < 7)
      y -= l;
    PostScriptWriter.setRgb("black");
    PostScriptWriter.writeLineWidth(1.0D);
    PostScriptWriter.writeSegment(x, y, x + l, y);
    PostScriptWriter.writeLineWidth(1.0D);
    PostScriptWriter.writeSegment(x, y - 3, x, y + 3);
    PostScriptWriter.writeSegment(x + l, y - 3, x + l, y + 3);
    labelText = ("" + d);
    PostScriptWriter.writeLabel(x + 5, y - 3, labelText, 0, 0);
  }

  /**
   * PostScript twin of drawOriginAxes, using one black line per axis.
   */
  public void writeAxesPs() {
    scratchOrigin.setReal(0, 0, 1);
    hitTest(scratchOrigin, axisOrigin);
    PostScriptWriter.setRgb("black");
    PostScriptWriter.writeLineWidth(1.0D);
    PostScriptWriter.writeSegment(axisOrigin.x, 0.0D, axisOrigin.x,
        getPortHeight());
    PostScriptWriter.writeSegment(0.0D, axisOrigin.y, getPortWidth(),
        axisOrigin.y);
  }

  /**
   * Radius is computed as in drawUnitCircle. The thick variant repeats the stroke at width 1 over
   * the 0.02-wide one.
   */
  public void writeUnitCirclePs(boolean thick) {
    scratchOrigin.setReal(0, 0, 1);
    hitTestAt(scratchOrigin, centerPoint);
    scratchOrigin.setReal(1, 0, 1);
    hitTestAt(scratchOrigin, radiusPoint);
    double d = radiusPoint.getX() - centerPoint.getX();
    PostScriptWriter.setRgb("black");
    PostScriptWriter.writeLineWidth(0.02D);
    PostScriptWriter.writePointStroke(centerPoint, d);
    if (thick) {
      PostScriptWriter.writeLineWidth(1.0D);
      PostScriptWriter.writePointStroke(centerPoint, d);
    }
  }

  /**
   * PostScript mirror of paintBase with the same grid math and scale-mark placement, but writing
   * thin black segments.
   */
  public void drawContent() {
    if (super.cindy.getGeometry() == Geometry.HYPERBOLIC) {
      writeUnitCirclePs(false);
    }
    if (mesh.value || axes.value) {
      int width = getPortWidth();
      int height = getPortHeight();
      scratchOrigin.setReal(0, 0, 1);
      scratchStep.setReal(gridStep, 0, 1);
      hitTestAt(scratchOrigin, centerPoint);
      hitTest(scratchOrigin, axisOrigin);
      hitTestAt(scratchStep, radiusPoint);
      double step = radiusPoint.getX() - centerPoint.getX();
      handlePress(0, 0, scratchOrigin);
      scratchOrigin.reciprocalThird();
      scratchOrigin.re1 = (Math.floor(scratchOrigin.re1 / gridStep) * gridStep);
      scratchOrigin.re2 = (Math.floor(scratchOrigin.re2 / gridStep) * gridStep);
      hitTestAt(scratchOrigin, centerPoint);
      double startX = centerPoint.getX();
      double startY = centerPoint.getY();
      PostScriptWriter.setRgb("black");
      PostScriptWriter.writeLineWidth(0.02D);
      double x;
      double y;
      if (mesh.value) {
        for (x = startX; x < width; x += step) {
          PostScriptWriter.writeSegment(x, 0.0D, x, height);
        }
        for (y = startY; y < height; y += step) {
          PostScriptWriter.writeSegment(0.0D, y, width, y);
        }
      } else {
        int tickLeft = axisOrigin.x - 4;
        int tickRight = axisOrigin.x + 4;
        int tickTop = axisOrigin.y - 4;
        int tickBottom = axisOrigin.y + 4;
        for (x = startX; x < width; x += step) {
          PostScriptWriter.writeSegment(x, tickTop, x, tickBottom);
        }
        for (y = startY; y < height; y += step)
          PostScriptWriter.writeSegment(tickLeft, y, tickRight, y);
      }
      int labelY;
      if (axes.value) {
        // scale mark sits next to the last grid lines drawn
        labelY = (int) (y - step);
        int labelX = (int) (x - 2 * step);
        if (!mesh.value) {
          labelY = height - 10;
          labelX = (int) (width - 10 - step);
        }
        writeAxesPs();
        writeScaleMarkPs(labelX, labelY, (int) step, gridStep);
      }
      if ((super.cindy.getGeometry() instanceof Hyperbolic)) {
        writeUnitCirclePs(true);
      }
    }
  }

  /**
   * Emits applet param tags; unlike writeProperties, it also records deltafactor.
   */
  public void writeParams(PrintWriter writer) {
    super.writeParams(writer);
    writer.println("<param  name=mesh value=\"" + mesh.value + "\">");
    writer.println("<param  name=axes value=\"" + axes.value + "\">");
    writer.println("<param  name=snap value=\"" + snap.value + "\">");
    writer.println("<param  name=scale value=\"" + scale + "\">");
    writer.println("<param  name=originx value=\"" + origin.x + "\">");
    writer.println("<param  name=originy value= \"" + origin.y + "\">");
    writer.println("<param  name=deltafactor value= \"" + deltaFactor
        + "\">");
  }

  /**
   * Each boolean is true only for the exact string "true". Inside the try, a parse failure keeps
   * whatever was already set: a bad deltafactor leaves the new origin and scale in place.
   * rebuildView runs in every case.
   */
  public void readAppletParams(Applet applet) {
    super.readAppletParams(applet);
    snap.setValue(applet.getParameter("snap").equals("true"));
    mesh.setValue(applet.getParameter("mesh").equals("true"));
    axes.setValue(applet.getParameter("axes").equals("true"));
    try {
      String originX = applet.getParameter("originx");
      String originY = applet.getParameter("originy");
      String scaleParam = applet.getParameter("scale");
      setOriginAndScale(new Integer(originX).intValue(), new Integer(originY)
          .intValue(), new Double(scaleParam).doubleValue());
      deltaFactor = new Integer(applet.getParameter("deltafactor"))
          .intValue();
    } catch (Exception e) {
      System.err
          .println("Error in HTML: check scale, deltafactor and origin");
    }
    rebuildView();
  }

  /**
   * Written under the names matched by the setters below.
   */
  public void writeProperties(PropertyWriter writer) {
    super.writeProperties(writer);
    writer.writeProperty("Mesh", mesh.value);
    writer.writeProperty("Axes", axes.value);
    writer.writeProperty("Snap", snap.value);
    writer.writeProperty("Scale", scale);
    writer.writeProperty("OriginX", origin.x);
    writer.writeProperty("OriginY", origin.y);
  }

  // The setters a construction file's port section calls (see writeProperties).

  public void setMesh(Boolean on) {
    // Converts the boxed flag; observers on the flag trigger the repaint.
    mesh.setValue(on.booleanValue());
  }

  public void setAxes(Boolean on) {
    axes.setValue(on.booleanValue());
  }

  public void setSnap(Boolean on) {
    snap.setValue(on.booleanValue());
  }

  public void setScale(de.telnetec.math.Complex s) {
    // Takes only the real part and rebuilds at once, with no zoom-limit check.
    scale = s.re;
    rebuildView();
  }

  public void setOriginX(de.telnetec.math.Complex x) {
    // The real part is truncated to int.
    origin.x = (int) x.re;
    rebuildView();
  }

  public void setOriginY(de.telnetec.math.Complex y) {
    origin.y = (int) y.re;
    rebuildView();
  }

  /**
   * Changes only mesh density through deltaFactor, not the scale; the value is clamped to at most
   * 2 by updateGridStep.
   */
  public void zoomIn() {
    deltaFactor += 1;
    updateGridStep();
    repaint();
  }

  public void zoomOut() {
    // Makes the mesh coarser; deltaFactor is clamped to at least −2.
    deltaFactor -= 1;
    updateGridStep();
    repaint();
  }

  /**
   * Resets the scale to 25 and puts the origin at one third of the width and two thirds of the
   * height, using integer division. Example: a 600×450 port gives (200, 300).
   */
  public void clearAll() {
    super.clearAll();
    scale = 25;
    origin.x = (getPortWidth() * 1 / 3);
    origin.y = (getPortHeight() * 2 / 3);
    updateGridStep();
    rebuildView();
    repaint();
  }

  /**
   * Skips the rebuild while the port has no area, since the border corners would be meaningless.
   */
  public void onSizeChanged() {
    super.onSizeChanged();
    if (getPortWidth() > 0 && getPortHeight() > 0)
      rebuildView();
  }

  public double gridPixelSpacing() {
    // Pixel distance between neighbouring grid lines.
    return gridStep * scale;
  }

  public void zoomToFit() {
    // Start inverted (max at −MAX_VALUE, min at MAX_VALUE) so the first point found sets all four
    // bounds.
    double minX = Double.MAX_VALUE;
    double maxX = -1.7976931348623157E+308D;
    double minY = Double.MAX_VALUE;
    double maxY = -1.7976931348623157E+308D;
    boolean found = false;
    // Scans all 256 renderer layers, using only active RopeElement views whose element has a
    // nonzero third coordinate.
    for (int layer = 0; layer < 256; layer++) {
      if (renderer.elements[layer] != null) {
        ViewPortElementList list = renderer.elements[layer];
        int count = list.size;
        for (int index = 0; index < count; index++) {
          ViewPortElement view = list.elements[index];
          if (view.isActiveAtTime()
              && (view instanceof RopeElement)) {
            RopeElement pointView = (RopeElement) view;
            if (!((PGFlat) ((ViewPortElement) pointView).element).coords
                .thirdIsZero()) {
              found = true;
              minX = minX < pointView.primary.getX() ? minX
                  : pointView.primary.getX();
              minY = minY < pointView.primary.getY() ? minY
                  : pointView.primary.getY();
              maxX = maxX > pointView.primary.getX() ? maxX
                  : pointView.primary.getX();
              maxY = maxY > pointView.primary.getY() ? maxY
                  : pointView.primary.getY();
            }
          }
        }
      }
    }
    if (found) {
      double width = maxX - minX;
      double height = maxY - minY;
      // add a 10% border on every side
      minX -= width * 0.1;
      maxX = minX + width * 1.2;
      minY -= height * 0.1;
      maxY = minY + height * 1.2;
      Point corner;
      double unitsPerPixel;
      // A single point or coincident points give an empty box; the zoom factor is then 1, with the
      // corner offset by half the port size.
      if (width * 1.2 * (width * 1.2) < 1E-11 && height * 1.2 * (height * 1.2) < 1E-11) {
        corner = new Point((int) minX - getPortWidth() / 2,
            (int) minY - getPortHeight() / 2);
        unitsPerPixel = 1.0;
      } else if (width * 1.2 * getPortHeight() > height * 1.2 * getPortWidth()) {
        unitsPerPixel = width * 1.2 / getPortWidth();
        double top = (maxY + minY - getPortHeight() * (width * 1.2)
            / getPortWidth()) / 2;
        corner = new Point((int) minX, (int) top);
      } else {
        unitsPerPixel = height * 1.2 / getPortHeight();
        double left = (maxX + minX - getPortWidth() * (height * 1.2)
            / getPortHeight()) / 2;
        corner = new Point((int) left, (int) minY);
      }
      // allocateBuffer makes zoomAt start from the current view. With amount 1 the scale becomes
      // savedScale divided by the ratio, unless zoomAt clamps it.
      allocateBuffer();
      zoomAt(corner, 1.0 / unitsPerPixel, 1.0);
      refresh();
    }
  }

  public void printPort(PrintJob job) {
    // Reserves 20 pixels on each page side; the later translate by 20 applies that margin.
    int pageWidth = job.getPageDimension().width - 40;
    int pageHeight = job.getPageDimension().height - 40;
    Graphics graphics = job.getGraphics();
    double portWidth = getPortWidth();
    double portHeight = getPortHeight();
    double oldOriginX = origin.x;
    double oldOriginY = origin.y;
    double oldScale = scale;
    // Fits the port to the page but only shrinks it, never enlarges. Example: a 572×752 printable
    // area and an 800×600 port give factor 0.715.
    double factor = Math.min(pageWidth / portWidth, pageHeight / portHeight);
    if (factor < 1.0) {
      scale *= factor;
      origin.x = ((int) (origin.x * factor));
      origin.y = ((int) (origin.y * factor));
      updateBorder();
      updateLayers();
    }
    updateLayers();
    graphics.translate(20, 20);
    int printWidth = (int) (portWidth * Math.min(factor, 1.0));
    int printHeight = (int) (portHeight * Math.min(factor, 1.0));
    // Centers the scaled port within the printable area, then frames and clips to it.
    graphics.translate((pageWidth - printWidth) / 2, (pageHeight - printHeight) / 2);
    graphics.setColor(Color.black);
    graphics.drawRect(0, 0, printWidth, printHeight);
    graphics.setClip(0, 0, printWidth, printHeight);
    graphics.setFont(cindy.document.fonts.labelFont);
    paintBase(graphics);
    renderer.paintFades(graphics);
    renderer.paintVisible(graphics);
    graphics.drawRect(0, 0, printWidth, printHeight);
    // Restores the on-screen origin and scale, then rebuilds borders and layers so the screen view
    // is unchanged after printing.
    origin.x = ((int) oldOriginX);
    origin.y = ((int) oldOriginY);
    scale = oldScale;
    updateBorder();
    updateLayers();
    graphics.dispose();
  }

  public String getPortName() {
    return "EuclideanPort";
  }

  public PopupMenu createPopupMenu() {
    // Adds check items for axes, mesh and snap to the inherited menu.
    PopupMenu menu = super.createPopupMenu();
    menu.add(new SettingCheckItem(axes));
    menu.add(new SettingCheckItem(mesh));
    menu.add(new SettingCheckItem(snap));
    return menu;
  }
}
