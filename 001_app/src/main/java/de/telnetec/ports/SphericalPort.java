/*
 * Shows constructions on a sphere, drawn as a disk of pixel radius radius around center, turned by
 * map and zoomed by scale. handlePress lifts a pixel onto the sphere and applies map and scale;
 * sphereToPoint, hitTestAt, hitTestDocked, hitTestLayer and the PostScript topoint procedure map
 * the other way, back to pixels. The zoom slider drives scale and inverseScale through an observer
 * that also redraws, and onSizeChanged recomputes radius and center. Painting runs back to front:
 * gray surround, background disk, hidden-side views and shapes, rim, then front views, shapes,
 * labels and overlay; printPort and writePostscript keep a similar back-to-front order.
 */
package de.telnetec.ports;

import app.animation.AffineMatrix;
import app.animation.AngleMarkElement;
import app.animation.AngleMarkView;
import app.animation.ArcElement;
import app.animation.ConicSegment;
import app.animation.DoublePoint;
import app.animation.FallbackView;
import app.animation.IntParameter;
import app.animation.LocusCurve;
import app.animation.PolygonPort;
import app.animation.PostScriptWriter;
import app.animation.PropertyWriter;
import app.animation.SphericalAngleMark;
import app.animation.SphericalArc;
import app.animation.SpecialView;
import app.animation.TextLabelDrawer;
import app.animation.TransformMatrix;
import app.animation.ViewPort;
import app.animation.ViewPortElement;

import de.telnetec.geometry.PGAngleMark;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGText;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.io.PrintWriter;
import java.util.Observable;
import java.util.Observer;

public final class SphericalPort extends ViewPort {
  /**
   * View transform with entries m00 to m22 and n00 to n22; handlePress applies it with
   * transformPoint, the display methods use transformDirection, and only the n entries go into the
   * PostScript mathyp procedure.
   */
  public TransformMatrix map = new TransformMatrix();

  public Point center = new Point();
  
  /**
   * Disk radius in whole pixels, so the oval calls need no casts; only onSizeChanged sets it, and
   * it stays 0 until the first resize.
   */
  public int radius;
  /**
   * Zoom factor applied by handlePress; inverseScale undoes it on the way back. The slider
   * observer keeps the two reciprocal, while readAppletParams and setInverseScale assign
   * inverseScale directly.
   */
  public double scale = 1.0D;
  public double inverseScale = 1.0D;
  
  /**
   * The slider starts at 500, which the observer turns into scale e^0 = 1.
   */
  public IntParameter scaleSlider = new IntParameter("scaleSphere", 500, true);
  
  /**
   * Scratch vectors that every mapping call overwrites, so nested or concurrent mapping calls
   * would clobber each other's intermediate values.
   */
  private AffineMatrix sphereVector = new AffineMatrix();
  private AffineMatrix mappedVector = new AffineMatrix();

  
  public SphericalPort() {
    this.scaleSlider.addObserver(new Observer() {
          public void update(Observable observable, Object arg) {
            // a slider value of 500 gives scale 1
            double exponent = ((IntParameter)observable).getValue() / 100.0D - 5.0D;
            SphericalPort.this.scale = Math.exp(exponent);
            SphericalPort.this.inverseScale = 1.0D / SphericalPort.this.scale;
            // Views are recomputed and the port repainted straight after every slider change.
            SphericalPort.this.updateLayers();
            SphericalPort.this.refreshViews();
            SphericalPort.this.repaint();
          }
        });
    this.preferredSize = new Dimension(400, 400);
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Dimension dimension = toolkit.getScreenSize();
    // The 400 by 400 default shrinks on screens smaller than that in either direction.
    this.preferredSize = new Dimension(Math.min(400, dimension.width), Math.min(400, dimension.height));
  }

