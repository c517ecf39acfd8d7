/*
 * Checkbox and flag update each other: a click sets the flag, and any change of the flag, made
 * here or elsewhere, sets the checkbox again.
 */
package app.animation;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

/**
 * Checkbox mirroring a boolean flag in both directions.
 */
public class ObservedToggle extends NamedCheckbox implements ItemListener, Observer {
	private ObservableFlag setting;

	public ObservedToggle(ObservableFlag setting) {
		super(Localizer.translate(setting.getName()));
		this.setting = setting;
		setState(setting.value);
		addItemListener(this);
		setting.addObserver(this);
	}

	public void itemStateChanged(ItemEvent event) {
		setting.setValue(event.getStateChange() == ItemEvent.SELECTED);
	}

	/**
	 * AWT's setState fires no item event, so this does not call itemStateChanged again and start a
	 * loop.
	 */
	public void update(Observable o, Object arg) {
		setState(setting.value);
	}
}
