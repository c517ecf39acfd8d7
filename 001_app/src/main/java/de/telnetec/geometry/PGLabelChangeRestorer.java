package de.telnetec.geometry;

import app.animation.Document;
import app.animation.UndoHistory;

/**
 * UndoAction class that stores the original label of a geometric element
 * 
 */

public class PGLabelChangeRestorer implements UndoHistory, Document {

	public String savedLabel;
	public PGElement element;
	
	public PGLabelChangeRestorer(){		
	}

	public PGLabelChangeRestorer(PGElement e){
		setDefault(e);

	}

	public void setDefault(Object elementObj) {
		PGElement e = (PGElement) elementObj;
		element = e;
		// Keeps a separate copy of the label to compare against and restore, independent of the
		// element's field.
		savedLabel = new String(e.name);
		
	}

	public void setValue(Object elementObj) {
		PGElement e = (PGElement) elementObj;
		// The label is set through the program rather than assigned directly, so the program's
		// own label handling runs during undo.
		e.program.renameElement(e, savedLabel);
	}

	public boolean accepts(Object elementObj) {
		PGElement e = (PGElement) elementObj;
		return e.name.equals(savedLabel);
		
	}

	public UndoHistory copy() {
		return new PGLabelChangeRestorer();
	}

	/**
	 * This uses the element from the last setDefault and ignores the setValue argument, so it only
	 * works after setDefault has run.
	 */
	public boolean refresh() {
		element.construction.recompute();		
		element.cindy.document.refresh(); // redraw
		return true;
	}
}