  public ViewPortElement findView(PGElement element) {
    if (element instanceof PGPoint) {
      // In polar mode each element is drawn as its dual: points get SphericalArc views and lines
      // and segments get ArcElement views, the reverse of normal mode.
      if (super.polar) return new SphericalArc().attach(element, this);
      return (new ArcElement()).attach(element, this);
    } 
    if (element instanceof PGLine) {
      if (super.polar) return new ArcElement().attach(element, this);
      return (new SphericalArc()).attach(element, this);
    } 
    if (element instanceof PGSegment) {
      if (super.polar) return new ArcElement().attach(element, this);
      return (new SphericalArc()).attach(element, this);
    } 
    // Conics and loci get the same view in both modes.
    if (element instanceof PGConic) return new ConicSegment().attach(element, this); 
    if (element instanceof PGLocus) return (new LocusCurve()).attach(element, this);
    if (element instanceof PGText) {
      // Text, both angle-mark kinds and IFS elements get no view in polar mode, so null is
      // returned for them.
      if (super.polar) return null;
      return (new TextLabelDrawer(element, this));
    } 
    if (element instanceof PGAngleMark) {
      if (super.polar) return null;
      return (new SphericalAngleMark()).attach(element, this);
    } 
    if (element instanceof AngleMarkElement) {
      if (super.polar) return null;
      return (new AngleMarkView()).attach(element, this);
    } 
    if (element instanceof PGIFS) {
      if (super.polar) return null;
      return (new PolygonPort()).attach(element, this);
    } 
    return new FallbackView().attach(element, this);
  }
  
  public void handleClick(Point point, AffineMatrix vector) {
    handlePress(point.x, point.y, vector);
  }
  
  public void handlePress(int x, int y, AffineMatrix vector) {
    // Pixel offsets measured in disk radii, so the rim lies at distance 1.
    double dx = (double)(x - this.center.x) / this.radius;
    double dy = (double)(y - this.center.y) / this.radius;
    // Lifts the disk point onto the front unit hemisphere: dx 0.5, dy 0 gives z = sqrt(0.75) ≈
    // 0.866. Clicks outside the disk get z 0 and keep a length above 1.
    double zSquared = 1.0D - dx * dx - dy * dy;
    this.sphereVector.setReal(dx, dy, (zSquared > 0.0D) ? Math.sqrt(zSquared) : 0.0D);
    // The sphere vector is carried through map, and then only the first two real and imaginary
    // components are multiplied by scale, so zooming changes the ratio of x and y to the third
    // component.
    this.map.transformPoint(this.sphereVector, vector);
    vector.re1 *= this.scale;
    vector.re2 *= this.scale;
    vector.im1 *= this.scale;
    vector.im2 *= this.scale;
  }
  
  public boolean hitTestAt(AffineMatrix vector, DoublePoint outPt) {
    // Maps back the way handlePress came: the copy is divided by scale via inverseScale, passed
    // through the sqrt step and transformDirection, and its first two components are placed on the
    // disk. It returns true for every input, even one on the hidden side.
    this.mappedVector.set(vector);
    this.mappedVector.re1 *= this.inverseScale;
    this.mappedVector.re2 *= this.inverseScale;
    this.mappedVector.im1 *= this.inverseScale;
    this.mappedVector.im2 *= this.inverseScale;
    this.mappedVector.sqrt();
    this.map.transformDirection(this.mappedVector, this.sphereVector);
    outPt.setLocation(this.sphereVector.re1 * this.radius + this.center.x, this.sphereVector.re2 * this.radius + this.center.y);
    return true;
  }
  
