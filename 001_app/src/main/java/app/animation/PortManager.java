/*
 * Holds the list of open view ports and passes every change of the construction through all of
 * them in turn. A port enters through openPort, setActivePort or createView, each of which also
 * updates portCount, and leaves through closePort. Elements enter a port's renderer as pending
 * views; addElementToPorts and fillPort make them lasting with keepPending, and resetPortState
 * drops whatever is still pending. refresh recomputes screen data and repaint draws it, while
 * suspendRefresh and resumeRefresh make both wait until a batch of changes is done. The methods at
 * the end pass on to these under other names.
 */
package app.animation;

import de.telnetec.Cindy;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Program;
import de.telnetec.modes.AnimationMode;

import java.awt.Cursor;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Keeps the view ports of one Cindy: opens each in its own window (an applet shows its single
 * port itself), hands every element of the construction to every port, refreshes and repaints
 * them, resets them for a new or loaded document, and writes their settings into construction
 * files and HTML pages.
 * <p>
 * Elements are shown in two ways: addElementToPorts keeps an element's views, while
 * updateElementInPorts shows an element only until resetPortState takes the pending views out
 * again (the preview of a tool).
 */
public class PortManager {
  /**
   * Used by loadFrom to report a file that cannot be found.
   */
  public static Category log = Category.getInstance("cinderella.ports");

  public Cindy cindy;
  public Program program;

  /** The open ports; the first portCount entries of getPorts() are valid. */
  public int portCount = 0;
  /**
   * Order matters: setActivePort puts a port first, and writePortInfo and writeHtml write the
   * ports in this order.
   */
  private Vector ports = new Vector();

  /** Ports already given to a port section of the file being loaded. */
  private Vector loadedPorts = new Vector();

  /** While above 0, refresh and repaint wait for resumeRefresh. */
  private int suspended = 0;

  public void setCindy(Cindy cindy) {
    this.cindy = cindy;
  }

  public void setProgram(Program program) {
    this.program = program;
  }

  public ViewPort[] getPorts() {
    // A new array on each call, so a caller changing it does not change the list.
    ViewPort[] result = new ViewPort[ports.size()];
    ports.copyInto(result);
    return result;
  }

