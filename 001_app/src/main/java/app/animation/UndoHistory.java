/*
 * Contract for a value store that can tell whether it accepts a value, set the value or its
 * default, and copy itself.
 */
package app.animation;

public interface UndoHistory {
  public boolean accepts(Object o);

  public void setValue(Object o);

  public void setDefault(Object o);

  public UndoHistory copy();
}