  public void definePostscript() {
    // The exported topoint procedure mirrors sphereToPoint, with the current inverseScale, the
    // radius (stored as diameter) and the centre written in as constants; mathyp pushes the nine n
    // entries of map row by row for vmmul.
    PostScriptWriter.writeDefinition(new StringBuffer().append("/scalinv ").append(PostScriptWriter.formatDouble(this.inverseScale)).append(" def").toString());
    PostScriptWriter.writeDefinition(new StringBuffer().append("/diameter ").append(PostScriptWriter.formatDouble(this.radius)).append(" def").toString());
    PostScriptWriter.writeDefinition("/mathyp {");
    PostScriptWriter.writeDefinition(new StringBuffer().append(PostScriptWriter.formatDouble(this.map.n00)).append(" ").append(PostScriptWriter.formatDouble(this.map.n01)).append(" ").append(PostScriptWriter.formatDouble(this.map.n02)).toString());
    PostScriptWriter.writeDefinition(new StringBuffer().append(PostScriptWriter.formatDouble(this.map.n10)).append(" ").append(PostScriptWriter.formatDouble(this.map.n11)).append(" ").append(PostScriptWriter.formatDouble(this.map.n12)).toString());
    PostScriptWriter.writeDefinition(new StringBuffer().append(PostScriptWriter.formatDouble(this.map.n20)).append(" ").append(PostScriptWriter.formatDouble(this.map.n21)).append(" ").append(PostScriptWriter.formatDouble(this.map.n22)).toString());
    PostScriptWriter.writeDefinition("} def");
    // topoint multiplies x and y by scalinv, normalises the vector to length 1 with the sign of nn
    // chosen so that z is not negative, applies mathyp through vmmul with a sign test, and finally
    // scales by the radius and adds the centre.
    PostScriptWriter.writeDefinition("/topoint {/zz exch def scalinv mul /yy exch def scalinv mul /xx exch def ");
    PostScriptWriter.writeDefinition("/nn xx xx mul yy yy mul zz zz mul add add sqrt def");
    PostScriptWriter.writeDefinition("zz 0 lt {/nn nn neg def} if");
    PostScriptWriter.writeDefinition("xx nn div yy nn div zz nn div");
    PostScriptWriter.writeDefinition("mathyp vmmul 0 lt {neg exch neg exch} if");
    PostScriptWriter.writeDefinition(new StringBuffer().append("diameter mul ").append(PostScriptWriter.formatInt(this.center.y)).append(" add exch").toString());
    PostScriptWriter.writeDefinition(new StringBuffer().append("diameter mul ").append(PostScriptWriter.formatInt(this.center.x)).append(" add exch").toString());
    PostScriptWriter.writeDefinition(" } def");
  }

  // returns whether the point lies on the visible hemisphere
  public boolean sphereToPoint(AffineMatrix vector, Point point) {
    // Same mapping as hitTestAt but truncated to whole pixels; the rim itself, where re3 is 0,
    // counts as not visible.
    this.mappedVector.set(vector);
    this.mappedVector.re1 *= this.inverseScale;
    this.mappedVector.re2 *= this.inverseScale;
    this.mappedVector.im1 *= this.inverseScale;
    this.mappedVector.im2 *= this.inverseScale;
    this.mappedVector.sqrt();
    this.map.transformDirection(this.mappedVector, this.sphereVector);
    point.move((int)(this.sphereVector.re1 * this.radius + this.center.x), (int)(this.sphereVector.re2 * this.radius + this.center.y));
    return (this.sphereVector.re3 > 0.0D);
  }
  
  public void hitTestDocked(AffineMatrix vector, int factor, Point point) {
    this.mappedVector.set(vector);
    this.mappedVector.re1 *= this.inverseScale;
    this.mappedVector.re2 *= this.inverseScale;
    this.mappedVector.im1 *= this.inverseScale;
    this.mappedVector.im2 *= this.inverseScale;
    this.mappedVector.sqrt();
    this.map.transformDirection(this.mappedVector, this.sphereVector);
    // Points on the back are mirrored through the centre before placing, so re3 is never negative
    // afterwards.
    if (this.sphereVector.re3 < 0.0D) this.sphereVector.scale(-1.0D); 
    // factor then stretches the offset from the centre: factor 2 and a unit vector (0.6, 0.8, 0)
    // at radius 172 give offsets 206.4 and 275.2 before truncation.
    point.move((int)(factor * this.sphereVector.re1 * this.radius + this.center.x), (int)(factor * this.sphereVector.re2 * this.radius + this.center.y));
  }
  
