/*
 * Named observable double; observers are notified when setValue gets a new value, or whenever the
 * changed field is true.
 */
package app.animation;

import java.util.Observable;

public class ValueSource extends Observable implements Named {
  public double value;
  public boolean changed = false;
  public String name;

  public ValueSource(String aName, double oldValue) {
    setValue(oldValue);
    name = aName;
  }

  public synchronized void setValue(double newValue) {
    // NaN never equals itself, so setting NaN notifies every time.
    if (changed || newValue != value) {
      value = newValue;
      this.setChanged();
      this.notifyObservers();
    }
  }

  public double getValue() {
    return value;
  }

  public String getName() {
    return name;
  }
}
