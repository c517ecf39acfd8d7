/*
 * AWT Checkbox exposed as ItemCheckbox; state and listener methods come from Checkbox.
 */
package app.animation;

import java.awt.Checkbox;

public class NamedCheckbox extends Checkbox implements ItemCheckbox {
	public NamedCheckbox(String name){
		super(name);
	}
}