  public void hitTestLayer(AffineMatrix vector, int factor, DoublePoint outPt) {
    this.mappedVector.set(vector);
    this.mappedVector.re1 *= this.inverseScale;
    this.mappedVector.re2 *= this.inverseScale;
    this.mappedVector.im1 *= this.inverseScale;
    this.mappedVector.im2 *= this.inverseScale;
    this.mappedVector.sqrt();
    this.map.transformDirection(this.mappedVector, this.sphereVector);
    // Same as hitTestDocked but keeps fractional pixels in a DoublePoint.
    if (this.sphereVector.re3 < 0.0D) this.sphereVector.scale(-1.0D); 
    outPt.setLocation(factor * this.sphereVector.re1 * this.radius + this.center.x, factor * this.sphereVector.re2 * this.radius + this.center.y);
  }
  
  public void onSizeChanged() {
    super.onSizeChanged();
    // A port with no area keeps its earlier radius and centre and skips the renderer reset and the
    // view refresh.
    if (getPortWidth() <= 0 || getPortHeight() <= 0)
      return; 
    // Radius is 43% of the smaller side, truncated: a 400 by 400 port gives 172, with centre (200,
    // 200).
    if (getPortWidth() < getPortHeight()) {
      this.radius = (int)(getPortWidth() / 2 - getPortWidth() * 0.07D);
    } else {
      this.radius = (int)(getPortHeight() / 2 - getPortHeight() * 0.07D);
    } 
    this.center.x = getPortWidth() / 2;
    this.center.y = getPortHeight() / 2;
    super.renderer.setSize(getPortWidth(), getPortHeight());
    super.renderer.reset();
    refreshViews();
  }

  /**
   * Paints each view whose element is visible and whose fadeStep is below the element's trace
   * count, and removes any other view from views in the same pass. paint calls it for the layer
   * behind the rim, before drawViews.
   */
  public void drawViews2(Graphics graphics) {
    int i;
    for (i = 0; i < this.views.size(); i++) {
      ViewPortElement viewPortElement = (ViewPortElement)this.views.elementAt(i);
      if (viewPortElement.element.visible && viewPortElement.fadeStep < viewPortElement.element.getTraceCount()) {
        viewPortElement.paintContent(graphics);
        continue;
      } 
      this.views.removeElement(viewPortElement);
    } 
  }
  
