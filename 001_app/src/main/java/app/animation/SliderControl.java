/*
 * Control wrapping a slider widget bound to a private IntParameter. Changes to the parameter are
 * pushed to the parent unless the parameter holds the unset marker. applyValue writes a value or
 * the marker, and getValue returns the raw parameter value as an Integer.
 */
package app.animation;

import java.awt.Color;
import java.util.Observable;

public class SliderControl extends ObservingControl {
  private SliderView slider;
  private IntParameter model;
  private IntValue value;
  private Integer defaultValue;
  /**
   * Integer.MAX_VALUE marks "no value". SliderWidget.paint tests the same number to hide its knob
   * and fill.
   */
  private static int UNSET_VALUE = Integer.MAX_VALUE;

  public ColoredControl getSlider() {
    return slider;
  }

  public SliderControl(int curValue, int maxValue, boolean showTicks, Color c, boolean update) {
    this(curValue, maxValue, showTicks, c);
    // reset asks the slider to recompute its fill colour.
    if (update)
      reset();
  }

  public SliderControl(int curValue, int maxValue, boolean showTicks, Color c) {
    model = new IntParameter("int", 0);
    slider = UiFactory.createLabel(model);
    value = new IntValue();
    defaultValue = new Integer(0);

    // This control observes the same parameter the slider writes to, so a drag on the slider
    // reaches update.
    model.addObserver(this);

    // Sized 160x12 before preference scaling, in the given track colour.
    slider.configure(160, 12, c);
    slider.setValue(curValue);
    slider.setMax(maxValue);
    slider.setTicks(showTicks);
  }

  public void update(Observable obs, Object arg) {
    IntParameter modl = (IntParameter) obs;

    // Skipping the marker keeps applyValue(null, true) from echoing back to the parent.
    if (modl.getValue() != UNSET_VALUE)
      super.parent.pushValue(this);
  }

  public void applyValue(Object val, boolean unset) {

    // The marker must not be a real slider value. getValue then returns Integer.MAX_VALUE.
    if (unset)
      model.setValue(UNSET_VALUE);
    else
      model.setValue(((Integer) val).intValue());
  }

  public Object getValue() {
    return new Integer(model.getValue());
  }
}
