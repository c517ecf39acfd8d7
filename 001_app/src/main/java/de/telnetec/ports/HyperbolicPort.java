/*
 * Shows hyperbolic constructions inside a disk of pixel radius radius around center. findView
 * picks a view class for each element kind. handlePress turns a pixel into model coordinates, and
 * hitTestAt, modelToPoint and the PostScript topoint procedure map model coordinates back onto the
 * disk. onSizeChanged sets radius and center and builds the leftBounds, rowYs and rightBounds
 * outline that paintBackdrop uses to mask everything outside the disk, so it has to run before any
 * paint or print. paint, print and printPort draw shapes first, then the mask, then the rim over
 * it, while writePostscript clips to the disk instead.
 */
package de.telnetec.ports;

import app.animation.AffineMatrix;
import app.animation.AngleMarkElement;
import app.animation.ConicShape2;
import app.animation.DoublePoint;
import app.animation.FallbackView;
import app.animation.HyperbolicIfs;
import app.animation.HyperbolicLine;
import app.animation.HyperbolicLocus;
import app.animation.HyperbolicPolygon;
import app.animation.HyperbolicVisibleElement;
import app.animation.PostScriptWriter;
import app.animation.TextLabelDrawer;
import app.animation.ViewPort;
import app.animation.ViewPortElement;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGText;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.Rectangle;

public final class HyperbolicPort extends ViewPort {
  /**
   * Disk radius in pixels; onSizeChanged replaces the default of 150 with a truncated whole number
   * once the port has a size.
   */
  public double radius = 150.0D;
  /**
   * Pixel position of the disk's centre, the origin of every model-to-screen mapping here;
   * onSizeChanged moves it to the middle of the port.
   */
  public Point center = new Point(200, 200);
  /**
   * Outline arrays built by onSizeChanged: leftBounds and rightBounds hold x coordinates and rowYs
   * the shared y coordinates, so index k gives one vertex of each of the two polygons
   * paintBackdrop draws.
   */
  public int[] leftBounds;
  public int[] rowYs;
  public int[] rightBounds;
  // last index used in the outline arrays
  public int vertexCount;

  public HyperbolicPort() {
    this.preferredSize = new Dimension(400, 400);
  }
  
  /**
   * Under polar mode points are drawn as lines and lines as points, each as its dual; otherwise
   * each is drawn as itself. Text and IFS elements get no view in polar mode.
   */
  public ViewPortElement findView(PGElement element) {
    if (element instanceof PGPoint) {
      if (super.polar) return new HyperbolicLine().attach(element, this);
      return new HyperbolicVisibleElement().attach(element, this);
    }
    if (element instanceof PGLine) {
      if (super.polar) return new HyperbolicVisibleElement().attach(element, this);
      return new HyperbolicLine().attach(element, this);
    }
    if (element instanceof PGSegment) {
      if (super.polar) return new HyperbolicVisibleElement().attach(element, this);
      return new HyperbolicLine().attach(element, this);
    }
    if (element instanceof PGConic) return new ConicShape2().attach(element, this);
    if (element instanceof PGText) {
      if (super.polar) return null;
      return new TextLabelDrawer(element, this);
    }
    if (element instanceof PGLocus) return new HyperbolicLocus().attach(element, this);
    if (element instanceof AngleMarkElement) return new HyperbolicPolygon().attach(element, this); 
    if (element instanceof PGIFS) {
      if (super.polar) return null;
      return new HyperbolicIfs().attach(element, this);
    }
    return new FallbackView().attach(element, this);
  }
  
  public void handleClick(Point point, AffineMatrix vector) {
    handlePress(point.x, point.y, vector);
  }
  
  public void handlePress(int x, int y, AffineMatrix outVec) {
    // Pixel offset from the centre measured in disk radii, so the rim lies at distance 1; with
    // radius 150, a click 75 pixels right of centre gives dx 0.5.
    double dx = (x - this.center.x) / this.radius;
    double dy = (y - this.center.y) / this.radius;
    double distSq = dx * dx + dy * dy;
    double scale; 
    // Inside the disk the factor 2/(1+r²) turns a Poincaré position into Klein coordinates: dx 0.5
    // gives distSq 0.25, scale 1.6 and x 0.8. Outside the disk the point is pulled onto the rim,
    // e.g. dx 2 gives scale 0.5 and x 1.
    if (distSq < 1.0D) {
      scale = 2.0D / (1.0D + distSq);
    } else {
      scale = 1.0D / Math.sqrt(distSq);
    } 
    // The third coordinate is 1, so the caller receives coordinates that are already
    // dehomogenised.
    outVec.setReal(dx * scale, dy * scale, 1.0D);
  }
  
