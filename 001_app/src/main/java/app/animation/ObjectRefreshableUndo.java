package app.animation;

/**
 * An undo step tied to one target, which it restores on undo and whose presence in the history
 * ends its pending state.
 */
public class ObjectRefreshableUndo extends RefreshableUndo {

	private UndoHistory history;
	private Object target;

	public ObjectRefreshableUndo(Document doc, UndoHistory history,
			Object target, Object obj, String name) {
		super(doc, obj);
		this.target = target;
		this.history = history;
		this.name = name;
	}

	public boolean undo() {
		history.setValue(target);
		return super.undo();
	}

	public boolean canUndo() {
		return super.canUndo() && !history.accepts(target);
	}

	/**
	 * The copy gets its own history with the target added, so the duplicate stops being pending
	 * while this one stays pending.
	 */
	public UndoAction copy() {
		UndoHistory histCopy = history.copy();
		histCopy.setDefault(target);
		return new ObjectRefreshableUndo(document, histCopy, target, super.target,
				name);
	}

}
