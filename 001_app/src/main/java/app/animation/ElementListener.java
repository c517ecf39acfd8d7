/*
 * Callback pair told when an Inspector is added or removed.
 */
package app.animation;

public interface ElementListener {
  public void elementAdded(Inspector pe);
  public void elementRemoved(Inspector pe);
}
