/*
 * Receives the AWT mouse and key events of ViewPorts and hands mouse events to the current tool
 * through overridable dispatch methods. A press records its position and the control key state,
 * and sets dragging; drags and releases are passed on only while dragging is set. A release that
 * ends close to the press position is also passed on as a click. Before each dispatch the source
 * ViewPort converts the point into the shared coords matrix, which is passed to the tool with the
 * event. forCindy keeps one handler per Cindy and builds the capturing subclass when the capture
 * preference is on.
 */
package app.animation;

import de.telnetec.Cindy;

import java.awt.PopupMenu;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

/** This class handles all mouse events (Click, Drag etc.)
 * and hands them to the current MouseTool.
 *
 * The control key selects the second tool.
 */
public class ViewPortMouseHandler implements InputListener {
  private static org.apache.log4j.Category logger =
    org.apache.log4j.Category.getInstance("cinderella.UI");

  private Cindy cindy=null;

  /**
   * Rewritten by handleClick before each dispatch, so it always holds the position of the latest
   * event.
   */
  public AffineMatrix coords=new AffineMatrix();

  /**
   * Press position; release compares against it to decide whether the gesture also counts as a
   * click.
   */
  private int pressX,pressY;
  private boolean dragging=false;

  /**
   * Fixed at press time so drag and release go to the same tool as the press.
   */
  private boolean controlDown=false;

  /**
   * Cleared on each press. While it is set, drags and moves are dropped and a release only ends
   * the drag.
   */
  private boolean ignoreMouse=false;

  private static Hashtable instances=new Hashtable(3);

  /**
   * The preference is read only when the first handler for a Cindy is made; later calls return the
   * cached handler of the type chosen then.
   */
  public static InputListener forCindy(Cindy cindy_) {
    if(instances.get(cindy_)==null) {
      if(Cindy.getPreferences().getBoolean("cinderella.capture")) {
	instances.put(cindy_, new CapturingMouseHandler(cindy_));
      } else {
	instances.put(cindy_, new ViewPortMouseHandler(cindy_));
      }
    }
    return (ViewPortMouseHandler)instances.get(cindy_);
  }

  public ViewPortMouseHandler(Cindy cindy_) {
    this.cindy=cindy_;
  }
    
  public void mouseClicked(MouseEvent e) {
  }
    
  public void mousePressed(MouseEvent e) {
    logger.debug("MP");

    pressX=e.getX();
    pressY=e.getY();
    ignoreMouse=false;
    controlDown=e.isControlDown();
    MouseTool tool=(MouseTool)(controlDown
                               ? cindy.altModeHolder.value : cindy.modeHolder.value);
    // The popup replaces the press. Because dragging stays false, the following drag and release
    // are not dispatched.
    if(e.isPopupTrigger() && tool.allowsMultiple()) {
      showPopup(e);
      return;
    }
    
    // Unless allButtons is set, presses without button 1 are ignored.
    if(!GlobalOptions.allButtons && (e.getModifiers() & InputEvent.BUTTON1_MASK)==0)
      return;
    
    // A second press during a drag, or a press above the component, is dropped.
    if(dragging || e.getY()<0) {
      return;
    }
    
    dragging=true;
    ViewPort source = (ViewPort)e.getSource();
    // the view takes the keys (Escape) once it is clicked
    source.requestFocus();
    source.handleClick(e.getPoint(),coords);
    if(!source.polar || tool.enabled)
      dispatchPress(tool, e, source);
  }
    
  public void mouseReleased(MouseEvent e) {
    if(ignoreMouse) {
      dragging=false;
      return;
    }
    int dx = pressX-e.getX();
    int dy = pressY-e.getY();

    MouseTool tool=(MouseTool)(controlDown?
                               cindy.altModeHolder.value :
                               cindy.modeHolder.value);
    // Popup triggers are also checked on release, since platforms differ on which of press and
    // release sets the trigger.
    if(e.isPopupTrigger() && tool.allowsMultiple()) {
      showPopup(e);
      return;
    }
    
    if(GlobalOptions.allButtons || (e.getModifiers() & InputEvent.BUTTON1_MASK)!=0) {
      // A release is dispatched only after a press that started a drag.
      if(!dragging) return;
      dragging=false;
      ViewPort source = (ViewPort)e.getSource();
      source.handleClick(e.getPoint(), coords);

      if(!source.polar || tool.enabled)
        dispatchRelease(tool, e, source);
    }

    // Squared distance under 10 counts as a click: dx=3,dy=0 gives 9 and is a click, while
    // dx=3,dy=1 gives 10 and is not. This check runs whatever button was released and whether or
    // not a drag was running.
    if((dx*dx+dy*dy) <10) {
      ViewPort s = (ViewPort)e.getSource();
      s.handleClick(e.getPoint(), coords);

      // handleClick runs again first, so ignoreMouse is checked again after it.
      if(ignoreMouse) return;
      if(!s.polar || tool.enabled)
	dispatchClick(tool, e, s);
    }
  }
    