  // projects Klein model coordinates onto the Poincare disk
  public boolean hitTestAt(AffineMatrix vec, DoublePoint outPt) {
    // Dehomogenises by re3 before mapping.
    double hx = vec.re1 / vec.re3;
    double hy = vec.re2 / vec.re3;
    double hr2 = hx * hx + hy * hy;
    // The model origin would make 1/hr2 a division by zero, so it goes straight to the pixel
    // centre.
    if (hr2 == 0.0D) {
      outPt.setLocation(this.center.x, this.center.y);
      return true;
    } 
    double cr2 = 1.0D / hr2;
    double scale; 
    // With cr2 = 1/r², cr2 > 1 means the point lies inside the unit disk, and scale times r equals
    // (1 - sqrt(1 - r²))/r, the inverse of handlePress. Example: x 0.8 gives cr2 1.5625, scale
    // 0.625 and disk position 0.5, which is 75 pixels at radius 150.
    if (cr2 > 1.0D) {
      scale = cr2 - Math.sqrt(cr2 * cr2 - cr2);
    } else {
      // At or beyond the rim the other root is taken: r 1 gives scale 1 and lands on the rim, r 2
      // gives cr2 0.25, scale about 0.683 and a position about 1.37 radii out.
      scale = cr2 + Math.sqrt(-cr2 * cr2 + cr2);
    } 
    outPt.setLocation(hx * scale * this.radius + this.center.x, hy * scale * this.radius + this.center.y);
    // True only for points strictly inside the unit disk; the rim and anything beyond return
    // false.
    return (cr2 > 1.0D);
  }
  
  public void definePostscript() {
    // The topoint procedure repeats modelToPoint for exported coordinates, with radius stored as
    // scale and the centre written in as constants, so the definitions reflect the port size at
    // the time of writing.
    PostScriptWriter.writeDefinition(new StringBuffer().append("/scale ").append(PostScriptWriter.formatDouble(this.radius)).append(" def").toString());
    PostScriptWriter.writeDefinition("/topoint {/zz exch def zz div /yy exch def zz div /xx exch def ");
    // Instead of the centre special case, a zero squared length becomes 0.00001 so that 1 nn div
    // stays finite.
    PostScriptWriter.writeDefinition("/nn xx xx mul yy yy mul add def nn 0 eq {/nn 0.00001 def} if /bb 1 nn div def");
    // Same two-branch choice of scale as modelToPoint, applied to bb = 1/nn.
    PostScriptWriter.writeDefinition("bb 1 gt {/ss bb bb bb mul bb sub sqrt sub def} {/ss bb bb bb mul neg bb add sqrt add def} ifelse");
    PostScriptWriter.writeDefinition(new StringBuffer().append("xx ss mul scale mul ").append(PostScriptWriter.formatInt(this.center.x)).append(" add").toString());
    PostScriptWriter.writeDefinition(new StringBuffer().append("yy ss mul scale mul ").append(PostScriptWriter.formatInt(this.center.y)).append(" add").toString());
    PostScriptWriter.writeDefinition(" } def");
  }
  
  public boolean modelToPoint(double x, double y, double z, Point point) {
    // A zero third coordinate has no affine position, so false is returned and point is left
    // untouched.
    if (z == 0.0D) return false; 
    x /= z;
    y /= z;
    double r2 = x * x + y * y;
    if (r2 == 0.0D) {
      point.move(this.center.x, this.center.y);
      return true;
    } 
    double cr2 = 1.0D / r2;
    double scale;
    if (cr2 > 1.0D) {
      scale = cr2 - Math.sqrt(cr2 * cr2 - cr2);
    } else {
      scale = cr2 + Math.sqrt(-cr2 * cr2 + cr2);
    } 
    // The (int) casts truncate the pixel sums, so for positive sums the result can sit up to one
    // pixel left of or above the position hitTestAt reports.
    point.x = (int)(x * scale * this.radius + this.center.x);
    point.y = (int)(y * scale * this.radius + this.center.y);
    return (cr2 > 1.0D);
  }
  
