/*
 * An abstract AWT component that paints one port of the construction. paint draws the background,
 * the overlays, the port's views and the renderer's layer passes into an off-screen image when
 * double buffering is on, then copies that image to the screen. setCindy must run before painting,
 * since it supplies the theme, the styles, the label font and the mouse handler. Views enter
 * through addElement and addElementWithButton, which look them up with the subclass's findView and
 * file them in renderer; the views vector is drawn separately by drawViews. Subclasses supply hit
 * testing, press and click handling and the port name.
 */
package app.animation;

import de.telnetec.Cindy;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGText;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.io.PrintWriter;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import org.apache.log4j.Category;

/**
   Ports are the rectangular views upon the construction, which show
   the various representations of elements,perform handling of mouse
   events, interaction and much more.
**/


public abstract class ViewPort extends Component {
 public static Category log = Category.getInstance("cinderella.ports");


  /**
   * originValue is the dimming given to the theme when showAll is switched off; defaultFactor is
   * the dimming used when it is switched on.
   */
  static public double originValue = 0;
  static private double defaultFactor = 0.2;
  static public double getDefaultFactor() {
    return defaultFactor;
  }
  /**
   * Holds Drawable objects that each paint draws under the views and again over them, in the order
   * they were added.
   */
  public Vector overlays = new Vector();
  
  public Cindy cindy;
  public boolean polar;
  public boolean redrawPending = false;

  // These are the element representations of this port:
  public ElementLayers renderer = new ElementLayers(this);
  /**
   * These views are painted, faded and written to PostScript one by one by drawViews, updateViews
   * and finishViews, apart from those filed in renderer.
   */
  public Vector views = new Vector();

  public double dimFactor = 0.3;

  public Theme theme;
  public ElementStyle pointStyle;
  public ElementStyle lineStyle;
  public ElementStyle polygonStyle;
  public ElementStyle locusStyle;

  public Image backgroundImage=null;

  public Dimension preferredSize;
  /**
   * The size seen at the last paint. Starting at 0×0 makes the first paint with a real size
   * allocate the buffer.
   */
  private Dimension lastSize = new Dimension();

  private Dimension currentSize;

  private int portWidth;
  private int portHeight;

  public int frameCounter = 0;


  public ObservableFlag showAll = new ObservableFlag("showAll",false);

  public InputListener mouseHandler;
   
  private boolean doubleBuffered;
  public Graphics bufferGraphics;
  private Dimension bufferSize;
  public Image bufferImage;
 
  public int direction=1;
  public int offset=0;

  private PortFrame frame;
  public void setFrame(PortFrame frame) {
    this.frame = frame;
  }

  public ViewPort() {

    doubleBuffered = Cindy.getPreferences().getBoolean("cinderella.double-buffer",true);
    if (doubleBuffered) log.debug("db is on");
    else                log.debug("db is off");
      
    // Turning showAll on dims the theme by defaultFactor and sets offset and direction to -1.
    // Turning it off restores originValue, 0 and 1. The observer uses theme, so setCindy must have
    // run before the flag changes.
    showAll.addObserver(new Observer(){
      public void update(Observable ob, Object arg) {
	if (showAll.value) {
	  theme.setDimming(defaultFactor);
	  offset=-1;
	  direction=-1;
	}
	else {
	  theme.setDimming(originValue);
	  offset=0;	
	  direction=1;
	}
	validate();
	repaint();
      }
    });
    Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
    // The preferred size is 630×350 shrunk to fit the screen: a 320×240 screen gives 320×224,
    // after the 16 taken off the height.
    preferredSize = new Dimension(Math.min(630,ssize.width),Math.min(350,ssize.height-16));
  }

