/*
 * Holds one double as a chainable undo entry that can also observe a ValueSource and copy its
 * value on each notification.
 */
package app.animation;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

/**
 * wrapper to model double value as undo state with observation of a value source.
 */
public class WeightedItem implements Serializable, Chainable, UndoHistory, Observer {
	public double value;

	public WeightedItem() {
		this.value = 0;
	}

	public WeightedItem(double value) {
		this.value = value;
	}

	public void chain(Chainable c) {
		this.value = ((WeightedItem) c).value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public Object clone() {
		return new WeightedItem(this.value);
	}

	public boolean accepts(Object o) {
		return (this.value == (((WeightedItem) o).value));
	}

	/**
	 * Copies this value into the argument, which must be a WeightedItem or the cast throws.
	 */
	public void setValue(Object v) {
		((WeightedItem) v).value = value;
	}

	public void setDefault(Object v) {
		this.value = ((WeightedItem) v).value;
	}

	public void update(Observable observable, Object object) {
		// Notifications from any other observable are ignored.
		if (observable instanceof ValueSource) {
			ValueSource slot = (ValueSource) observable;
			setValue(slot.value);
		}
	}

	/**
	 * Returns a zero entry, unlike clone, which keeps the value.
	 */
	public UndoHistory copy() {
		return new WeightedItem();
	}

	public Chainable getNext() {
		// The new entry starts with this value through chain.
		Chainable h = new WeightedItem();
		h.chain(this);
		return h;
	}

}