  /**
   * Takes the port into the list and, outside an applet, puts it into a window of its own with
   * the tool bar and the menu bar. The window keeps the bounds it had the last time a window with
   * this number was open.
   */
  public void openPort(ViewPort port) {
    // A port already open is left as it is, so opening it twice makes no second window.
    if (ports.contains(port))
      return;
    // A port created elsewhere gets this manager's Cindy before use.
    if (port.cindy == null)
      port.setCindy(cindy);
    ports.addElement(port);
    portCount = ports.size();
    // An applet's port has no window of its own; it shows the construction read before it was
    // opened.
    if (FileVisitor.isActive()) {
      fillPort(port);
      return;
    }
    final ResizableWindow frame = new ResizableWindow(port.buildTitle(program == null ? null
        : program.lastLabel));
    // The frame index and the preferences key both come from the port's place in the list: the
    // third port opened gets index 2 and the key frame2.
    frame.setFrameIndex(portCount - 1);
    if (cindy.modeMenu != null)
      frame.addComponent((ContentPanel) new ToolFactory(port, "toolbar").process(cindy.modeMenu
          .getToolbarItems()));
    frame.addComponent(port);
    port.setFrame(frame);
    if (cindy.modeMenu != null)
      port.setMenuBar();
    final ViewPort closing = port;
    // Closing the window goes through closePort, so the last window asks about saving instead of
    // simply closing.
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        closePort(closing);
      }
    });
    frame.restoreBounds(Cindy.getPreferences(), "frame".concat(String.valueOf(portCount - 1)));
    frame.setVisible(true);
  }

  /**
   * Closing the last window quits, after the usual question about unsaved changes; any other
   * window is closed and its port dropped.
   */
  public void closePort(ViewPort port) {
    // With one port left, the port is kept unless confirmSaveChanges returns 1, in which case the
    // program exits; otherwise its window stays open.
    if (portCount <= 1) {
      if (FileHistory.confirmSaveChanges("quit", cindy) == 1)
        cindy.exit();
      return;
    }
    ports.removeElement(port);
    portCount = ports.size();
    // Dropped from loadedPorts too, so no later file section is matched to a closed port.
    loadedPorts.removeElement(port);
    if (port.getFrame() instanceof ResizableWindow)
      ((ResizableWindow) port.getFrame()).dispose();
  }

  /**
   * Shows every element of the construction in a port that has just been opened.
   */
  public void attachPort(ViewPort port) {
    fillPort(port);
    port.updateLayers();
    port.repaint();
  }

  /**
   * An applet's port comes first, so it is the one a loaded file's port section configures.
   */
  public void setActivePort(ViewPort port) {
    // Also adds a port that is not yet in the list; removing it first keeps it from appearing
    // twice.
    ports.removeElement(port);
    ports.insertElementAt(port, 0);
    portCount = ports.size();
  }

  /**
   * The element's views are kept in every port.
   */
  public void addElementToPorts(PGElement e) {
    // In the drawing now: Cindy.addElement does not add it again, and hints count it as built.
    e.solved = true;
    for (int i = 0; i < ports.size(); i++) {
      ViewPort port = (ViewPort) ports.elementAt(i);
      // Existing views are removed first, so calling this again for an element already shown does
      // not show it twice.
      port.renderer.removeElement(e);
      e.active = true;
      showIn(port, e);
      // keepPending turns the views just added into lasting ones that resetPortState no longer
      // removes; updateElementInPorts leaves out this step.
      port.renderer.keepPending();
    }
    repaint();
  }

  /**
   * The element is shown in every port only until resetPortState.
   */
  public void updateElementInPorts(PGElement e) {
    for (int i = 0; i < ports.size(); i++) {
      ViewPort port = (ViewPort) ports.elementAt(i);
      port.renderer.removeElement(e);
      e.active = true;
      showIn(port, e);
    }
    repaint();
  }

  public void removeElementFromPorts(PGElement e) {
    // solved is cleared, so the element no longer counts as in the drawing.
    e.solved = false;
    for (int i = 0; i < ports.size(); i++) {
      ViewPort port = (ViewPort) ports.elementAt(i);
      // The renderer's view goes, and so does every entry of port.views for this element; the loop
      // below runs backwards so removeElementAt never shifts an unchecked entry under the index.
      port.renderer.removeElement(e);
      // the fading copies of the element go as well
      for (int j = port.views.size() - 1; j >= 0; j--)
        if (((ViewPortElement) port.views.elementAt(j)).element == e)
          port.views.removeElementAt(j);
    }
    repaint();
  }

  /**
   * Takes the views shown by updateElementInPorts out of every port again.
   */
  public void resetPortState() {
    for (int i = 0; i < ports.size(); i++) {
      ViewPort port = (ViewPort) ports.elementAt(i);
      port.renderer.flushPending();
      port.repaint();
    }
  }

  /**
   * Moves the element's views of every port to the given plane (layer).
   */
  public void applyElementVisitor(PGElement e, int plane) {
    // The old layer is read before it is replaced, since each port needs both to move the views.
    int oldPlane = e.appearance.getLayer();
    e.appearance.setLayer(plane);
    for (int i = 0; i < ports.size(); i++)
      ((ViewPort) ports.elementAt(i)).updateElementPosition(e, oldPlane, plane);
    repaint();
  }

  /**
   * Every view of every port recomputes its screen data from its element.
   */
  public void refresh() {
    // While suspended nothing is recomputed; resumeRefresh makes up for it.
    if (suspended > 0)
      return;
    for (int i = 0; i < ports.size(); i++) {
      ViewPort port = (ViewPort) ports.elementAt(i);
      // traced elements leave a copy of their view behind, and the copies left earlier fade a step
      port.updateViews();
      // The steps keep this order: updateViews first, then the layers are emptied, the views
      // recomputed and the layers filled again from them.
      port.resetLayers();
      port.refreshViews();
      port.updateLayers();
    }
  }

  public void repaint() {
    if (suspended > 0)
      return;
    for (int i = 0; i < ports.size(); i++)
      ((ViewPort) ports.elementAt(i)).repaint();
  }

  public void redrawPorts() {
    refresh();
    repaint();
  }

  /**
   * Repaints and hands the current elements to the collaboration inspector.
   */
  public void repaintAndSync() {
    repaint();
    if (cindy != null)
      cindy.updateSync();
  }

  /**
   * The layers of every port are laid out again after elements went away.
   */
  public void relayoutPorts() {
    for (int i = 0; i < ports.size(); i++)
      ((ViewPort) ports.elementAt(i)).updateLayers();
  }

  /**
   * Removes every view from every port; the ports keep their zoom and position.
   */
  public void resetPorts() {
    // loadedPorts is emptied on every reset, so the port sections of the next file can claim the
    // open ports again.
    loadedPorts.removeAllElements();
    for (int i = 0; i < ports.size(); i++) {
      ViewPort port = (ViewPort) ports.elementAt(i);
      port.views.removeAllElements();
      port.renderer.clearAll();
      port.repaint();
    }
  }

  /**
   * Returns every port to its first state (views, zoom, position) and repaints it.
   */
  public void resetAndRepaint() {
    loadedPorts.removeAllElements();
    for (int i = 0; i < ports.size(); i++) {
      ViewPort port = (ViewPort) ports.elementAt(i);
      // Unlike resetPorts, clearAll on the port also returns its zoom and position to their first
      // state.
      port.clearAll();
      port.repaint();
    }
  }

  /**
   * Builds the views of every port anew from the elements of the construction, e.g. after a file
   * was read or when the kind of view of some elements changed.
   */
  public void rebuild() {
    for (int i = 0; i < ports.size(); i++) {
      ViewPort port = (ViewPort) ports.elementAt(i);
      // Each port is emptied before fillPort, so rebuild never doubles views; redrawPorts then
      // recomputes and draws them all.
      port.views.removeAllElements();
      port.renderer.clearAll();
      fillPort(port);
    }
    redrawPorts();
  }

  /**
   * Elements of a running exercise that the student has not built yet (see Exercise.hidesElement)
   * stay out of the ports; every element shown is solved, that is in the drawing, as
   * addElementToPorts marks it.
   */
  private void fillPort(ViewPort port) {
    Vector elements = program.elements;
    for (int i = 0; i < elements.size(); i++) {
      PGElement e = (PGElement) elements.elementAt(i);
      // Elements the exercise hides are skipped and keep their solved flag as it was.
      if (cindy.exercise != null && cindy.exercise.hidesElement(e))
        continue;
      e.solved = true;
      // An element read without an appearance gets one before a view is made for it.
      if (e.appearance == null)
        e.createAppearance();
      e.active = true;
      showIn(port, e);
    }
    // Makes every view added above lasting, as addElementToPorts does.
    port.renderer.keepPending();
  }

  /**
   * An element whose algorithm paints itself (Paintable) is shown as a button of the port,
   * every other one by its view.
   */
  private void showIn(ViewPort port, PGElement e) {
    if (e.construction instanceof Paintable)
      port.addElementWithButton(e);
    else
      port.addElement(e);
  }

  public void suspendRefresh() {
    // Calls nest: after two suspendRefresh calls, the first resumeRefresh leaves refresh waiting
    // and the second redraws.
    suspended++;
  }

  public void resumeRefresh() {
    // Extra resume calls never push the counter below zero, and each one made at zero redraws
    // again.
    if (suspended > 0)
      suspended--;
    if (suspended == 0)
      redrawPorts();
  }

  /**
   * Gives the ports of the given class the predefined cursor of that type, the others the
   * default cursor.
   */
  public void selectView(int cursorType, Class portClass) {
    for (int i = 0; i < ports.size(); i++) {
      ViewPort port = (ViewPort) ports.elementAt(i);
      // isInstance matches subclasses too, so ports of a subclass of portClass also get the
      // special cursor.
      port.setCursor(portClass.isInstance(port) ? Cursor.getPredefinedCursor(cursorType) : Cursor
          .getDefaultCursor());
    }
  }

  /**
   * The window titles name the given document; null leaves out the name.
   */
  public void setPortTitles(String title) {
    for (int i = 0; i < ports.size(); i++) {
      ViewPort port = (ViewPort) ports.elementAt(i);
      // A port without a frame, such as the one an applet shows, gets no title.
      if (port.getFrame() != null)
        port.getFrame().setTitle(port.buildTitle(title));
    }
  }

  public void rebuildMenus() {
    for (int i = 0; i < ports.size(); i++) {
      ViewPort port = (ViewPort) ports.elementAt(i);
      if (port.getFrame() != null)
        port.setMenuBar();
    }
  }

  /**
   * The port a port section of a construction file describes: an open port of that kind (its
   * getPortName) that no earlier section of the same file took, else a new one of the class of
   * that name in de.telnetec.ports, opened in its own window.
   */
  public ViewPort createView(String name) throws Exception {
    for (int i = 0; i < ports.size(); i++) {
      ViewPort port = (ViewPort) ports.elementAt(i);
      // Example: in a file with two sections of the same port name and one such port open, the
      // first section reuses that port and the second makes a new one.
      if (port.getPortName().equals(name) && !loadedPorts.contains(port)) {
        loadedPorts.addElement(port);
        return port;
      }
    }
    // A name with no such class makes Class.forName or newInstance throw, and the exception
    // reaches the caller.
    ViewPort port = (ViewPort) Class.forName("de.telnetec.ports.".concat(name)).newInstance();
    port.setCindy(cindy);
    openPort(port);
    // clearAll runs after openPort, so the new port starts empty even when openPort filled it for
    // an applet.
    port.clearAll();
    loadedPorts.addElement(port);
    return port;
  }

  /**
   * The port sections of a construction file: one <tt>port Name() { ... }</tt> block per port
   * with its settings.
   */
  public void writePortInfo(PrintWriter out) {
    // One PropertyWriter serves all ports; each port writes its own set lines between the braces
    // printed around it.
    PropertyWriter writer = new PropertyWriter(out);
    for (int i = 0; i < ports.size(); i++) {
      ViewPort port = (ViewPort) ports.elementAt(i);
      out.println("port " + port.getPortName() + "() {");
      port.writeProperties(writer);
      out.println("}");
    }
  }

  /**
   * One applet per port, showing the saved construction file with the port's settings.
   */
  public void writeHtml(PrintWriter out) {
    for (int i = 0; i < ports.size(); i++) {
      ViewPort port = (ViewPort) ports.elementAt(i);
      out.println("<applet code     = \"app.animation.CinderellaApplet\"");
      out.println("        archive = \"cindyrun.jar\"");
      out.println("        width    = " + port.getPortWidth());
      out.println("        height   = " + port.getPortHeight() + ">");
      out.println("<param  name=kernelID value=\"" + cindy.instanceId + "\">");
      out.println("<param  name=viewport value=\"" + port.getClassName() + "\">");
      out.println("<param  name=filename value=\"" + program.lastLabel + "\">");
      port.writeParams(out);
      // an animation of the animation tool goes along as the applet's mover, road, tracer and speed
      if (cindy.modeHolder.value instanceof AnimationMode
          && ((AnimationMode) cindy.modeHolder.value).getAnimation() != null)
        ((AnimationMode) cindy.modeHolder.value).getAnimation().writeParams(out);
      // Text inside the applet element is what a browser shows when it does not run the applet.
      out.println(Localizer.translate("enableJava"));
      out.println("</applet>");
    }
  }

  /**
   * Reads the construction file of the given name again, taken relative to the folder of the
   * last file read or written.
   */
  public void loadFrom(String fileName) {
    if (fileName == null)
      return;
    // A null name loads nothing; a relative name is taken against program.lastDescription when
    // that is set, else against the working directory, and a missing file is only logged.
    File file = program.lastDescription == null ? new File(fileName) : new File(
        program.lastDescription, fileName);
    if (file.exists())
      FileHistory.loadProgram(cindy, file);
    else
      log.warn("cannot reload " + file);
  }
  // The names other callers use for the members above.

  public void showElement(PGElement e) {
    addElementToPorts(e);
  }

  public void updateElement(PGElement e, int mode) {
    updateElementInPorts(e);
  }

  /** The appearance settings (FontSet) recompute and repaint the views of every port at once. */
  public void refreshAll() {
    redrawPorts();
  }

  public void refreshViews() {
    refresh();
  }

  public void recalculate() {
    refresh();
  }

  public void repaintAll() {
    repaint();
  }

  public void repaintViews() {
    repaint();
  }

  public void repaintPorts() {
    repaint();
  }

  public void redraw() {
    repaint();
  }

  /**
   * Under this name only a repaint happens and nothing is recomputed, unlike refreshViews.
   */
  public void updateViews() {
    repaint();
  }

  public void refreshSelection() {
    repaintAndSync();
  }

  public void reset() {
    resetPorts();
  }

  public void resetView() {
    rebuild();
  }

  public void finishLoad() {
    rebuild();
  }

  /** An animation step (Animator) recomputes the views, repaints them and flushes the drawing. */
  public void prepare() {
    refresh();
  }

  public void render() {
    repaint();
  }

  public void flush() {
    // Toolkit.sync pushes out drawing the window system may still buffer, so the animation step
    // shows at once.
    java.awt.Toolkit.getDefaultToolkit().sync();
  }

  public void beginUpdate() {
    suspendRefresh();
  }

  public void endUpdate() {
    resumeRefresh();
  }

  public void setTitle(String title) {
    setPortTitles(title);
  }

  public void updateTitle() {
    // Names the document by program.lastLabel, the same label writeHtml puts into the applet
    // pages.
    setPortTitles(program.lastLabel);
  }
}