  // double buffer
  private  void allocateBuffer() {      
    bufferSize = getSize();
    if (bufferSize == null) {
      log.warn("no size available, aborted");
      return;
    }
    portWidth  = bufferSize.width;
    portHeight = bufferSize.height;

    if (! doubleBuffered) 
      log.info("double-buffering is off");
    else
      log.info("double-buffering is on");

    // A zero or negative size returns here and keeps the old buffer, after recording the size.
    if (portWidth <=0 || portHeight <=0) return;

    if (doubleBuffered) {
      log.debug("allocating double buffer");
      try {
	// The old graphics is disposed and the old image flushed before the new pair replaces them.
	if (bufferGraphics!=null) bufferGraphics.dispose();
	if (bufferImage!=null) bufferImage.flush();
	
	bufferImage = 
	  createImage(bufferSize.width, bufferSize.height); 
	
	bufferGraphics = bufferImage.getGraphics();
	setupGraphics(bufferGraphics);
	log.debug("created successfully");
      } catch (Exception x) {
	// On failure both fields are null, so prepareGraphics returns false and nothing is painted
	// until the size changes again.
	bufferImage = null;
	bufferGraphics = null;
	log.debug("cannot allocate double buffer ", x);
      } 
    } else {
      bufferImage = null;
      bufferGraphics = null;
    }
  }
  
  public int getPortWidth() {
    return portWidth;
  }

  public int getPortHeight() {
    return portHeight;
  }
 
  /**
   * Both setters record the requested size first, so getPortWidth and getPortHeight report it
   * before the next paint reallocates the buffer.
   */
  public void setSize(Dimension d) {
    portWidth  = d.width;
    portHeight = d.height;
    super.setSize(d);
  }

  public void setBounds(int x,int y,int w,int h) {
    portWidth  = w;
    portHeight = h;
    super.setBounds(x,y,w,h);
  }

  public String getClassName() {
    return getClass().getName();
  }

  /**
   * With no window title the result is the translated program name plus the suffix; otherwise the
   * title follows a colon and a space.
   */
  public String buildTitle(String windowtitle) {
    if (windowtitle == null)
      return Localizer.translate("cindy").concat(getTitleSuffix());
    else 
      return Localizer.translate("cindy").concat(": ").concat(windowtitle).concat(getTitleSuffix());
  }

  public String getTitleSuffix() {
    // Returns an empty string when the noPortTitles preference is set. Otherwise it returns a
    // space and the translation of the port name plus ".windowtitle".
    return Cindy.getPreferences().getBoolean("cinderella.noPortTitles") ? "" : " ".concat(Localizer.translate(getPortName().concat(".windowtitle")));
  }
  
  /**
   * Goes straight to paint, which covers the whole port in drawBackground anyway.
   */
  public void update(Graphics gr) {
    paint(gr);
  }
  
  public void setCindy(Cindy cindy) {
    this.cindy = cindy;
    // cindy is assigned first because installMouseHandler builds the handler from it.
    installMouseHandler();
    theme = cindy.changeNotifier;
    // In a polar port the point and line styles trade places, so polar must be set before this
    // call for the swap to apply.
    pointStyle   = polar ? theme.lineColors : theme.pointColors; 
    lineStyle    = polar ? theme.pointColors : theme.lineColors; 
    polygonStyle = theme.fillColors;
    locusStyle   = theme.conicColors; 
  }

  public void installMouseHandler() {
    // Unregisters the previous handler first, so repeated calls leave only one handler listening.
    if (mouseHandler!=null) removeMouseHandler();
    mouseHandler = ViewPortMouseHandler.forCindy(cindy);
    addMouseListener(mouseHandler);
    addMouseMotionListener(mouseHandler);
    addKeyListener(mouseHandler);
  }

  public void removeMouseHandler() {
    removeMouseListener(mouseHandler);
    removeMouseMotionListener(mouseHandler);
    removeKeyListener(mouseHandler);
  }

  public void refreshViews() {
    for (int i = 0; i<views.size(); i++)
      ((ViewPortElement)views.elementAt(i)).update();
  }

  public void resetLayers() {
    renderer.clearBase();
  }
  
  public void updateLayers() {
    renderer.refreshBase();
  }
  
  public void paintBase(Graphics gr) {
    // hook for subclasses
  }

