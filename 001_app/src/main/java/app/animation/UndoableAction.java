/*
 * undo writes the stored value back into the target history and always reports success. canUndo
 * holds only while the target would not accept that value. copy makes a copy of the history with
 * the value as its default, and two actions count as equivalent when they hold the very same value
 * object.
 */
package app.animation;

/** An undo step that restores a value on an undo history */
public class UndoableAction extends UndoAction {
  private UndoHistory target;
  private Object value;
  public UndoableAction(UndoHistory target, Object value) {
    this.value=value;
    this.target=target;
  }
  public boolean undo() {
    target.setValue(value);
    return true;
  }

  public String toString() {
    return target+" ---> "+value;
  }

  public boolean canUndo() {
    return !target.accepts(value);
  }
    
  public UndoAction copy() {
    UndoHistory ncopy=target.copy();
    ncopy.setDefault(value);
    return new UndoableAction(ncopy,value);
  }
  public boolean isEquivalentTo(UndoAction other) {
    // Values are compared by reference, not with equals.
    return(other instanceof UndoableAction) 
      && (((UndoableAction)other).value==this.value);
  }
}
