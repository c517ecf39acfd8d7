/*
 * Wraps the normal mouse handler and records each tool dispatch before passing it on unchanged.
 * Each dispatch method calls logEvent first and then the inherited dispatch, so the tool sees the
 * same event and coordinates as without capturing. logEvent joins the event kind, the tool's
 * description, the port name, the event fields and the matrix in the inherited coords field into
 * one semicolon-separated line. It writes that line to the log4j category and also appends it to
 * the public log vector.
 */
package app.animation;

import de.telnetec.Cindy;

import java.awt.event.MouseEvent;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 *  Mouse handler that logs the dispatched mouse events.
 */
public class CapturingMouseHandler extends ViewPortMouseHandler {

  /**
   * Category all capture lines go to at info level.
   */
  public Category logger=Category.getInstance("cinderella.capture");
  
  /**
   * Every logged line in dispatch order; nothing here removes entries.
   */
  public Vector log=new Vector();

  /**
   * Read once when the handler is built; moves are frequent, so they are logged only when this
   * preference is true.
   */
  public boolean logMoves=Cindy.getPreferences().getBoolean("cinderella.capture.moves", false);
  
  public CapturingMouseHandler(Cindy cindy) {
    super(cindy);
  }

  public void dispatchPress(MouseTool m, MouseEvent e, ViewPort view) {
    logEvent("pressed", m, view, e);
    super.dispatchPress(m,e,view);
  }

  public void dispatchRelease(MouseTool m, MouseEvent e, ViewPort view) {
    logEvent("released", m, view, e);
    super.dispatchRelease(m,e,view);
  }

  public void dispatchClick(MouseTool m, MouseEvent e, ViewPort view) {
    logEvent("clicked", m, view, e);
    super.dispatchClick(m,e,view);
  }
  
  public void dispatchDrag(MouseTool m, MouseEvent e, ViewPort view) {
    logEvent("dragged", m, view, e);
    super.dispatchDrag(m,e,view);
  }

  public void dispatchMove(MouseTool m, MouseEvent e, ViewPort view) {
    // Only moves depend on the flag; presses, releases, clicks and drags are always logged.
    if(logMoves) {
      logEvent("moved", m, view, e);
    }
    super.dispatchMove(m,e,view);
  }

  private void logEvent(String type, MouseTool m, ViewPort view, MouseEvent e) {
    StringBuffer b=new StringBuffer();
    b.append("type=");
    b.append(type);
    b.append(";mode=");
    b.append(m.describe());
    b.append(";port=");
    b.append(view.getPortName());
    b.append(formatEvent(e));
    // The inherited dispatchers read coords, which the base handler filled through handleClick
    // before calling dispatch, so the line shows the matrix the tool is about to get.
    b.append(formatCoords(super.coords));

    // A line looks like type=pressed;mode=...;port=...;x=10;y=20;clickcount=1;... followed by the
    // six matrix fields.
    String s=b.toString();
    logger.info(s);
    log.add(s);
  }

  /**
   * Writes the six fields re1, im1, re2, im2, re3 and im3 as xr, xi, yr, yi, zr and zi, each with
   * a leading semicolon so it can follow other fields directly.
   */
  public static String formatCoords(AffineMatrix m) {
    StringBuffer b=new StringBuffer();
    b.append(";xr=");
    b.append(m.re1);
    b.append(";xi=");
    b.append(m.im1);
    b.append(";yr=");
    b.append(m.re2);
    b.append(";yi=");
    b.append(m.im2);
    b.append(";zr=");
    b.append(m.re3);
    b.append(";zi=");
    b.append(m.im3);
    return b.toString();
  }
  

  private static String formatEvent(MouseEvent e) {
    StringBuffer b=new StringBuffer();
    b.append(";x=");
    b.append(e.getX());
    b.append(";y=");
    b.append(e.getY());
    b.append(";clickcount=");
    b.append(e.getClickCount());
    b.append(";popuptrigger=");
    b.append(e.isPopupTrigger());
    b.append(";modifiers=");
    b.append(e.getModifiers());
    b.append(";when=");
    b.append(e.getWhen());
    b.append(";id=");
    b.append(e.getID());
    return b.toString();
  }
 }
