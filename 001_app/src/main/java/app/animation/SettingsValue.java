/*
 * An Observable holding one value that tells its observers when the value changes; setValueQuietly
 * stores a value without notifying.
 */
package app.animation;

import java.util.Observable;

public class SettingsValue extends Observable
  implements Named
{
  public Object value;
  public String name;
  public boolean alwaysNotify = false;

  public SettingsValue(String name, boolean notify)
  {
    this.alwaysNotify = notify;
    setValue(null);
    this.name = name;
  }

  public SettingsValue(String name)
  {
    setValue(null);
    this.name = name;
  }

  public void setValue(Object value)
  {
    // Values are compared by reference, so an equal but distinct object still notifies; with
    // alwaysNotify set, even the same value does.
    if ((this.alwaysNotify) || (value != this.value)) {
      this.value = value;
      setChanged();
      notifyObservers();
    }
  }

  public void setValueQuietly(Object value)
  {
    this.value = value;
  }

  public String getName() {
    return this.name;
  }

  public Object getValue() {
    return this.value;
  }
}