  public void paintForeground(Graphics gr) {
    // hook for subclasses
  }

  public void onSizeChanged() {
    log.info("size of port has changed");
    allocateBuffer();
  }

  /*
   * Reallocates the buffer when the size has changed. Without double
   * buffering the given graphics is drawn on directly.
   * Returns whether there is a graphics to draw on.
   */
  public boolean prepareGraphics(Graphics gr) {
    currentSize = getSize();
    // lastSize is updated after the reallocation, so a failed allocation is not retried until the
    // size changes again.
    if (currentSize!=null && !currentSize.equals(lastSize)) {
      onSizeChanged();
      lastSize.setSize(currentSize);
    }

    // Without double buffering the caller's graphics becomes the drawing target; paint clears it
    // again at the end so that the next call takes its own graphics.
    if (bufferGraphics == null && !doubleBuffered)
      setupGraphics(bufferGraphics = gr);
    return bufferGraphics != null;
  }

  public void setupGraphics(Graphics gr) {
    gr.setFont(cindy.document.fonts.labelFont);
  }


  public void drawViews(Graphics gr) {
    // The counter rises by one per call and wraps to 0 at 3,000,000, so it never overflows.
    frameCounter = (frameCounter + 1) % 3000000;

    for (int i = 0; i<views.size(); i++) {
      ViewPortElement view = (ViewPortElement)views.elementAt(i);

      if (view.element.visible) {
	if (view.fadeStep < view.element.getTraceCount())
	   view.paint(gr);
      }
    }
  }

  public void updateViews() {
    for (int i = 0; i<views.size(); i++) {
      ViewPortElement view = (ViewPortElement)views.elementAt(i);
      view.advanceFade();
    }
  }

  public void finishViews() {
    for (int i = 0; i<views.size(); i++) {
      ViewPortElement view = 
	((ViewPortElement)views.elementAt(i));
      // Only SpecialView instances that are visible and still below their trace count get refresh,
      // but every view writes its PostScript.
      if (view.element.visible && 
	  view.fadeStep < view.element.getTraceCount() && view instanceof SpecialView) {
	view.refresh();
      }
      view.writePostScript();
    }
  }

  public void paint(Graphics gr) {
    if (! prepareGraphics(gr)) return;

    // Both renderer lists are reset before any drawing. The picture is then built back to front:
    // background, the under part of each overlay, the subclass's base, the views, the renderer
    // pass, the over part of each overlay, the fades and the subclass's foreground.
    renderer.resetBase();
    renderer.resetPending();

    drawBackground(bufferGraphics); 

    for (int i = 0; i<overlays.size(); i++) {
      Drawable overlay = (Drawable)overlays.elementAt(i);
      overlay.paintUnder(bufferGraphics, this);
    }

     paintBase(bufferGraphics);

    drawViews(bufferGraphics);
		 
    // toolState picks the renderer pass: 0 and 2 call paintAll on every slot, 1 calls
    // paintVisible, and any other value draws no slot.
    switch (cindy.toolState) {
      case 0:
	renderer.drawSecondary(bufferGraphics);
	break;
      case 1:
	renderer.drawLayers(bufferGraphics);
	break;
      case 2:
	renderer.drawSecondary(bufferGraphics);
	break;
      default:
	break;
    }

    for (int i = 0; i<overlays.size(); i++) {
      Drawable overlay = (Drawable)overlays.elementAt(i);
      overlay.paintOver(bufferGraphics, this);
    }

    renderer.drawAll(bufferGraphics);
    paintForeground(bufferGraphics);
    // With a buffer image, the finished picture is copied to the screen in one step. Without one,
    // the drawing already went to gr, and bufferGraphics is cleared so that the next paint uses
    // its own graphics.
    if (bufferImage != null) {
      gr.drawImage(bufferImage,0,0,this);
    } else {
      bufferGraphics = null;
    }
  }