  /**
   * Refreshes each visible, unexpired SphericalArc or SpecialView view, and calls
   * writePostScriptBack on every view, expired ones included. writePostscript calls it inside the
   * hidden-side group.
   */
  public void allocateBuffer() {
    for (int i = 0; i < this.views.size(); i++) {
      ViewPortElement viewPortElement = (ViewPortElement)this.views.elementAt(i);
      if (viewPortElement.element.visible && viewPortElement.fadeStep < viewPortElement.element.getTraceCount() && (viewPortElement instanceof SphericalArc || viewPortElement instanceof SpecialView))
        viewPortElement.refresh(); 
      viewPortElement.writePostScriptBack();
    } 
  }

  
  public void paint(Graphics graphics) {
    // Nothing is drawn when prepareGraphics reports failure.
    if (!prepareGraphics(graphics)) return;
    
    super.renderer.update();
    super.renderer.arrange();
    
    // The whole port is filled gray first and the disk is then filled in the background colour, so
    // only the sphere shows the theme background.
    this.bufferGraphics.setColor(Color.gray);
    this.bufferGraphics.fillRect(0, 0, getPortWidth(), getPortHeight());
    this.bufferGraphics.setColor(this.theme.getBackground());
    this.bufferGraphics.fillOval(this.center.x - this.radius, this.center.y - this.radius, 2 * this.radius, 2 * this.radius);
    
    drawViews2(this.bufferGraphics);
    
    // Back layer: hidden-side shapes, in full for toolState 0 and fast for 1 and 2, with the rim
    // drawn over them; any other toolState paints no shapes in this layer or in the front one.
    switch (super.cindy.toolState) {
      case 0:
        super.renderer.paintHidden(this.bufferGraphics);
        break;
      case 1:
      case 2:
        super.renderer.paintHiddenFast(this.bufferGraphics);
        break;
    } 
    this.bufferGraphics.setColor(Color.blue);
    this.bufferGraphics.drawOval(this.center.x - this.radius, this.center.y - this.radius, 2 * this.radius, 2 * this.radius);
    
    // Front layer: views and shapes are drawn after the rim, then labels and overlay on top.
    drawViews(this.bufferGraphics);
    switch (super.cindy.toolState) {
      case 0:
        super.renderer.paintShapes(this.bufferGraphics);
        break;
      case 1:
      case 2:
        super.renderer.paintShapesFast(this.bufferGraphics);
        break;
    } 
    super.renderer.paintLabels(this.bufferGraphics);
    super.renderer.paintOverlay(this.bufferGraphics);
    // Without a buffer image nothing reaches the screen and bufferGraphics is dropped.
    if (this.bufferImage != null) {
      graphics.drawImage(this.bufferImage, 0, 0, this);
    } else {
      this.bufferGraphics = null;
    } 
  }
  
  public void printPort(PrintJob printJob) {
    // A margin of 20 on each page side, then the port is centred in the rest: a 612-wide page
    // leaves 572, which shifts a 400-wide port 86 further.
    int pageWidth = printJob.getPageDimension().width - 40;
    int pageHeight = printJob.getPageDimension().height - 40;
    Graphics graphics = printJob.getGraphics();
    graphics.translate(20, 20);
    graphics.translate((pageWidth - getPortWidth()) / 2, (pageHeight - getPortHeight()) / 2);
    graphics.setColor(Color.black);
    // Unlike the screen, no gray surround is painted and the clip covers the whole port.
    // Background disk, hidden shapes, rim, front shapes and overlay follow in screen order,
    // without the view layers or labels.
    graphics.setClip(0, 0, getPortWidth(), getPortHeight());
    graphics.setFont(super.cindy.document.fonts.textFont);
    updateLayers();
    
    graphics.setColor(this.theme.getBackground());
    graphics.fillOval(this.center.x - this.radius, this.center.y - this.radius, 2 * this.radius, 2 * this.radius);
    super.renderer.paintHidden(graphics);
    graphics.setColor(Color.blue);
    graphics.drawOval(this.center.x - this.radius, this.center.y - this.radius, 2 * this.radius, 2 * this.radius);
    super.renderer.paintShapes(graphics);
    super.renderer.paintOverlay(graphics);
    graphics.dispose();
  }