  public void mouseEntered(MouseEvent e) {}
    
  public void mouseExited(MouseEvent e) {}
    
  public void mouseDragged(MouseEvent e) {
    if(ignoreMouse) return;
    if(!dragging) return;
    ViewPort source = (ViewPort)e.getSource();
    source.handleClick(e.getPoint(), coords);
    
    MouseTool tool=(MouseTool)(controlDown?
                               cindy.altModeHolder.value :
                               cindy.modeHolder.value);
    
    if(!source.polar || tool.enabled)
      dispatchDrag(tool, e, source);
  }
    
  public void mouseMoved(MouseEvent e) {
    if(ignoreMouse) return;
    ViewPort source = (ViewPort)e.getSource();
    source.handleClick(e.getPoint(), coords);
    
    // Moves have no press before them, so the control key is read from this event.
    MouseTool tool=(MouseTool)(e.isControlDown()?
                               cindy.altModeHolder.value :
                               cindy.modeHolder.value);
    
    if(!source.polar || tool.enabled)
      dispatchMove(tool, e, source);
  }
    
  private void showPopup(MouseEvent e) {
    if(FileVisitor.isRestricted()) return;
    ViewPort source = (ViewPort)e.getSource();
    int x = e.getX();
    int y = e.getY();

    // Hits at the point decide the menu: several hits give one submenu per element under a shared
    // title, one hit gives that element's menu, and none gives the view's own menu.
    cindy.eventDispatcher.clear();
    cindy.eventDispatcher.collectHits(source,x,y);

    int cnt = cindy.eventDispatcher.constraints.size();
    PopupMenu pm=null;
    if(cnt > 1) {
      pm=new PopupMenu(Localizer.translate("whichObject"));
      for(int i=0;i<cnt;i++) {
        PopupMenu spm = ((ViewPortElement)
                         cindy.eventDispatcher.constraints.elementAt(i))
          .createPopupMenu();
	if(spm!=null) pm.add(spm);
      }
    } else if(cnt == 1) {
      pm = ((ViewPortElement)cindy.eventDispatcher.constraints.elementAt(0)).createPopupMenu();
      if(pm!=null && Cindy.getPreferences().getBoolean("cinderella.showtitleonpopup")) {
	// With the preference set, the single-element menu gets its name as the first item, followed
	// by a separator.
	pm.insert(pm.getName(), 0);
	pm.insertSeparator(1);
      }
    } else {
      pm = source.createPopupMenu();
    }
    if(pm!=null) {
      // The menu is added to the enclosing Frame and shown at Frame-relative coordinates built by
      // ComponentUtils.
      ComponentUtils.getFrame(source).add(pm);
      pm.show(ComponentUtils.getFrame(source),
              ComponentUtils.toScreenX(source,x),
              ComponentUtils.toScreenY(source,y));
    }
  }
  
  public void keyTyped(KeyEvent e) {
    if(logger.isDebugEnabled()) logger.debug(e);
    // Space switches to the default modes named by the menuname preference.
    if(e.getKeyChar()==' ') {
      String s=Cindy.getPreferences().getString("cinderella.menuname");
      cindy.setDefaultModes(s);
    }
  }
  public void keyPressed(KeyEvent e) {
    if(logger.isDebugEnabled()) logger.debug(e);
  }
  public void keyReleased(KeyEvent e) {

    // Escape resets and then cancels the primary tool only, not the control-key tool, and then
    // repaints the views.
    if(e.getKeyCode()==KeyEvent.VK_ESCAPE) {
      ((MouseTool)cindy.modeHolder.value).reset();
      ((MouseTool)cindy.modeHolder.value).cancel();
      // the half-made construction leaves the screen too
      cindy.viewManager.repaint();
    }
  }


  /** this is a distribution method so that subclasses like the capturing
   *  mouse handler may intervene. The tools name their handlers thus: mousePressed
   *  takes the press, mouseMoved the click, mouseClicked the move, mouseDragged the
   *  release and mouseReleased the drag.
   */
  public void dispatchPress(MouseTool m, MouseEvent e, ViewPort view) {
    // Each dispatch hands the tool the coords set by handleClick just before.
    m.mousePressed(e, coords, view);
  }

  public void dispatchRelease(MouseTool m, MouseEvent e, ViewPort view) {
    m.mouseDragged(e, coords, view);
  }

  public void dispatchClick(MouseTool m, MouseEvent e, ViewPort view) {
    m.mouseMoved(e, coords, view);
  }
  
  public void dispatchDrag(MouseTool m, MouseEvent e, ViewPort view) {
    m.mouseReleased(e, coords, view);
  }

  public void dispatchMove(MouseTool m, MouseEvent e, ViewPort view) {
    m.mouseClicked(e, coords, view);
  }

}
