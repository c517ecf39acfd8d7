/*
 * Lightweight slider bound to one IntParameter. It draws a track, a lighter fill right of the
 * knob, optional tick marks and a knob placed by the parameter's value between minValue and
 * maxValue. Presses, drags and releases map the mouse x back to a value, clamp it to the range and
 * write it to the parameter. The widget observes the parameter and repaints on every change. Press
 * and release also notify registered ToolListeners, and entering or leaving drives the shared
 * Tooltip. The value Integer.MAX_VALUE counts as unset and hides knob and fill.
 */
package app.animation;

import de.telnetec.Cindy;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * A <code>SliderWidget</code> showing a slider visually with tick marks and
 * such. The relative value of the slider is bound to a single
 * {@link IntParameter}.
 */
public class SliderWidget extends Component implements MouseListener, SliderView, MouseMotionListener, Observer {

  /**
   * Set only by configure and returned directly by getPreferredSize.
   */
  public Dimension preferredSize = new Dimension();
  public String tooltip = null;
  /**
   * Reused and mutated by each getTipLocation call.
   */
  public Point screenLocation;
  public Color trackColor;
  public Color fillColor;
  public int minValue, maxValue;
  /**
   * Tick spacing in value units. It must be positive whenever ticks are drawn, or the tick loop
   * never advances.
   */
  public int step;
  /**
   * Pixel margin at each side that shrinks the knob travel and shifts ticks inward.
   */
  public int inset;
  public boolean showTicks = false;
  public IntParameter model = null;
  /**
   * Recomputed at the start of every paint.
   */
  public boolean unset = false;
  public Vector listeners = new Vector(1);

  /**
   * Registers as observer and mouse listener before configure. The range defaults to 0 to 1000.
   */
  public SliderWidget(IntParameter model) {
    this.model = model;
    this.model.addObserver(this);
    addMouseListener(this);
    addMouseMotionListener(this);

    configure(100, 15, Color.red);
    this.minValue = 0;
    this.maxValue = 1000;
    this.inset = 0;
    this.setTooltip(Localizer.translateTooltip(this.model.getName()));
  }

  /**
   * Leaves model null and the size zero. model must be assigned before paint or any mouse
   * handling.
   */
  public SliderWidget() {
  }

  public void configure(int w, int h, Color color) {
    // Integer scale from the imageslider preference, then the imagebutton preference, then 1. For
    // example, configure(160, 12, c) at scale 2 gives 320x24.
    int scale = Cindy.getPreferences().getInt("cinderella.imageslider.scale", Cindy.getPreferences().getInt("cinderella.imagebutton.scale", 1));
    preferredSize.width = w * scale;
    preferredSize.height = h * scale;
    trackColor = color;
    // A null colour falls back to a medium grey.
    if (trackColor == null) {
      trackColor = new Color(152, 152, 152);
    }
  }

  public Dimension getPreferredSize() {
    return preferredSize;
  }

  public void updateFillColor() {
    // Fill is the track colour halfway to white. It stays null, and no fill is drawn, until this
    // is called. configure does not refresh it.
    fillColor = ColorUtil.blendRgbPlain(trackColor, Color.white, .5);
  }

  public void setValue(int newvalue) {
    // The lower bound is only taken when it does not exceed the current value. Otherwise the call
    // is ignored.
    if (newvalue <= model.getValue()) {
      minValue = newvalue;
      repaint();
    }
  }

  public void setMax(int newmax) {
    // The upper bound is only taken when it is not below the current value. Otherwise it is
    // ignored.
    if (newmax >= model.getValue()) {
      maxValue = newmax;
      repaint();
    }
  }

  public void setTickSettings(boolean b, int step, int inset) {
    showTicks = b;
    this.step = step;
    this.inset = inset;
    repaint();
  }

  public void setTicks(boolean b) {
    // Ticks on means one tick per value unit with a 10-pixel inset. Off resets step and inset to
    // 0.
    if (b)
      setTickSettings(b, 1, 10);
    else
      setTickSettings(b, 0, 0);
  }

  /**
   * paint calls this as (g, width, height, pw), so d is unused and w is the knob travel. Tick x =
   * 2 + inset + w*(i-min)/(max-min). For example, min 0, max 10, w 100, inset 10 and i 5 gives 62.
   */
  public void drawTicks(Graphics g, int d, int h, int w) {
    g.setColor(trackColor.darker().darker().darker());
    for (int i = minValue; i <= maxValue; i += step) {
      int x = 2 + inset + (int) (w * (((double) i - minValue) / (maxValue - minValue)));
      g.drawLine(x, 2, x, h - 3);
    }
  }

  /**
   * Left-pointing triangle at the left edge, sized from the height. For example, h 12 gives length
   * 5: a vertical side at x 7 from y 1 to 11 and the apex at (2, 6).
   */
  public void drawLeftArrow(Graphics g, int w, int h) {
    g.setColor(Color.black);

    int length = h / 2 - 1;
    g.drawLine(length + 2, 1, length + 2, 2 * length + 1);
    g.drawLine(length + 2, 1, 2, 1 + length);
    g.drawLine(length + 2, 2 * length + 1, 2, 1 + length);
  }

