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
		capture(e);

	}

	public void capture(Object elementObj) {
		PGElement e = (PGElement) elementObj;
		element = e;
		// Keeps a separate copy of the label to compare against and restore, independent of the
		// element's field.
		savedLabel = new String(e.label);
		
	}

	public void restore(Object elementObj) {
		PGElement e = (PGElement) elementObj;
		// The label is set through the document rather than assigned directly, so the document's
		// own label handling runs during undo.
		e.viewPort.originValue.setLabel(e, savedLabel);
	}

	public boolean matches(Object elementObj) {
		PGElement e = (PGElement) elementObj;
		return e.label.equals(savedLabel);
		
	}

	public UndoHistory createEmpty() {
		return new PGLabelChangeRestorer();
	}

	/**
	 * This uses the element from the last capture and ignores the restore argument, so it only
	 * works after capture has run.
	 */
	public boolean execute() {
		element.target.refresh();		
		element.getDocument().dimFactor.update(); // redraw
		return true;
	}
}
