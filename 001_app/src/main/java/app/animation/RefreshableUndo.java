/*
 * Base undo step that refreshes its document on undo, returning true when there is no document. It
 * can be undone until refresh is called with a port equal to its target or document, after which
 * canUndo stays false.
 */
package app.animation;

abstract public class RefreshableUndo extends UndoAction {

	public String name = "RefreshableUndo";
	public Object target;
	public Document document;
	private boolean done = false;

	public RefreshableUndo(Document doc, Object target) {
		document = doc;
		this.target = target;
	}

	public Document getDocument() {
		return document;
	}

	public void setName(String newName) {
		name = newName;
	}

	public String toString() {
		return name;
	}

	public boolean canUndo() {
		return !done;
	}

	public boolean undo() {
		return document != null ? document.refresh() : true;
	}

	public void refresh(ViewPort p) {
		if ((target == p) || (getDocument() == p))
			done = true;
	}
}
