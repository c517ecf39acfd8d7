/*
 * Holds a named int value and notifies its Observable observers each time setValue actually
 * changes it, or on every call when alwaysNotify is set.
 */
package app.animation;

import java.util.Observable;

/**
 * IntParameter is an observable, named integer setting which
 * notifies its observers when its value is set.
 */
public class IntParameter extends Observable implements Named{
    public int value;
    public boolean alwaysNotify = false;
    public String name;

    public IntParameter(String name, int defValue) {
        setValue(defValue);
        this.name = name;
    }

    public IntParameter(String name, int defValue, boolean alwaysnotify) {
        this.alwaysNotify = alwaysnotify;
        setValue(defValue);
        this.name = name;
    }

    /**
     * Example: with value 5 and alwaysNotify false, setValue(5) does nothing, while setValue(6)
     * stores 6 and notifies.
     */
    public synchronized void setValue(int set) {
        if (alwaysNotify || set != value) {
            value = set;
            setChanged();
            notifyObservers();
        }
    }

    public int getValue() {
        return value;
    }
    public String getName() {
        return name;
    }

}
