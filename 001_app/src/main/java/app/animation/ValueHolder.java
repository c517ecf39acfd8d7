/*
 * Minimal holder of one object value; reset and onChanged are empty hooks, and setValue does not
 * call onChanged.
 */
package app.animation;

public class ValueHolder {
    public void setValue(Object o) {
        value=o; 
    }

    public Object value;

    public void reset() {
    }

    public void onChanged(Object o) {

    }


}