  public void drawRightArrow(Graphics g, int w, int h) {
    g.setColor(Color.black);

    // A smaller triangle than the left arrow. For example, h 12 gives length 4: a vertical side at
    // x w-8 and the apex at (w-4, 5).
    int length = h / 2 - 2;
    g.drawLine(w - 4 - length, 1, w - 4 - length, 2 * length + 1);
    g.drawLine(w - 4 - length, 1, w - 4, 1 + length);
    g.drawLine(w - 4 - length, 2 * length + 1, w - 4, 1 + length);
  }

  public void paint(Graphics g) {
    unset = (model.getValue() == Integer.MAX_VALUE);

    final Dimension d = getSize();

    final int h = d.height;
    final int w = d.width;

    // Knob position maps the value linearly onto the travel. For example, w 160, inset 10, range 0
    // to 100 and value 25 gives pw 135 and pos 2+10+33 = 45.
    final double ratio = ((double) model.getValue() - this.minValue) / (this.maxValue - this.minValue);
    final int pw = w - 5 - 2 * inset;
    final int pos = 2 + inset + (int) (ratio * pw);

    g.setColor(trackColor);
    g.fillRect(2, 2, w - 4, h - 4);
    if (fillColor != null && !unset) {
      g.setColor(fillColor);
      // Fill runs from just left of the knob to the right border.
      g.fillRect(pos - 1, 2, w - 1 - pos, h - 4);
    }

    if (showTicks)
      drawTicks(g, d.width, d.height, pw);

    if (!unset) {
      // A value outside the range puts pos off the component, so an arrow shows the direction
      // instead.
      if (pos > w)
        drawRightArrow(g, w, h);
      if (pos < 0)
        drawLeftArrow(g, w, h);

      g.setColor(Color.black);
      // The knob is a 3-pixel-wide black outline with a white centre line.
      g.drawRect(pos - 1, 2, 2, h - 3);
      g.setColor(Color.white);
      g.drawLine(pos, 2, pos, h - 3);
    }

    g.setColor(Color.lightGray);
    // A sunken outer bevel and a raised inner bevel frame the track.
    g.draw3DRect(0, 0, w - 1, h - 1, false);
    g.draw3DRect(1, 1, w - 3, h - 3, true);
  }

  public void update(Graphics g) {
    // Paints without clearing first. paint covers the track area itself.
    paint(g);
  }

  public void update(Observable obs, Object arg) {
    // Observer callback for the bound parameter, so any writer to it, including seekTo, triggers a
    // repaint.
    repaint();
  }

  public void seekTo(MouseEvent e) {
    Tooltip.hide();
    // Inverse of the paint mapping, rounded. With the geometry above, x 45 gives round(100*33/135)
    // = 24, because paint truncated 33.75. The result is clamped to the range before writing.
    int newValue = (int) Math.round((maxValue - minValue) * ((double) (e.getX() - 2 - inset) / (getSize().width - 5 - 2 * inset)) + minValue);
    model.setValue(Math.min(Math.max(newValue, minValue), maxValue));
  }

  public void addListener(ToolListener listener) {
    listeners.addElement(listener);
  }

  private void fireStart() {
    ToolEvent event = new ToolEvent(this);
    // Listeners are notified while holding the Vector's lock, so addListener from another thread
    // waits until the loop ends.
    synchronized (listeners) {
      for (int i = 0; i < listeners.size(); i++) {
        ((ToolListener) listeners.elementAt(i)).enterTool(event);
      }
    }
  }

  private void fireEnd() {
    ToolEvent event = new ToolEvent(this);
    synchronized (listeners) {
      for (int i = 0; i < listeners.size(); i++) {
        ((ToolListener) listeners.elementAt(i)).exitTool(event);
      }
    }
  }

  /**
   * Notifies each listener through onEventIgnored.
   */
  private void fireChange() {
    ToolEvent event = new ToolEvent(this);
    synchronized (listeners) {
      for (int i = 0; i < listeners.size(); i++) {
        ((ToolListener) listeners.elementAt(i)).onEventIgnored(event);
      }
    }
  }

  public void mousePressed(MouseEvent e) {
    // The value changes before enterTool, so listeners see the new value on entry.
    seekTo(e);
    fireStart();
  }

  public void mouseReleased(MouseEvent e) {
    // Release order is onEventIgnored, a final seek to the release point, then exitTool.
    fireChange();
    seekTo(e);
    fireEnd();
  }

  public void mouseDragged(MouseEvent e) {
    seekTo(e);
  }

  public void setTooltip(String text) {
    tooltip = text;
  }

  public void mouseEntered(MouseEvent e) {
    // Positions the shared tooltip below this slider in the event's frame, then shows this
    // slider's text.
    Tooltip.setPosition(getTipLocation(), ComponentUtils.getFrame(e));
    Tooltip.setText(tooltip);
  }

  public void mouseClicked(MouseEvent e) {
    Tooltip.resetDelay();
  }

  public void mouseExited(MouseEvent e) {
    // Clearing the text hides the shared tooltip on exit.
    Tooltip.setText(null);
  }

  public void mouseMoved(MouseEvent arg0) {
    Tooltip.resetDelay();
  }

  public Point getTipLocation() {
    Point p = null;
    // getLocationOnScreen needs the component to be showing. The point lands three quarters across
    // and 10 pixels below the bottom edge. For example, screen x 100 with width 160 gives x 220.
    screenLocation = getLocationOnScreen();
    screenLocation.x += getSize().width * 3 / 4;
    screenLocation.y += getSize().height + 10;

    p = screenLocation;
    return p;
  }

}
