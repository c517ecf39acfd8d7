/*
 * Colored control whose value range and tick display can be set.
 */
package app.animation;

public interface SliderControl2 extends ColoredControl {
	void setTicks(boolean showTicks);

	void setMin(double minValue);

	void setMax(double maxValue);
}
