/*
 * Holds the four int values of an arrow (mode, type, fraction and size) and takes part in undo
 * through UndoHistory. setDefault copies a given ArrowType into this one, and setValue copies this
 * one into the given one. accepts compares all four values through equalsType. The static
 * selector, slider and input controls are built once when the class loads and are shared by every
 * instance.
 */
package de.telnetec.ports;

import app.animation.BasicBinding;
import app.animation.Inspector;
import app.animation.IntSelector;
import app.animation.IntegerInputField;
import app.animation.SliderControl;
import app.animation.UndoHistory;

import java.awt.Color;

/**
 * the rendering information of an arrow
 */
public class ArrowType implements Cloneable, UndoHistory {
	public int type, mode, size,fraction;
	
	/**
	 * Leaves all four values at 0.
	 */
	public ArrowType() {
		
	}
	
	/**
	 * @param mode
	 * @param type
	 * @param fraction
	 * @param size
	 */
	public ArrowType(int mode, int type, int fraction, int size) {
		this.mode=mode;
		this.size=size;
		this.type=type;
		this.fraction=fraction;
	}
	
	public ArrowType(ArrowType o) {
		copyFrom(o);
	}
	public void copyFrom(ArrowType o) {
		mode=o.mode;
		size=o.size;
		type=o.type;
		fraction=o.fraction;
	}
	
	public boolean equalsType(ArrowType o) {
		return mode==o.mode
				&&size==o.size
						&&type==o.type
						&&fraction==o.fraction;
		}
	public boolean accepts(Object o) {
		// Throws ClassCastException when o is not an ArrowType.
		return equalsType((ArrowType)o);
	}
	public void setValue(Object o) {
		((ArrowType)o).copyFrom(this);
	}

	public void setDefault(Object o) {
		copyFrom((ArrowType)o);
	}
	public void setType(int t) {
		type=t;
	}
	public int getType() {
		return type;
	}
	public void setMode(int l) {
		mode=l;
	}
	public int getMode() {
		return mode;
	}
	public void setSize(int l) {
		size=l;
	}
	public int getSize() {
		return size;
	}
	public void setFraction(int l) {
		fraction=l;
	}
	public int getFraction() {
		return fraction;
	}
	
	/**
	 * The type and mode selectors are each paired with a hidden value created under the same name
	 * string; size and fraction each pair a slider and an integer input field with their own
	 * hidden value.
	 */
	public static IntSelector typeKey= new IntSelector("arrowType",4);
	public static BasicBinding typeMeta= Inspector.createHiddenValue("arrowType");

	public static IntSelector modeKey= new IntSelector("arrowMode",4);
	public static BasicBinding modeMeta= Inspector.createHiddenValue("arrowMode");

	public static SliderControl sizeRange=new SliderControl(0,20,false,Color.red);
	public static IntegerInputField sizeHelper=new IntegerInputField();
	public static BasicBinding sizeMeta=Inspector.createHiddenValue("arrowSize");

	public static SliderControl fractionRange=new SliderControl(0,100,false,Color.red);
	public static IntegerInputField fractionHelper=new IntegerInputField();
	public static BasicBinding fractionMeta=Inspector.createHiddenValue("arrowFraction");

	public String toString() {
		// Output follows the constructor's argument order (mode, type, fraction, size) rather than
		// field order, so new ArrowType(1,2,50,10) prints (1,2,50,10).
		StringBuffer sb=new StringBuffer();
		sb.append('(');
		sb.append(mode);
		sb.append(',');
		sb.append(type);
		sb.append(',');
		sb.append(fraction);
		sb.append(',');
		sb.append(size);
		sb.append(')');
		return sb.toString();
	}

	public UndoHistory copy() {
		return new ArrowType();
	}

}
