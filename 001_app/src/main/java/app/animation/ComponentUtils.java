/*
 * Finds the AWT Frame that owns a component or event, and turns component-relative positions into
 * positions relative to that Frame so popup menus can be shown on it. When no Frame is found, the
 * shared frame from ImageCache is used instead.
 */
package app.animation;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

public class ComponentUtils {
  public static Frame getFrame(MouseEvent e) {
    return getFrame(e.getComponent());
  }

  public static Frame getFrame(ActionEvent e) {
    // A Component source is walked up its parents, and a FrameMenuItem reports its own frame. Any
    // other source, such as a plain menu item, falls back to the shared frame.
    if(e.getSource() instanceof Component) {
      return getFrame((Component) e.getSource());
    } else if(e.getSource() instanceof FrameMenuItem) {
      return ((FrameMenuItem)e.getSource()).getFrame();
    } else {
      return ImageCache.getSharedFrame();
    }
  }

  public static Frame getFrame(Component c) {
    Component f=c;
    // Walks up the parents until it reaches a Frame or runs out of parents.
    while(f!=null && !(f instanceof Frame)) {
      f=f.getParent();
    }
    if( f ==null) {
      return ImageCache.getSharedFrame();
    }
    return (Frame) f;
  }

  /**
   * Adds up the component locations up to the enclosing Frame, so that
   * a PopupMenu shows at the right position.
   */

  public static int toScreenX(Component s, int x) {
    // Adds the location of each component up to the Frame, but not the Frame's own location. For
    // example, x=3 in a component at x=5 inside a panel at x=10 gives 18.
    int xref=x;
    while(s!=null && !(s instanceof Frame)) {
      xref+=s.getLocation().x;
      s=s.getParent();
    }
    return xref;
  }

  public static int toScreenY(Component s, int y) {
    int yref=y;
    while(s!=null && !(s instanceof Frame)) {
      yref+=s.getLocation().y;
      s=s.getParent();
    }
    return yref;
  }
  
  public static String toFileUrl(String filename) {
    return "file://".concat(filename);
  }
}