  /**
   * Paints the theme's background colour, then the background image
   * and, if enabled, the decoration.
   */
  public void drawBackground(Graphics gr) {
    gr.setColor(theme.getBackground());
    // Fills from 0,0 with the recorded port size.
    gr.fillRect(0, 0, getPortWidth(), getPortHeight());
    if(getBackgroundImage()!=null)
      GraphicsUtil.drawImage(getBackgroundImage(), gr, this, getPortWidth(), getPortHeight()); 
    if (GlobalOptions.showDecoration) 
      GraphicsUtil.drawDecoration(gr);
  }

  public void printPort(PrintJob pjob) {
    // can be overridden in subclasses
  }
     

  public Dimension getMinimumSize() {
    return preferredSize;
  }

  public Dimension getPreferredSize() {
    return preferredSize;
  }

  public abstract void handlePress(int mx,int my, AffineMatrix m);

  public abstract void handleClick(Point p, AffineMatrix m);



  private DoublePoint coordinates = new DoublePoint();

  public boolean hitTest(AffineMatrix m, Point p) {
    // One DoublePoint is reused for every call. The coordinates are truncated to int, so 3.7
    // becomes 3 and -0.5 becomes 0.
    boolean v = hitTestAt(m,coordinates);
    p.move((int)coordinates.getX(), (int)coordinates.getY());
    return v;
  }

  public void hitTestDocked(AffineMatrix m,int direction,Point p) {
    hitTestLayer(m,direction,coordinates);
    p.move((int)coordinates.getX(), (int)coordinates.getY());
  }
  
  public abstract boolean hitTestAt(AffineMatrix m, DoublePoint cp);
  public abstract ViewPortElement findView(PGElement e);
  /**
   * The default ignores direction and does a plain hitTestAt.
   */
  public void hitTestLayer(AffineMatrix m, int direction, DoublePoint cp) {
    hitTestAt(m,cp);
  }

  public void definePostscript() {
    // The procedure drops three operands and leaves 0 0 on the stack.
    PostScriptWriter.writeDefinition("/topoint {pop pop pop 0 0 } def"); 
  }

  public void dispatchClick(Point p, AffineMatrix m) {
    handleClick(p, m);
  }

  public void dispatchPress(int mx, int my, AffineMatrix m) {
    handlePress(mx, my, m);
  }
  
  public void setPolar(boolean p) {
    polar = p;
  }

  public boolean isPolar() { 
    return polar;
  } 

  public void addElement(PGElement e) {
    // Nothing happens when the subclass has no view for e. Otherwise the view is reset and shown,
    // which also queues it as pending in renderer.
    ViewPortElement p = findView(e);
    if (p != null) {
      p.resetState();
      renderer.showView(p);
    }
  }

  public void addElementWithButton(PGElement e) {
    ViewPortElement p = findView(e);
    if (p != null) {
      p.resetState();
      // The element's own view is filed hidden. A PortButton is built, updated and shown only for
      // a Paintable construction.
      renderer.hideView(p);
      if (p.element.construction instanceof Paintable) {
	log.debug("needsPortButton");
	PortButton pb = new PortButton(e, this);
	pb.update();
	renderer.showView(pb);
      }
    }
  }



  public void clearAll() {
    // Empties the views vector and every list in renderer; the overlays stay.
    views.removeAllElements();
    renderer.clearAll();
  }

