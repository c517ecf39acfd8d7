package app.animation;

import java.util.Observable;

/**
 * <tt>ObservableFlag</tt> implements a named boolean flag which notifies
 * interested classes when its state changes.
 */
public class ObservableFlag extends Observable implements Named {
    public boolean value;
    // switch to always notify observers even if the value of the flag does not change
    public boolean alwaysNotify = false;
    public String name;

    public ObservableFlag(String name, boolean defValue) {
        setValue(defValue);
        this.name = name;
    }

    /**
     * alwaysNotify is set before setValue, so it already governs the initial value.
     */
    public ObservableFlag(String name, boolean defValue, boolean alwaysnotify) {
        this.alwaysNotify = alwaysnotify;
        setValue(defValue);
        this.name = name;
    }

    /**
     * Unlike IntParameter and DoubleSetting, this is not synchronized. A default of false sends
     * nothing unless alwaysNotify is set.
     */
    public void setValue(boolean set) {
        if (alwaysNotify || set != value) {
            value = set;
            setChanged();
            notifyObservers();
        }
    }
    
    public String getName() {
        return name;
    }

}
