package app.animation;

/**
 * represents element of an inspectable dataset,
 * includes display, connects to UI elements
 * and is capable of displaying data in UI elements
 * or writing data to some referenced parent
 *
 */

public abstract class AbstractControl implements InspectableValue {

	private boolean isAdvancedOnly;
	public boolean isAdvancedOnly(){
		return isAdvancedOnly;
	}
	
	/**
	 * This writes the same flag that isAdvancedOnly reads.
	 */
	public void setActive (boolean value){
		isAdvancedOnly = value;
	}
	
	
	/**
	 * sets a new value
	 */
	 public abstract void applyValue (Object value, boolean valueIsAdjusting);

	 /**
	  * the current value of this widget
	  */
	 public abstract Object getValue ();

	/**
	 * UI element to be displayed
	 */
	public abstract ContentPanel getWidget();
	
	/**
	 * This is null until setInspector is called. Subclasses push their changes to it.
	 */
	public Inspector parent;
	public void setInspector (Inspector newParent){
		parent=newParent;
	}
	 
}
