/*
 * Control shown as a ColoredControl slider. Every observed change is pushed to the parent. reset
 * refreshes the slider's fill colour and returns this for chaining.
 */
package app.animation;

import java.util.Observable;
import java.util.Observer;

public abstract class ObservingControl extends AbstractControl implements Observer {

  public abstract ColoredControl getSlider();

  public ContentPanel getWidget() {
    return getSlider();
  }

  public void update(Observable obs, Object arg) {
    // Pushes on every notification, whatever the observable or argument.
    parent.pushValue(this);
  }

  public ObservingControl reset() {
    getSlider().updateFillColor();
    return this;
  }

  public abstract void applyValue(Object val, boolean unset);

  public abstract Object getValue();
}
