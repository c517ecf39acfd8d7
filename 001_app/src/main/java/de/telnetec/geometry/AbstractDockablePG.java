package de.telnetec.geometry;

import app.animation.AffineMatrix;
import app.animation.DockContainer;
import app.animation.DockableBase;

import de.telnetec.algorithms.Text;
import de.telnetec.math.Complex;

import java.awt.Point;
import java.io.PrintWriter;

/**
 * dockState starts at -1 and 0 means floating; whether the element is actually floating is decided
 * by isFloating from its host, not from this field.
 */
public class AbstractDockablePG extends DockableBase {
  public int dockState = -1;
  public PGElement dockTarget = null;
  public Point dockPosition = new Point();
  public AffineMatrix floatingTransform = new AffineMatrix();
  private DockContainer container;
  public double dockRatio = 0.5;
  /** The names the views read the fields above under: the same objects. */
  public Point offset = dockPosition, dockOffset = dockPosition;
  public AffineMatrix position = floatingTransform;
  public int getDockMode() { return getDockState(); }
  public DockContainer getDock() { return getContainer(); }
  public void setMatrix(AffineMatrix m) { applyFloatingTransform(m); }
  public void setDocking(int state) { setDockState(state); }
  
  /**
   * This method is for implementations to set the container of a docked element.
   * @param c
   */
  public void setContainer(DockContainer c) {
    container = c;
  }
  
  /**
   * This method shall be used to access the Container of the element if it is docked.
   * @return The container the element is docked to.
   */
  public DockContainer getContainer() {
    return container;
  }  
  
  /**
   * This method specifies if this element is not attached to an active host.
   * @return True if there is no host or the host is not active.
   */
  public boolean isFloating() {
    return (host == null) || (!host.active);
  }  
  
  /**
   * Stores the specified matrix as floating transform and applies reciprocalLargest() to it.
   */
  public void applyFloatingTransform(AffineMatrix here)
  {
    floatingTransform.set(here).reciprocalLargest();
  }

  public void save(PrintWriter pw) {
    // Any non-zero state, including the initial -1, is saved as a setDocking call. The written
    // arguments follow the parameter order of setDocking and setFloating below.
    if (getDockState()!=0) {
      pw.println(this + ".setDocking("+getDockState()+","+ dockRatio + ","+dockPosition.x+","+dockPosition.y+","+dockTarget +");");
    }
    else {
      pw.println(this + ".setFloating("+floatingTransform+");");
    }
  }
  
  /**
   * This method sets the element's transform to make it floating and sets the docking state to 0.
   * @param here
   */ 
  public void setFloating(AffineMatrix here) {
    // The transform and state are both set before update, so the update sees the finished floating
    // setup.
    applyFloatingTransform(here);
    setDockState(0);
    construction.recompute();
  }
    
  /**
   * This method is used by implementations to set the docking state and configure the parameters that are needed.
   * @param state
   * @param ratio
   * @param x
   * @param y
   * @param target
   */
  public void setDocking(Complex state, Complex ratio, Complex x, Complex y, PGElement target) {
    // Only real parts are used. State and coordinates are truncated toward zero, so 2.9 becomes 2.
    setDockState((int)state.re);
    dockRatio = ratio.re;
    dockPosition.x = (int)x.re;
    dockPosition.y = (int)y.re;
    // The target is stored before the construction, which must be a Text, is reparsed against it.
    dockTarget = target;
    ((Text)construction).reparse(target);
    construction.recompute();
  }
  
  /**
   * Returns the current docking state; 0 means floating.
   * @return 
   */
  public int getDockState() {
    return dockState;
  }

  public void setDockState(int ds) {
    dockState = ds;
  }  
}
