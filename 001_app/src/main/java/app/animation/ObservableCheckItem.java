/*
 * Checkbox menu item acting as one option of a radio group bound to a settings parameter: it is
 * checked while the parameter's value equals this item's value. Choosing it writes its value into
 * the parameter, and as an Observer of that parameter each item re-reads its state on change, so
 * sibling items uncheck.
 */
package app.animation;

import java.awt.CheckboxMenuItem;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

public class ObservableCheckItem extends CheckboxMenuItem implements ItemListener, ActionListener, Observer {
    private SettingsValue source;
    private Object value;
    private IntParameter stateSource;
    private int intValue;
    private Frame frame;

    /**
     * Menu actions take the same path as a checkbox toggle; the event is not used.
     */
    public void actionPerformed(ActionEvent event) {
        itemStateChanged(null);
    }

    public ObservableCheckItem(SettingsValue param, Object no) {
        setLabel(Localizer.translate(new StringBuffer().append(param.getName()).append(no).toString()));
        param.addObserver(this);
        addItemListener(this);
        addActionListener(this);
        this.source = param;
        this.value = no;
        // Object values are compared with ==, so a different but equal object does not count as a
        // match.
        setState(this.source.value == this.value);
    }

    public ObservableCheckItem(IntParameter param, int no) {
        setLabel(Localizer.translate(new StringBuffer().append(param.getName()).append(no).toString()));
        param.addObserver(this);
        addItemListener(this);
        addActionListener(this);
        this.stateSource = param;
        this.intValue = no;
        setState(this.stateSource.value == this.intValue);
    }

    public ObservableCheckItem(String label, SettingsValue param, Object no, Frame frame) {
        super(label);
        param.addObserver(this);
        addItemListener(this);
        addActionListener(this);
        this.source = param;
        this.value = no;
        setState(this.source.value == this.value);
    }

    /**
     * State is re-read after writing the value, so clicking the already chosen item, which
     * unchecks it, leaves it checked.
     */
    public void itemStateChanged(ItemEvent event) {
        if (this.frame != null) {
            ImageCache.setSharedFrame(this.frame);
        }
        if (this.source != null) {
            this.source.setValue(this.value);
        }
        if (this.stateSource != null) {
            this.stateSource.setValue(this.intValue);
        }
        if (this.source != null) {
            setState(this.source.value == this.value);
        }
        if (this.stateSource != null) {
            setState(this.stateSource.value == this.intValue);
        }
    }

    public void update(Observable o, Object arg) {
        if (this.source != null) {
            setState(this.source.value == this.value);
        }
        if (this.stateSource != null) {
            setState(this.stateSource.value == this.intValue);
        }
    }
}