  public void writeParams(PrintWriter writer) {
    super.writeParams(writer);
    // Writes applet param tags: scal and scalinv, then mapxx to mapzz for the m entries and mapixx
    // to mapizz for the n entries, the same names readAppletParams reads back.
    writer.println(new StringBuffer().append("<param  name=scal value=\"").append(this.scale).append("\">").toString());
    writer.println(new StringBuffer().append("<param  name=scalinv value=\"").append(this.inverseScale).append("\">").toString());
    writer.println(new StringBuffer().append("<param  name=mapxx value=\"").append(this.map.m00).append("\">").toString());
    writer.println(new StringBuffer().append("<param  name=mapxy value=\"").append(this.map.m01).append("\">").toString());
    writer.println(new StringBuffer().append("<param  name=mapxz value=\"").append(this.map.m02).append("\">").toString());
    writer.println(new StringBuffer().append("<param  name=mapyx value=\"").append(this.map.m10).append("\">").toString());
    writer.println(new StringBuffer().append("<param  name=mapyy value=\"").append(this.map.m11).append("\">").toString());
    writer.println(new StringBuffer().append("<param  name=mapyz value=\"").append(this.map.m12).append("\">").toString());
    writer.println(new StringBuffer().append("<param  name=mapzx value=\"").append(this.map.m20).append("\">").toString());
    writer.println(new StringBuffer().append("<param  name=mapzy value=\"").append(this.map.m21).append("\">").toString());
    writer.println(new StringBuffer().append("<param  name=mapzz value=\"").append(this.map.m22).append("\">").toString());
    writer.println(new StringBuffer().append("<param  name=mapixx value=\"").append(this.map.n00).append("\">").toString());
    writer.println(new StringBuffer().append("<param  name=mapixy value=\"").append(this.map.n01).append("\">").toString());
    writer.println(new StringBuffer().append("<param  name=mapixz value=\"").append(this.map.n02).append("\">").toString());
    writer.println(new StringBuffer().append("<param  name=mapiyx value=\"").append(this.map.n10).append("\">").toString());
    writer.println(new StringBuffer().append("<param  name=mapiyy value=\"").append(this.map.n11).append("\">").toString());
    writer.println(new StringBuffer().append("<param  name=mapiyz value=\"").append(this.map.n12).append("\">").toString());
    writer.println(new StringBuffer().append("<param  name=mapizx value=\"").append(this.map.n20).append("\">").toString());
    writer.println(new StringBuffer().append("<param  name=mapizy value=\"").append(this.map.n21).append("\">").toString());
    writer.println(new StringBuffer().append("<param  name=mapizz value=\"").append(this.map.n22).append("\">").toString());
  }

  public void readAppletParams(Applet applet) {
    super.readAppletParams(applet);
    
    try {
      // A missing parameter yields null, which new Double rejects with an exception; if scal
      // parses and scalinv fails, scale is already stored while inverseScale keeps its old value.
      this.scale = (new Double(applet.getParameter("scal"))).doubleValue();
      this.inverseScale = (new Double(applet.getParameter("scalinv"))).doubleValue();
    }
    catch (Exception exception) {
      System.out.println("Error in HTML: check scal and scalinv");
    } 
    // map is replaced before parsing, so a failure part-way keeps the entries read so far and
    // leaves the rest as a new TransformMatrix holds them.
    this.map = new TransformMatrix();
    try {
      this.map.m00 = (new Double(applet.getParameter("mapxx"))).doubleValue();
      this.map.m01 = (new Double(applet.getParameter("mapxy"))).doubleValue();
      this.map.m02 = (new Double(applet.getParameter("mapxz"))).doubleValue();
      this.map.m10 = (new Double(applet.getParameter("mapyx"))).doubleValue();
      this.map.m11 = (new Double(applet.getParameter("mapyy"))).doubleValue();
      this.map.m12 = (new Double(applet.getParameter("mapyz"))).doubleValue();
      this.map.m20 = (new Double(applet.getParameter("mapzx"))).doubleValue();
      this.map.m21 = (new Double(applet.getParameter("mapzy"))).doubleValue();
      this.map.m22 = (new Double(applet.getParameter("mapzz"))).doubleValue();
      this.map.n00 = (new Double(applet.getParameter("mapixx"))).doubleValue();
      this.map.n01 = (new Double(applet.getParameter("mapixy"))).doubleValue();
      this.map.n02 = (new Double(applet.getParameter("mapixz"))).doubleValue();
      this.map.n10 = (new Double(applet.getParameter("mapiyx"))).doubleValue();
      this.map.n11 = (new Double(applet.getParameter("mapiyy"))).doubleValue();
      this.map.n12 = (new Double(applet.getParameter("mapiyz"))).doubleValue();
      this.map.n20 = (new Double(applet.getParameter("mapizx"))).doubleValue();
      this.map.n21 = (new Double(applet.getParameter("mapizy"))).doubleValue();
      this.map.n22 = (new Double(applet.getParameter("mapizz"))).doubleValue();
    } catch (Exception exception) {
      System.out.println("Error in HTML: check map");
    } 
  }
  
