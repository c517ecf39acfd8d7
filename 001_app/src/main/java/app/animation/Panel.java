/*
 * ButtonPanel that can also remove all its children at once.
 */
package app.animation;

public interface Panel extends ButtonPanel {

  public void removeAll();

}
