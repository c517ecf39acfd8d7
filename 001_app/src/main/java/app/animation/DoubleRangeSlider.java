package app.animation;

import java.awt.Color;
import java.util.Observable;

public class DoubleRangeSlider extends ObservingControl {
  private ValueSource doub = new ValueSource("doub", 0.0);
  private SliderControl2 slider = UiFactory.createWrapper(doub);
  private Double lastValue = new Double(0.0);
  /**
   * NaN means "no value". SliderBar then draws no thumb.
   */
  private static double unset = Double.NaN;

  public ColoredControl getSlider() {
    return slider;
  }

  public DoubleRangeSlider(double min, double max, boolean ticks, Color color, boolean resetAfterRelease) {
    this(min, max, ticks, color);
    if (resetAfterRelease)
      reset();
  }

  public DoubleRangeSlider(double min, double max, boolean ticks, Color color) {
    doub.addObserver(this);
    slider.configure(160, 12, color);
    slider.setMin(min);
    slider.setMax(max);
    slider.setTicks(ticks);
  }

  /**
   * Any model change is passed on to the parent, except the unset NaN, which would come back
   * through the parent's refresh and be set again without end.
   */
  public void update(Observable observable, Object value) {
    if (!Double.isNaN(doub.getValue()))
      super.parent.pushValue(this);
  }

  public void applyValue(Object val, boolean isDefault) {
    // A default value clears the slider to NaN instead of storing a number.
    if (isDefault)
      doub.setValue(unset);
    else
      doub.setValue(((Double) val).doubleValue());
  }

  public Object getValue() {
    return new Double(doub.getValue());
  }
}
