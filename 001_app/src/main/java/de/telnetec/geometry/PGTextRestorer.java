package de.telnetec.geometry;

import app.animation.UndoHistory;
import app.animation.Document;

/**
 * UndoAction class that stores the text of a geometric element
 */

public class PGTextRestorer implements UndoHistory, Document {

    public String savedText;
    private PGElement owner;

    public PGTextRestorer() {
    }

    public PGTextRestorer(PGText text) {
        setDefault(text);
    }

    /**
     * The element is kept for refresh, which refreshes whatever was captured last, not the object
     * passed to restore.
     */
    public void setDefault(Object elementObj) {
        PGText text = (PGText) elementObj;
        owner = text;
        savedText = text.text;
    }

    public void setValue(Object elementObj) {
        PGText text = (PGText) elementObj;
        // Only the text field is reset. The refresh happens in refresh.
        text.text = new String(savedText);
    }

    public boolean accepts(Object elementObj) {
        PGText text = (PGText) elementObj;
        // This throws if the current text is null.
        return text.text.equals(savedText);
    }

    public UndoHistory copy() {
        return new PGTextRestorer();
    }

    public boolean refresh() {
        owner.construction.recompute();
        owner.cindy.document.refresh(); // redraw
        return true;
    }
}
