/*
 * Holds the style of a drawn element in public int and boolean fields with plain getters and
 * setters, and takes part in undo through UndoHistory. setDefault copies a given Appearance into
 * this one and setValue copies this one into the given one. accepts tests whether both hold the
 * same values, and copy makes a new Appearance from this one. All four go through the eleven
 * fields that assign copies, so hidden, enabled, locked, fixed and weight are not carried by them.
 */
package de.telnetec.ports;

import app.animation.Theme;
import app.animation.UndoHistory;

/**
 * the abstract minimum rendering information of an element
 */
public class Appearance implements Cloneable, UndoHistory {
	public int color, pointSize, lineSize, clipping, overlap, visibility;
    public boolean hidden=false;
    public boolean enabled=true;
    public boolean locked=false;
    public boolean fixed=false;
	public boolean labeled, pinned;
	/**
	 * No constructor or assign sets weight, so every new Appearance, a copy included, starts at 5.
	 */
	public int weight=5;
	private int layer=0;
	public static Theme sharedPalette;
	public boolean rendering=false;
	public boolean selected=false;
		
	/**
	 * Constructs a new Appearance. 
	 */
	public Appearance(int c, int ps, int ls, int clip, int ovl, int vis, 
						boolean lab, boolean pin, int lay) {
		// Sets nine of the eleven fields assign copies; rendering and selected, like hidden,
		// enabled, locked and fixed, keep their field initialisers.
		color=c;
		pointSize=ps;
		lineSize=ls;
		clipping=clip;
		visibility=vis;
		labeled=lab;
		pinned=pin;
		overlap=ovl;
		layer=lay;
	}
	/**
	 * assigns the style values of o to this
	 * @param o
	 */
	public void assign(Appearance o) {
		color=o.color;
		pointSize=o.pointSize;
		lineSize=o.lineSize;
		clipping=o.clipping;
		visibility=o.visibility;
		labeled=o.labeled;
		pinned=o.pinned;
		overlap=o.overlap;
		layer=o.layer;
		rendering=o.rendering;
		selected=o.selected;
	}
	
	/**
	 * creates new Appearance with values of o
	 * @param o
	 */
	public Appearance(Appearance o) {
		// Field initialisers run before this body, so flags assign does not copy take their
		// defaults (enabled true, weight 5) rather than the values in o.
		assign(o);
	}

	public boolean accepts(Object o) {
		// Throws ClassCastException when o is not an Appearance; two styles that differ only in,
		// say, locked or dash count as equal.
		Appearance a=(Appearance)o;
		return  color==a.color
		&&pointSize==a.pointSize
				&&lineSize==a.lineSize
						&&clipping==a.clipping
						&&visibility==a.visibility
						&&labeled==a.labeled
						&&pinned==a.pinned
						&&overlap==a.overlap
						&&layer==a.layer
						&&rendering==a.rendering
						&&selected==a.selected;
	}
	/**
	 * Works in the reverse direction to setDefault: this object's values are written into o.
	 */
	public void setValue(Object o) {
		((Appearance)o).assign(this);
	}

	public void setDefault(Object o) {
		assign((Appearance)o);
	}
	public void setColor(int c) {
		color=c;
	}
	public int getColor() {
		return color;
	}
	
	public void setClipping(int c) {
		clipping=c;
	}
	public int getClipping() {
		return clipping;
	}
	public boolean getClipB() {
		// Clipping values 1 and 2 both read as true, but setClipB writes only 2 or 0, so a value
		// of 1 becomes 2 after setClipB(getClipB()).
		return clipping==2||clipping==1;
	}
	public void setClipB(boolean b) {
		clipping= b?2:0;
	}

    public boolean getEnabled() {
        return enabled;
    }
    public boolean getLocked() {
        return locked;
    }
    public boolean getFixed() {
        return fixed;
    }
	public void setOverlap(int o) {
		overlap=o;
	}
	public int getOverlap() {
		return overlap;
	}

	public void setPointSize(int s) {
		pointSize=s;
	}
	public int getPointSize() {
		return pointSize;
	}
	public void setLineSize(int s) {
		lineSize=s;
	}
	public int getLineSize() {
		return lineSize;
	}
	public int getLayer() {
		return layer;
	}
	public void setLayer(int l) {
		layer=l;
	}

	public void setLabeled(boolean l) {
		labeled=l;
	}
	public boolean getLabeled() {
		return labeled;
	}
	public void setPinned(boolean l) {
		pinned=l;
	}
	public boolean getPinned() {
		return pinned;
	}
	public void setVisibility(int l) {
		visibility=l;
	}
	public int getVisibility() {
		return visibility;
	}

	public boolean getRendering() {
		return rendering;
	}
	public void setRendering(boolean b) {
		rendering=b;
	}
    public boolean getHidden() {
        return hidden;
    }

	/*
	 * The further styles the Inspector shows and sets: dashing and the border flag of lines, the
	 * filled interior of conics and segments and its colour (Color2). They are kept here only;
	 * assign, accepts and copy leave them out, and no view draws them yet.
	 */
	public boolean dash, borderL, interior;
	public int color2;

	public boolean getDash() {
		return dash;
	}
	public void setDash(boolean b) {
		dash=b;
	}
	public boolean getBorderL() {
		return borderL;
	}
	public void setBorderL(boolean b) {
		borderL=b;
	}
	public boolean getInterior() {
		return interior;
	}
	public void setInterior(boolean b) {
		interior=b;
	}
	public int getColor2() {
		return color2;
	}
	public void setColor2(int c) {
		color2=c;
	}

	
	public String toString() {
		// Leaves out layer, rendering and selected; color 3, sizes 5 and 1, clipping 2, overlap 0,
		// visibility 1, labeled and not pinned gives (3,5,1,2,0,1,true,false).
		StringBuffer sb=new StringBuffer();
		sb.append('(');
		sb.append(color);
		sb.append(',');
		sb.append(pointSize);
		sb.append(',');
		sb.append(lineSize);
		sb.append(',');
		sb.append(clipping);
		sb.append(',');
		sb.append(overlap);
		sb.append(',');
		sb.append(visibility);
		sb.append(',');
		sb.append(labeled);
		sb.append(',');
		sb.append(pinned);
		sb.append(')');
		return sb.toString();
	}

	public UndoHistory copy() {
		return new Appearance(this);
	}

}
