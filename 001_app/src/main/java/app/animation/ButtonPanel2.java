/*
 * Adapts an AWT Container to the Panel interface, laid out by ColumnLayout, adding each
 * ContentPanel as a Component under a layout constraint string.
 */
package app.animation;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;

/**
 * An adapter class making <code>Container</code> an implementation of
 * {@link ButtonPanel}.
 */
public class ButtonPanel2 extends Container implements Panel {

  public ButtonPanel2() {
    super();
    setLayout(new ColumnLayout());
  }

  /**
   * Calls paint directly instead of running the inherited update.
   */
  public void update(Graphics g) {
    paint(g);
  }

  public void addWidget(ContentPanel widget) {
    // The first child gets the "*c" constraint and every later child gets "c". The widget must be
    // a Component, or the cast fails.
    if (getComponentCount() == 0)
      add("*c", (Component) widget);
    else
      add("c", (Component) widget);
  }

  public void addKeyedWidget(String key, ContentPanel widget) {
    add(key, (Component) widget);
  }
}