  public void writeProperties(PropertyWriter properties) {
    super.writeProperties(properties);
    // Only scale and inverseScale are written as properties; the map is not among them.
    properties.writeProperty("Scale", this.scale);
    properties.writeProperty("InverseScale", this.inverseScale);
  }

  // The setters a construction file's port section calls (see writeProperties).

  /**
   * Moves the zoom slider to the given scale, so slider and scale agree (500 gives 1).
   */
  public void setScale(de.telnetec.math.Complex s) {
    // Inverse of the observer formula: s.re = e gives round((1 + 5) * 100) = 600. Only the real
    // part is used, and an s.re of 0 or below gives NaN or negative infinity from the log, which
    // the rounding and int cast both turn into 0.
    this.scaleSlider.setValue((int) Math.round((Math.log(s.re) + 5.0D) * 100.0D));
  }

  public void setInverseScale(de.telnetec.math.Complex s) {
    // Assigns inverseScale alone; scale and the slider keep their values.
    this.inverseScale = s.re;
  }

  public void clearAll() {
    super.clearAll();
    this.scale = 1.0D;
    this.inverseScale = 1.0D;
    this.map = new TransformMatrix();
  }

  
  public void writePostscript() {
    PostScriptWriter.writeLine("%Here starts the individual view code");
    PostScriptWriter.writeLine("gsave");
    PostScriptWriter.initState();
    // The theme background is exported as the named colour background.
    PostScriptWriter.writeNamedColor(this.theme.getBackground(), "background");
    PostScriptWriter.writeStyle(this.pointStyle, "Point");
    PostScriptWriter.writeStyle(this.lineStyle, "Line");
    PostScriptWriter.writeStyle(this.polygonStyle, "Polygon");
    PostScriptWriter.writeStyle(this.locusStyle, "Locus");
    PostScriptWriter.writeLine("gsave");
    // The hidden-side content is written first, inside a group, then the rim and the front shapes,
    // matching the on-screen paint order. The views are refreshed first, which fills their paths.
    PostScriptWriter.circlePath(this.center.x, this.center.y, (this.radius + 1));
    // Shapes and the rim are clipped to a circle one unit beyond the disk; labels are written
    // after both grestores and so escape the clip.
    PostScriptWriter.clip();
    super.renderer.layoutBase();
    PostScriptWriter.beginGroup();
    allocateBuffer();
    super.renderer.writeHidden();
    PostScriptWriter.endGroup();
    PostScriptWriter.setLineWidth(2.1D);
    PostScriptWriter.setColor("black");
    PostScriptWriter.strokeCircle(this.center.x, this.center.y, this.radius);
    writeViewsPostScript();
    super.renderer.writeShapes();
    super.renderer.writeOverlay();
    PostScriptWriter.writeLine("grestore");
    PostScriptWriter.writeLine("grestore");
    PostScriptWriter.writeLine("%Now printing labels");
    PostScriptWriter.writeLine("labelFont");
    super.renderer.writeLabels();
    PostScriptWriter.writeLine("%Here ends the individual view code");
  }
  
  /**
   * PostScript of the fading copies, as ViewPort.finishViews writes them.
   */
  public void writeViewsPostScript() {
    finishViews();
  }

  /**
   * Content is the disk's bounding square, with offsets of radius minus centre, e.g. -28 for
   * radius 172 and centre 200.
   */
  public int getContentWidth() {
    return 2 * this.radius;
  }
  
  public int getContentHeight() {
    return 2 * this.radius;
  }
  
  public int getContentOffsetX() {
    return this.radius - this.center.x;
  }
  
  public int getContentOffsetY() {
    return this.radius - this.center.y;
  }
  
  public String getPortName() {
    return "SphericalPort";
  }
}