  public void placeLabel(AbstractDockablePG label, 
			 int mx, int my, AffineMatrix m) {

    // text labels near the border of the port get pinned to it
    if (label instanceof PGText) {
      // Only PGText labels get border docking. Within 30 pixels of the left edge the label sits 10
      // pixels in, and its vertical offset snaps to a multiple of 20. For example, my = 47 gives
      // 67/20*20 = 60 from the top, and in the lower half of a 350-high port my = 300 gives -(340
      // - 320) = -20.
      if (mx<30) {
        label.offset.x = 10;
        if (my<portHeight/2) {
    	  label.dockState = 2;
    	  label.offset.y = (my+20)/20*20;
        }
        else {
    	  label.dockState = 4;
    	  label.offset.y = -(portHeight/20*20 - (my+20)/20*20);
        }
        return;
      }
      if(mx+90>portWidth) {
        // Near the right edge, the offset moves the label left by its text width plus 10.
        label.offset.x = -label.cindy.document.fonts.labelMetrics.stringWidth(((PGText)label).text) - 10;
        if (my<portHeight/2) {
    	  label.dockState = 3;
    	  label.offset.y = (my+20)/20*20;
        }
        else {
    	  label.dockState = 5;
    	  label.offset.y = -(portHeight/20*20 - (my+20)/20*20);
        }
        return;
      }
      // The top and bottom bands keep the horizontal position mx and snap only the vertical
      // offset, in the same way.
      if(my<=40) {
        label.offset.y = (my+20)/20*20 ;
        label.dockState = 2;
        label.offset.x = mx;
        return;
      }
      if(my+50>=portHeight) {
        label.offset.y = -(portHeight/20*20 - (my+20)/20*20);
        label.dockState = 4;
        label.offset.x = mx;
        return;
      }
    }
    // Otherwise the label docks to whatever element renderer finds under the mouse, and texts are
    // refreshed only when that element differs from the old target. When no element is found, the
    // label is undocked and its offset is zeroed.
    ViewPortElement pe = renderer.findViewFor(mx,my,label.dockTarget);
    PGElement el=null;
    if (pe != null) el = pe.element;
    if (el!=null) {
      boolean newDock = el!=label.dockTarget;
      // let the element do the layouting:
      el.dock(label, this, mx, my, m);
      if (newDock) {
        cindy.program.refreshTexts(el);
      }
    } 
    else {
      label.setDocking(0);
      label.dockTarget = null;
      label.setMatrix(m);
      label.offset.x=0;
      label.offset.y=0;
    }
  }

  // Applet only:
  public void writeParams(PrintWriter out){
    out.println("<param  name=doublebuffer value= \"true\">");
  }
  // Applet only:
  public void readAppletParams(Applet applet) {
    // Only the exact string "true" turns either flag on, and a missing parameter turns it off. The
    // int overload of setSize also overwrites the preferred size.
    polar = "true".equals(applet.getParameter("polar"));
    doubleBuffered = "true".equals(applet.getParameter("doublebuffer"));

    Dimension d = applet.getSize();
    setSize(d.width,d.height);
  }

  public void writeProperties(PropertyWriter out) {
    out.writeProperty("PortWidth",  getPortWidth()); 
    out.writeProperty("PortHeight", getPortHeight()); 
  }

  // The setters a construction file's port section calls: the window grows or shrinks so that
  // the port gets the saved size.

  public void setPortWidth(de.telnetec.math.Complex w) {
    // The window changes by the difference between the saved and the current port width: a
    // 700-wide window around a 630-wide port, given 500, becomes 570 wide. Nothing happens before
    // the port has a width or when the frame is not a Component. Only the real part is used,
    // truncated.
    if (frame instanceof Component && getPortWidth() > 0) {
      Component window = (Component) frame;
      window.setSize(window.getWidth() + (int) w.re - getPortWidth(), window.getHeight());
    }
  }

  public void setPortHeight(de.telnetec.math.Complex h) {
    if (frame instanceof Component && getPortHeight() > 0) {
      Component window = (Component) frame;
      window.setSize(window.getWidth(), window.getHeight() + (int) h.re - getPortHeight());
    }
  }

  public void drawContent() {
  }
  
