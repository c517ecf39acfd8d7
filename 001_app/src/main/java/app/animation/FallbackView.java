/*
 * Provides a view that takes part in visibility updates like any other view but paints nothing.
 */
package app.animation;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics;

/**
 * The view a port gives to an element it has no drawing for (numbers, booleans and other
 * elements without a place in the plane). It keeps the element in the port's layers, so that
 * showing, hiding and removing work for it as for every element, but it draws nothing and is
 * never hit.
 */
public class FallbackView extends ViewPortElement {

  public FallbackView() {
  }

  public FallbackView(PGElement element, ViewPort port) {
    super(element, port);
  }

  public void update() {
    // The view counts as shown while the element is visible and is either selectable or its port
    // has a redraw pending.
    visible = element.visible && (element.selectable || view.redrawPending);
  }

  public void paint(Graphics g) {
    // no shape in the view
  }
}
