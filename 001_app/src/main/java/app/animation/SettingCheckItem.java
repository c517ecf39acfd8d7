/*
 * Checkbox menu item bound to an ObservableFlag: checking or unchecking writes true or false into
 * the flag, and update copies the flag back into the checkbox.
 */
package app.animation;

import java.awt.CheckboxMenuItem;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

public class SettingCheckItem extends CheckboxMenuItem implements ItemListener, Observer {
    private ObservableFlag setting;

    public SettingCheckItem(ObservableFlag setting) {
        addItemListener(this);
        setState(setting.value);
        this.setting = setting;
        setLabel(Localizer.translate(setting.getName()));
    }

    public void itemStateChanged(ItemEvent event) {
        // A state change of 1 is ItemEvent.SELECTED; any other change writes false.
        this.setting.setValue(event.getStateChange() == 1);
    }

    public void update(Observable o, Object arg) {
        setState(this.setting.value);
    }
}