  public void onSizeChanged() {
    super.onSizeChanged();
    // A port with no area keeps its previous radius, centre and outline arrays, and the renderer
    // is not reset.
    if (getPortWidth() <= 0 || getPortHeight() <= 0)
      return;
    if (getPortWidth() < getPortHeight()) {
      // The radius is 43% of the smaller side, truncated: a 400 by 500 port gives (int)(200 - 28)
      // = 172, with centre (200, 250).
      this.radius = (int)(getPortWidth() / 2 - getPortWidth() * 0.07D);
    } else {
      this.radius = (int)(getPortHeight() / 2 - getPortHeight() * 0.07D);
    } 
    this.center.x = getPortWidth() / 2;
    this.center.y = getPortHeight() / 2;
    // outline of the area outside the disk, one pair of vertices per row
    this.leftBounds = new int[2 * getPortHeight()];
    this.rowYs = new int[2 * getPortHeight()];
    this.rightBounds = new int[2 * getPortHeight()];
    // cx and cy are the left and top edges of the disk's bounding square; vertex 0 starts both
    // polygons at the port edge on the top row.
    double cx = (getPortWidth() / 2) - this.radius;
    double cy = (getPortHeight() / 2) - this.radius;
    this.leftBounds[0] = 0;
    this.rowYs[0] = (int)cy;
    this.rightBounds[0] = getPortWidth();
    this.vertexCount = 0; int i;
    // Each of the 2*radius+1 rows adds a vertex on the circle, at half-width dx = sqrt(r² - dy²)
    // from the centre, and then one on the port edge. The outline therefore zigzags between rim
    // and edge, and its horizontal strokes cover the strip beside the disk. On the top row dy =
    // -radius and dx = 0.
    for (i = 0; i < 2.0D * this.radius + 1.0D; i++) {
      double dy = i - this.radius;
      this.vertexCount++;
      double dx = Math.sqrt(this.radius * this.radius - dy * dy);
      this.leftBounds[this.vertexCount] = (int)(this.radius + cx - dx);
      this.rowYs[this.vertexCount] = i + (int)cy;
      this.rightBounds[this.vertexCount] = (int)(this.radius + cx + dx);
      this.vertexCount++;
      this.leftBounds[this.vertexCount] = 0;
      this.rowYs[this.vertexCount] = i + (int)cy;
      this.rightBounds[this.vertexCount] = getPortWidth();
    } 
    // After the loop i is one past the last row, hence the -1; the last two vertices run along the
    // bottom row and then back up to the starting vertex.
    this.vertexCount++;
    this.leftBounds[this.vertexCount] = 0;
    this.rowYs[this.vertexCount] = i + (int)cy - 1;
    this.rightBounds[this.vertexCount] = getPortWidth();
    this.vertexCount++;
    this.leftBounds[this.vertexCount] = 0;
    this.rowYs[this.vertexCount] = (int)cy;
    this.rightBounds[this.vertexCount] = getPortWidth();
    this.renderer.setSize(getPortWidth(), getPortHeight());
    this.renderer.reset();
  }
  
  /**
   * Masks everything outside the disk in the current colour. Two rectangles cover the bands above
   * and below the disk's square, and the zigzag outlines cover the side strips row by row; the
   * left polygon uses all vertexCount+1 vertices, the right one leaves out the last.
   */
  private void paintBackdrop(Graphics graphics, int width, int height) {
    double cy = height / 2 - this.radius;
    graphics.fillRect(0, 0, width, (int)cy);
    graphics.fillRect(0, (int)(cy + 2.0D * this.radius), width, (int)cy);
    graphics.drawPolygon(this.leftBounds, this.rowYs, this.vertexCount + 1);
    graphics.drawPolygon(this.rightBounds, this.rowYs, this.vertexCount);
  }

  public void paint(Graphics graphics) {
    prepareGraphics(graphics);
    this.renderer.update();
    this.renderer.arrange();
    this.bufferGraphics.setColor(this.theme.getBackground());
    this.bufferGraphics.fillRect(0, 0, getPortWidth(), getPortHeight());
    this.renderer.update();
    this.renderer.arrange();
    drawViews(this.bufferGraphics);
    // toolState 0 paints shapes in full, 1 and 2 use the fast painter, and any other value paints
    // no shapes.
    switch (super.cindy.toolState) {
    case 0:
      this.renderer.paintAll(this.bufferGraphics);
      break;
    case 1:
    case 2:
      this.renderer.paintAllFast(this.bufferGraphics);
      break;
    } 
    // The gray mask comes after the shapes so that anything reaching past the disk is covered, and
    // the rim, labels and overlay come after the mask so they stay on top.
    this.bufferGraphics.setColor(Color.gray);
    paintBackdrop(this.bufferGraphics, getPortWidth(), getPortHeight());
    this.bufferGraphics.setColor(Color.blue);
    this.bufferGraphics.drawOval((int)(this.center.x - this.radius), (int)(this.center.y - this.radius), (int)(2.0D * this.radius), (int)(2.0D * this.radius));
    this.renderer.paintLabels(this.bufferGraphics);
    this.renderer.paintOverlay(this.bufferGraphics);
    // Without a buffer image nothing reaches the screen and bufferGraphics is dropped.
    if (this.bufferImage != null) {
      graphics.drawImage(this.bufferImage, 0, 0, this);
    } else {
      this.bufferGraphics = null;
    } 
  }
  
