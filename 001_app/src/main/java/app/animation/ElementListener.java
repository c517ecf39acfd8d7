package app.animation;

/**
 * Called when an element is added or removed.
 */
public interface ElementListener {
  public void elementAdded(ElementHandle pe);
  public void elementRemoved(ElementHandle pe);
}
