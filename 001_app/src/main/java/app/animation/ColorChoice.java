/*
 * Holds one boolean as a chainable undo entry: chain and setDefault copy a value in,
 * setValue(Object) copies it out, and getNext makes a fresh entry that carries the current value.
 */
package app.animation;

/**
 * wrapper to model boolean value as undo state.
 */
public class ColorChoice implements Chainable, UndoHistory {
	public boolean value;

	public ColorChoice() {
		this.value = false;
	}

	public ColorChoice(boolean value) {
		this.value = value;
	}

	public void chain(Chainable c) {
		this.value = ((ColorChoice) c).value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}

	public Object clone() {
		return new ColorChoice(this.value);
	}

	public boolean accepts(Object o) {
		return (this.value == (((ColorChoice) o).value));
	}

	/**
	 * Writes into the argument rather than into this object; the argument must be a ColorChoice or
	 * the cast throws.
	 */
	public void setValue(Object v) {
		((ColorChoice) v).value = value;
	}

	public void setDefault(Object v) {
		this.value = ((ColorChoice) v).value;
	}

	/**
	 * Returns a false-valued entry, unlike clone, which keeps the value.
	 */
	public UndoHistory copy() {
		return new ColorChoice();
	}

	public Chainable getNext() {
		Chainable h = new ColorChoice();
		h.chain(this);
		return h;
	}

}
