/*
 * Coloured slider widget that adds a lower bound, an upper bound, tick display and ToolListener
 * registration.
 */
package app.animation;

public interface SliderView extends ColoredControl {

  public void setValue(int minValue);

  public void setMax(int maxValue);

  public void setTicks(boolean showTicks);

  public void addListener(ToolListener listener);

}
