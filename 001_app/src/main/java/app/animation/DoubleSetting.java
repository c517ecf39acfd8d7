package app.animation;

import java.util.Observable;

/**
 * DoubleSetting is an observable, named double setting which
 * notifies its observers when its value is set.
 */
public class DoubleSetting extends Observable implements Named{
    public double value;
    public boolean alwaysNotify = false;
    public String name;

    public DoubleSetting(String name, double defValue) {
        setValue(defValue);
        this.name = name;
    }

    public DoubleSetting(String name, double defValue, boolean alwaysnotify) {
        this.alwaysNotify = alwaysnotify;
        setValue(defValue);
        this.name = name;
    }

    public synchronized void setValue(double set) {
        // Values are compared with !=, so NaN always counts as a change, while switching between
        // 0.0 and -0.0 does not.
        if (alwaysNotify || set != value) {
            value = set;
            setChanged();
            notifyObservers();
        }
    }

    public double getValue() {
        return value;
    }

}
