package app.animation;

import de.telnetec.geometry.PGElement;

/**
 * Base of the elements that can be docked onto another element or into a slot of a port
 * (texts, logic buttons, IFS). It is an element itself.
 */
public abstract class DockableBase extends ElementBase {
  /**
   * The element this one is attached to; null while it is not attached to any.
   */
  public PGElement host;
}
