package app.animation;

import de.telnetec.Cindy;

/**
 * Keeps the undo and redo history.
 */
public class UndoManager {

	private CompositeOperation undos = new CompositeOperation("Undos");
	private CompositeOperation redos = new CompositeOperation("Redos");
	private Cindy cindy;

	public UndoManager(Cindy cindy) {
		this.cindy = cindy;
	}

	/** Clears the undo and redo history. */
	public void clearHistory() {
		undos.clear();
		redos.clear();
	}

	/** Trigger undo */
	public boolean undo() {
		// syncCollab runs only when a step actually moved. False means there was nothing to undo.
		if (undos.undoInto(redos)) {
			cindy.syncCollab();
			return true;
		} else {
			return false;
		}
	}

	/** Gets the current step */
	public UndoAction lastStep() {
		return undos.getLast();
	}

	/** Attempts to redo */
	public boolean redo() {
		// Mirror of undo with the two histories swapped.
		if (redos.undoInto(undos)) {
			cindy.syncCollab();
			return true;
		} else {
			return false;
		}
	}

	/** Adds action */
	public void recordStep(UndoAction action) {
		// The redo history is dropped only when add accepts the action.
		if (undos.add(action)) {
			redos.clear();
		}
	}

	public void recordState(ViewPort active) {
		// Both histories are refreshed against the same viewport.
		undos.refresh(active);
		redos.refresh(active);
	}
}
