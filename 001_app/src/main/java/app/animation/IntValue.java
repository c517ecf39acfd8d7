package app.animation;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

/**
 * An integer value intended to be used in conjunction with an
 * {@link IntParameter} object. <code>IntValue</code> observes it's
 * {@link IntParameter} peer and automatically upates whenever is peer gets
 * changed.
 */
public class IntValue implements Serializable, Chainable, UndoHistory, Observer {
  public int value;

  /**
   * The hash is the value itself.
   */
  public int hashCode() {
    return value;
  }

  public IntValue() {
    value = 0;
  }

  public IntValue(int v) {
    value = v;
  }

  public void chain(Chainable other) {
    value = ((IntValue) other).value;
  }

  public void setValue(int newValue) {
    value = newValue;
  }

  public Object clone() {
    return new IntValue(value);
  }

  public boolean accepts(Object otherValue) {
    // Compares values only. A non-IntValue argument throws ClassCastException.
    return (value == ((IntValue) otherValue).value);
  }

  /**
   * Copies this value into the argument, the opposite direction from setDefault.
   */
  public void setValue(Object otherValue) {
    ((IntValue) otherValue).value = value;
  }

  public void setDefault(Object otherValue) {
    value = ((IntValue) otherValue).value;
  }

  public void update(Observable obs, Object arg) {
    // Follows only IntParameter sources, and only after being added as their observer.
    if (obs instanceof IntParameter) {
      setValue(((IntParameter) obs).value);
    }
  }

  public UndoHistory copy() {
    // Returns a new zero value; getNext is the call that carries the current value over.
    return new IntValue();
  }

  public Chainable getNext() {
    Chainable copy = new IntValue();
    copy.chain(this);
    return copy;
  }

}
