/*
 * Lightweight component drawing one line of text in the inspector font, or in the tiny font when
 * compact. setText recomputes the preferred size and baseline from that font's metrics and
 * re-validates the parent. The background is filled only after setBackground has been called.
 */
package app.animation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

/**
 * A lightweight component drawing a single line of text.
 * */
public class MessageDialog extends Component implements Label {
  /**
   * Filled in by updateSize and returned as is by getPreferredSize.
   */
  public Dimension preferredSize = new Dimension();
  /**
   * Baseline position for drawString: PADDING in from the left, max ascent plus PADDING from the
   * top.
   */
  public Point textOffset = new Point();
  /**
   * False until setBackground is called; once set, nothing clears it.
   */
  private boolean opaque;
  public boolean compact = false;
  public String text;
  public final int PADDING = 2;

  /**
   * Does not resize. paint switches font at once, but size and offset keep the old font's metrics
   * until the next setText.
   */
  public void setCompact(boolean compact) {
    this.compact = compact;
  }

  public MessageDialog(String text) {
    setText(text);
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
    updateSize();
  }

  private void updateSize() {
    // Null text keeps the previous size and offset.
    if (text == null)
      return;

    FontMetrics metrics = !compact ? FontSet.fonts.inspectorMetrics : FontSet.fonts.tinyMetrics;
    // Width and height each add 2*PADDING. For example, a 50-pixel string with ascent 10 and
    // descent 3 gives 54x17 and baseline y 12.
    preferredSize.width = metrics.stringWidth(text) + 4;
    preferredSize.height = metrics.getMaxAscent() + metrics.getMaxDescent() + 4;
    textOffset.x = PADDING;
    textOffset.y = metrics.getMaxAscent() + PADDING;
    invalidate();
    Container parent;
    // The parent re-lays out with the new size. A component not yet added only invalidates itself.
    if ((parent = getParent()) != null) {
      parent.validate();
    }
  }

  public Dimension getPreferredSize() {
    return preferredSize;
  }

  public void setBackground(Color color) {
    opaque = true;
    super.setBackground(color);
  }

  public void paint(Graphics g) {
    if (opaque) {
      Dimension size = getSize();
      g.setColor(getBackground());
      g.fillRect(0, 0, size.width, size.height);
    }

    g.setColor(getForeground());
    g.setFont(!compact ? FontSet.fonts.inspectorFont : FontSet.fonts.tinyFont);
    // A null text paints only the optional background.
    if (text != null) {
      g.drawString(text, textOffset.x, textOffset.y);
    }
  }
}
