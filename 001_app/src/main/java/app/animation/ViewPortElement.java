package app.animation;

import de.telnetec.Cindy;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Appearance;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.PopupMenu;

import org.apache.log4j.Category;

/**
  The drawn representation of a PGElement in a ViewPort. Besides
  painting and hit testing it handles the appearance and the
  fading copies of the element.
  */

public abstract class ViewPortElement {
  /**
   * Logger shared by all ViewPortElement instances.
   */
  public static final Category logger=Category.getInstance("de.telnetec.ports.ViewPortElement");

  /** The preferred element to paint */
  public PGElement element=null;
  
  /**
   * Model state at the last update, as recorded by ViewPortElementList; it is compared to spot
   * changes.
   */
  public int cachedState=0;

  /** the original element in case of faded objects; on the original,
      the copy kept for reuse */
  private ViewPortElement original=null;

  /** the element returned for display */
  public PGElement displayElement;

  /** every element knows its viewport */
  public ViewPort view;

  /** if the element is deactivated at the moment, this is
      false */
  public boolean visible=true;


  /** flag signalling that the element is to be drawn with its highlight
   *  color */
  public boolean highlighted=false;

  /** flag signalling that the element is currently faded */
  public boolean fading=false;

  /**
   * When set, getColor and getColorWithDefault ignore the element's color controller.
   */
  public boolean ignoreColorController=false;

  /** keeps track of fading steps of a fading copy */
  public int fadeStep=0;

  public double fadeFactor=1.0;

  public int fadeSteps=100;


  /** cleared when a kept copy is reused */
  public boolean pooled=false;

  private Appearance appearance;

  public int stackOrder=0; 

  public ViewPortElement() {
  }

  public ViewPortElement(PGElement e,ViewPort v) {
    attach(e, v);
  }

  /**
   * Attaches the given object to the view.
   */
  public ViewPortElement attach(PGElement e,ViewPort view_) {
    this.element=e;
    this.displayElement=e;
    this.view=view_;
    return this;
  }

  /** performs what is needed to get this viewport element back on
   *  the clean state */
  public void reset() {
  }

  public void assignElement(PGElement e) {
    setElement(e);
    setSavedElement(e);
    setPrimaryElement(e);
  }

  /** by default we fetch all information from our geometry element */
  public Appearance getAppearance() {
    if(appearance!=null) return appearance;
    return element.getAppearance();
  }

  public void setAppearance(Appearance aa_) {
    this.appearance=aa_;
  }

  /**
   * Returns true if this element is selectable, i.e., can be
   * retrieved from hits, as decided by the element.
   */
  public boolean isSelectable() {
    return element.selectable;
  }

  /** Returns true if this element can be faded at the moment. */
  public boolean canBeFaded() {
    return displayElement.visible && !fading;
  }

  /**
   * Blends toward the theme's fade color as the fade advances. With 100 steps and step 25 the
   * factor is 0.75. It is clamped at 0 once the step passes the step count.
   */
  private Color fadeColor(Color col) {
    if(fading) {
      Theme theme=((ViewPort)view).theme;
      Color base=theme.getFadeColor();
      double fac=1.0-(double)fadeStep/(double)(element.getTraceCount());
      if(fac<0.0) fac=0;
      return ColorUtil.blendColor(col,base,fac);
    } else return col;
  }

  public double fadeValue(double in) {
    if(fading) {
      double fac=1.0-(double)fadeStep/(double)(element.getTraceCount());
      if(fac<0.0) fac=0;
      return in*fac;
    } else return in;
  }

  /** Draw the Element to the given Graphics. */
  public abstract void paint(Graphics g);

  /**
   * Reuses the copy kept by an earlier, finished fade if there is one, and clears that link so it
   * is handed out only once; otherwise asks the view for one.
   */
  public ViewPortElement obtainCopy() {
    ViewPortElement vpe;
    if(original!=null) {
      vpe=original;
      original=null;
      vpe.pooled=false;
    } else {
      vpe=view.findView(element);
    }
    vpe.attach(element, view);
    return vpe;
  }

  /** Makes a copy and attaches with fading flag set */
  public void spawnFadeCopy() {
    if(fading) return;
    if(!((PGElement)element).traced) return;
    if(((ViewPort)view).frameCounter % element.getTraceStep() != 0)  return;
    ViewPortElement vpe=obtainCopy();
    vpe.fading=true;
    vpe.original=this;
    vpe.update();
    vpe.fadeStep=0;
    vpe.fadeFactor=1.0;
    vpe.customColor=customColor;
    ((ViewPort)view).views.addElement(vpe);
  }

  /** Fades part of the copy */
  public void advanceFade() {
    if(fadeStep>=element.getTraceCount()) return;
    if(!fading) return;
    if(((ViewPort)view).frameCounter % element.getTraceStep() != 0)  return;
    fadeStep++;
    fadeFactor*=element.getTraceWidth();
    if(fadeStep>=element.getTraceCount()) {
      // end of fade:
      ((ViewPortElement)original).original=this;
      ((ViewPort)view).views.remove(this);
    }
  }

  public Color mixColor(Color col) {
    return ColorUtil.blendColor(col,  ((ViewPort)view).theme.getBackground()  ,view.dimFactor);
  }