  public void print(Graphics graphics) {
    graphics.setFont(super.cindy.document.fonts.textFont);
    // The clip keeps a 2-pixel margin inside every side of the port.
    graphics.setClip(new Rectangle(2, 2, getPortWidth() - 4, getPortHeight() - 4));
    this.renderer.update();
    this.renderer.arrange();
    this.renderer.paintShapes(graphics);
    // On paper the mask is white instead of gray and the rim is black instead of blue.
    graphics.setColor(Color.white);
    paintBackdrop(graphics, getPortWidth(), getPortHeight());
    graphics.setColor(Color.black);
    graphics.drawOval((int)(this.center.x - this.radius), (int)(this.center.y - this.radius), (int)(2.0D * this.radius), (int)(2.0D * this.radius));
    this.renderer.paintOverlay(graphics);
  }
  
  public void printPort(PrintJob printJob) {
    // A margin of 20 on each page side, then the port is centred in what remains: a 612-wide page
    // leaves 572, which shifts a 400-wide port 86 further right.
    int cx = printJob.getPageDimension().width - 40;
    int cy = printJob.getPageDimension().height - 40;
    Graphics graphics = printJob.getGraphics();
    graphics.translate(20, 20);
    graphics.translate((cx - getPortWidth()) / 2, (cy - getPortHeight()) / 2);
    graphics.setColor(Color.black);
    graphics.setClip(2, 2, getPortWidth() - 4, getPortHeight() - 4);
    graphics.setFont(super.cindy.document.fonts.tinyFont);
    updateLayers();
    this.renderer.paintShapes(graphics);
    graphics.setColor(Color.white);
    paintBackdrop(graphics, getPortWidth(), getPortHeight());
    graphics.setColor(Color.black);
    graphics.drawOval((int)(this.center.x - this.radius), (int)(this.center.y - this.radius), (int)(2.0D * this.radius), (int)(2.0D * this.radius));
    this.renderer.paintOverlay(graphics);
    // The graphics object came from the print job, so it is disposed once the page is drawn.
    graphics.dispose();
  }

  
  public void writePostscript() {
    PostScriptWriter.writeLine("%Here starts the individual view code");
    PostScriptWriter.writeLine("gsave");
    PostScriptWriter.initState();
    PostScriptWriter.writeStyle(this.pointStyle, "Point");
    PostScriptWriter.writeStyle(this.lineStyle, "Line");
    PostScriptWriter.writeStyle(this.polygonStyle, "Polygon");
    PostScriptWriter.writeStyle(this.locusStyle, "Locus");
    PostScriptWriter.writeLine("gsave");
    // Everything up to the first grestore is clipped to a circle one unit larger than the disk,
    // and the rim is stroked before the shapes; labels are written after both grestores and so
    // escape the clip.
    PostScriptWriter.circlePath(this.center.x, this.center.y, this.radius + 1.0D);
    PostScriptWriter.clip();
    PostScriptWriter.setLineWidth(2.1D);
    PostScriptWriter.setColor("black");
    PostScriptWriter.strokeCircle(this.center.x, this.center.y, this.radius);
    this.renderer.layoutBase();
    this.renderer.writeShapes();
    this.renderer.writeOverlay();
    PostScriptWriter.writeLine("grestore");
    PostScriptWriter.writeLine("grestore");
    PostScriptWriter.writeLine("%Now printing labels");
    PostScriptWriter.writeLine("labelFont");
    this.renderer.writeLabels();
    PostScriptWriter.writeLine("%Here ends the individual view code");
  }
  
  /**
   * Content bounds are the disk's bounding square: width and height are 2*radius, and the offsets
   * are minus its top-left corner, e.g. radius 172 and centre (200, 250) give -28 and -78.
   */
  public int getContentWidth() {
    return (int)(2.0D * this.radius);
  }
  
  public int getContentHeight() {
    return (int)(2.0D * this.radius);
  }
  
  public int getContentOffsetX() {
    return (int)this.radius - this.center.x;
  }
  
  public int getContentOffsetY() {
    return (int)this.radius - this.center.y;
  }
  
  public String getPortName() {
    return "HyperbolicPort";
  }
}
