/*
 * Base class for undoable operations: subclasses supply copy and undo, and may override canUndo,
 * equivalence and the refresh hook, which by default allow undo, match nothing and do nothing.
 */
package app.animation;

import org.apache.log4j.Category;

public abstract class UndoAction {

    public abstract UndoAction copy();

    /**
     * Returns whether undoing succeeded; CompositeOperation.undoInto drops actions that return
     * false.
     */
    public abstract boolean undo();

    public Category undoLog=Category.getInstance("cinderella.undo");

    public String toString() {
        return "Operation";
    }

    public boolean canUndo() {
        return true;
    }

    public boolean isEquivalentTo(UndoAction op) {
        return false;
    }

    public void refresh(ViewPort view) {
        return ;
    }

}
