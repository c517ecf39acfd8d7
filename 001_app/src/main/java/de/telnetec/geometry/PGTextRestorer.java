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
        capture(text);
    }

    /**
     * The element is kept for execute, which refreshes whatever was captured last, not the object
     * passed to restore.
     */
    public void capture(Object elementObj) {
        PGText text = (PGText) elementObj;
        owner = text;
        savedText = text.text;
    }

    public void restore(Object elementObj) {
        PGText text = (PGText) elementObj;
        // Only the text field is reset. The refresh happens in execute.
        text.text = new String(savedText);
    }

    public boolean matches(Object elementObj) {
        PGText text = (PGText) elementObj;
        // This throws if the current text is null.
        return text.text.equals(savedText);
    }

    public UndoHistory createEmpty() {
        return new PGTextRestorer();
    }

    public boolean execute() {
        owner.target.refresh();
        owner.getDocument().dimFactor.update(); // redraw
        return true;
    }
}