  public Color getHighlightColor() {return Color.blue;}
  public Color getOutlineColor() {return Color.black;}
  public Color getBaseColor() {
    return fadeColor( ((ViewPort)view).theme.blackToBackground(getAppearance().visibility));
  }
  public Color getBackgroundColor() {
    return ((ViewPort)view).theme.getBackground();
  }

  private Color customColor;
  public void updateColorFromController() {
    // The controller color's alpha is derived from intensity divided by 10, so intensity 7 gives
    // 0.7.
    if(((PGElement)element).colorController!=null) {
      int u = getAppearance().visibility;
      double alpha = ((double)u)/10;
      Color cc=((PGElement)element).colorController.getColor();
      customColor=ColorUtil.blendColor(cc, cc, alpha);
    }
  }

  public Color getColor() {
    Color col;
    col = getHighlightColor();
   
    // Fading copies keep the custom color they had when spawned instead of reading the controller.
    if(((PGElement)element).colorController!=null && !fading && ! this.ignoreColorController) {
      logger.debug("color from colorController ");
      int u = getAppearance().visibility;
      double alpha = ((double)u)/10;
      Color cc=((PGElement)element).colorController.getColor();
      col=ColorUtil.blendColor(cc, cc, alpha);
      customColor=col;
    }
    if(customColor!=null) col=customColor;
    return fadeColor(col);
  }

  public Color getColorWithDefault() {
    Color col=getOutlineColor();
    
    if(((PGElement)element).colorController!=null && !fading && !ignoreColorController) {
      int u = getAppearance().visibility;
      double alpha = ((double)u)/10;
      Color cc=((PGElement)element).colorController.getColor();
      col=ColorUtil.blendColor(cc, cc, alpha);
      customColor=col;
    }
    if(customColor!=null) col=customColor;
    return fadeColor(col);
  }

  public void paintExtras(Graphics g) {
  }

  public void resetState() {
  }

  /**
   * Update this visual representation, computing the local helper
   * values used when painting.
   */
  public abstract void update();

  public void refresh() {
    update();
  }

  public void writePostScript() {
    PostScriptWriter.print("  PS code for "+element);
  }
  public void paintFadeOut() {};

  public void writePostScriptBack() {
    PostScriptWriter.print("  PS code for back "+element);
  }
  public void paintLayer(Graphics g) {
    paint(g);
  }
  public void paintContent(Graphics g) {
  }

  public void paintDecorated(Graphics g) {
    paintContent(g);
  }

  /**
   * Is this element hit by cursor position sx,sy? (ComputerScreen coords)
   * @return true if so.
   */
  public boolean hits(int sx, int sy) {return false;}

  /** Stricter hit test; none by default. */
  public boolean hitsStrict(int sx, int sy) {
    return false;
  }
  /** Hit test used when picking; by default the same as hits. */
  public boolean hitsAny(int a, int b) {
    return hits(a,b);
  }
  /** Hit test with a flag telling whether the element is the one
   *  given by the caller; by default the same as hits(x,y). */
  public boolean hitsWithFlag(int x, int y, boolean ve) {
    return hits(x,y);
  }
  

  /**
   * The element counts as shown at this time when its intensity is above the view offset and it is
   * marked shown.
   */
  public boolean isActiveAtTime() {
    return (getAppearance().visibility>((ViewPort)view).offset
	    && ((PGElement)element).selectable );
  }

  public ViewPort getView() {
    return view;
  }

  public int getPriority() {
      return 0;
  }

  /** provides access to some type of controller within the ViewPortElement.
   */
  public DoublePoint getController() {return null;}
  public void onPress(int x, int y) {};
  public void onDrag(int x, int y) {};
  
  /**
   * The title reads name=type(arguments). The inspect entry is added only outside simple mode and
   * when no file visitor is active.
   */
  public PopupMenu createPopupMenu() {
    StringBuffer b=new StringBuffer(20);

    b.append(element.name);
    b.append("=");
    b.append(element.construction.getDisplayName());
    b.append("("+element.construction.getInputNames()+")");

    PopupMenu pm=new PopupMenu(b.toString());
    pm.setName(b.toString());
 
    pm.add(new ElementEditItem(element));
    pm.add(new ElementStyleItem(element));
    pm.add(new ElementInfoItem(element));
    
    if(!Cindy.classicMode && !FileVisitor.isActive()) {
      MenuEntry[] actions=
	MenuUtil.parseActions("actions.Inspect()",((ViewPort)view).cindy);
      // The entry is left out when the action cannot be made.
      if(actions.length>0 && actions[0]!=null)
        pm.add(actions[0].createItem(view));
    }
    
    return pm;
  }
  
  /** Returns the element that is intended for display. */
  public PGElement getElement() {
    return displayElement;
  }

  /** Sets the element to be displayed. */
  public void setElement(PGElement pe) {
    this.displayElement=pe;
  }

  private PGElement lastElement;
  
  private void setSavedElement(PGElement pe) {
    this.lastElement=pe;
  }
  
  private void setPrimaryElement(PGElement pe) {
    this.element=pe;
  }

}