  public void writePostscript() {
    PostScriptWriter.println("%Here starts the individual view code");
    PostScriptWriter.println("gsave");
    
    PostScriptWriter.writeHeader(); 	

    PostScriptWriter.writeSetup();

    PostScriptWriter.writeStyle(pointStyle, "Point");

    PostScriptWriter.writeStyle(lineStyle, "Line");

    PostScriptWriter.writeStyle(polygonStyle, "Polygon");
    
    PostScriptWriter.writeStyle(locusStyle, "Locus");

    // Inside gsave/grestore the subclass content comes first, then the views vector, then the
    // renderer passes; the label output follows after grestore.
    drawContent();
    finishViews();

    renderer.layoutBase();

    renderer.prepareAll();

    PostScriptWriter.println("grestore");
    PostScriptWriter.println("%Now printing labels"); 

    PostScriptWriter.println("labelFont"); 
    renderer.finishAll();
    PostScriptWriter.println("%Here ends the individual view code");
    
  }
  
 	  public int getContentWidth() {
 	    return getPortWidth();
 	  }
 	  public int getContentHeight() {
 	    return getPortHeight();
 	  }

  public int getContentOffsetX() {
    return 0;
  }
  public int getContentOffsetY() {
    return 0;
  }

  public PopupMenu createPopupMenu() {
    PopupMenu m = new PopupMenu();
    MenuBuilder.addItems(m, getToolbarItems(), this);
    return m;
  }

  abstract public String getPortName();
  
  
  public MenuEntry[] getToolbarItems() {
    // Returns null when the toolbar preference is off. Otherwise the actions come from the
    // preference named "cinderella.", the port name and ".toolbar".
    if(Cindy.getPreferences().getBoolean("cinderella.toolbar.enabled"))
      return MenuUtil.parseActions(Cindy.getPreferences().getString(new StringBuffer().append("cinderella.").append(getPortName()).append(".toolbar").toString()), cindy);
    
    return null;
  }
  
  public void setSize(int width, int height) {
    // preferredSize is the object that both getMinimumSize and getPreferredSize return, so
    // changing it changes both.
    preferredSize.width = width;
    preferredSize.height = height;
    super.setSize(width,height);
  }

  public PortFrame getFrame(){
    return frame;
  }

  public void setMenuBar() {
    frame.setMenuBar(cindy.modeMenu.buildMenuBar(this));
  }

  private Image getBackgroundImage() {
    return backgroundImage;
  }

  public void updateElementPosition(PGElement e, int i, int j) {
    renderer.relocateElement(e, i, j);
  }

  public void layoutDocked(AbstractDockablePG label, 
			   int w, int h, DoublePoint p) {
    
    int x = 0;
    int y = 0;
    int dock = label.getDock().getPosInSlot();
    int step;
    log.debug("calculating docked coords. width="+w+"; height="+h);
    log.debug("slot="+label.getDock().getSlot()+"; posInSlot="+dock);
    

    // docked labels are spread along the edges of the port
    switch (label.getDock().getSlot()) {							
    case 0: // top edge
      x = (int)((dock+1.5)*
	(getPortWidth()/7))-w/2; 
      y = 0;	 

      break;		      
    case 1: // right edge
      y = (int)((dock+0.5)*(getPortHeight()/5))-h/2;
      x = getPortWidth()-w;         	
  
      break;		      
    case 2: // left edge
      step = getPortHeight()/5;
      y = getPortHeight()-
	(int)((dock+0.5)*step)
	-h/2;	  		
      x = 0;

      break;		      
    case 3: // bottom edge
      step = getPortWidth()/7;  
      x = getPortWidth()-
	(int)((dock+1.5)*step)
	-w/2;   
      y = getPortHeight()-h;  

      break;		      
    default:
      break;
    }
    log.debug("x="+x+";y="+y);

    p.setLocation(x,y);
  }

  public void addOverlay(Drawable e) {
    overlays.addElement(e);
  }

  public void clearOverlays() {
    overlays.removeAllElements();
  }
  
  /**
   * The view as it is drawn on the screen, for the bitmap export.
   */
  public Image getExtraImage() {
    // The image is sized at least 1×1, so an unsized component still yields one, and paint draws
    // into it along the same path as to the screen.
    java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(Math.max(1, getWidth()),
        Math.max(1, getHeight()), java.awt.image.BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    paint(g);
    g.dispose();
    return image;
  }
}
