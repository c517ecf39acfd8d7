/*
 * Groups UndoAction objects in the public operations vector so they can be undone as one step. add
 * appends only non-null actions whose canUndo is true. undo pops and undoes every action from last
 * to first, then refreshes the owning Document. undoInto undoes only the newest action that
 * succeeds and moves a copy of it into another composite. Other composites read and write the
 * vector directly in undoInto, copy and isEquivalentTo, so its order is the order in which actions
 * were added.
 */
package app.animation;

import java.util.Vector;

public class CompositeOperation extends UndoAction {

    /**
     * Returns the most recently added action, or null when the list is empty.
     */
    public UndoAction getLast() {
        if(operations.isEmpty()) return null;
        return (UndoAction)operations.lastElement();
    }


    public CompositeOperation() {
        this("List");
    }

    public CompositeOperation(String name)  {
      
        this.name=name;
    }

    public CompositeOperation(String name, Document owner) {
        this(name);
        this.owner=owner;
    }

    private Document owner;

    private String name;

    public void clear() {
        operations.removeAllElements();
    }

    /**
     * Pops actions from the end until one's undo returns true; actions that fail are dropped, not
     * kept. The copy is taken before undo, so the target receives the action as it was before
     * undoing. Returns false only if the list runs empty first.
     */
    public boolean undoInto(CompositeOperation target) {
        for(;;) {
            if(operations.isEmpty()) return false;
            UndoAction last=(UndoAction)operations.lastElement();
            UndoAction redo=last.copy();

            operations.removeElement(last);
            if( last.undo()) {
                super.undoLog.debug("success in undoing "+last);
                target.operations.addElement(redo);
                break;
            }
        }
        return true;


    }
    /**
     * The index only counts passes; each pass takes the current last element, so [a,b,c] is undone
     * as c, b, a. The results of the individual undo calls are ignored.
     */
    public boolean undo() {
        for(int i=operations.size()-1; i>-1; i--) {
            UndoAction last=(UndoAction)operations.lastElement();
            operations.removeElement(last);
            last.undo();
        }
        // the document has to be refreshed after undoing
        if(owner!=null) owner.refresh();
        return true;
    }

    public boolean canUndo() {
        return super.canUndo()&&!operations.isEmpty();
    }

    /**
     * Rejects null and actions that report they cannot be undone, returning false so the caller
     * knows nothing was recorded.
     */
    public boolean add(UndoAction adder) {
        if(adder==null) return false;

        if(!adder.canUndo()) {
            return false;
        }
        operations.addElement(adder);
        return true;
    }

    public UndoAction copy() {
        CompositeOperation rc=new CompositeOperation(name);

        // Null copies are skipped, so the copy may hold fewer actions than this list.
        for(int i=operations.size()-1; i>-1;i--) {
            UndoAction cp=((UndoAction)(operations.elementAt(i))).copy();
            if(cp!=null){
                rc.operations.addElement(cp);
            }
        }
        rc.owner=owner;
        return rc;
    }

    /**
     * Matches only another composite of the same length whose actions are pairwise equivalent,
     * position by position.
     */
    public boolean isEquivalentTo(UndoAction op) {
        if(!(op instanceof CompositeOperation)) return false;
        Vector ops=((CompositeOperation)op).operations;
        int count=ops.size();
        if(count!=operations.size()) return false;
        for(int i=0; i<count; i++) {
            if(!((UndoAction)operations.elementAt(i)).isEquivalentTo((UndoAction)ops.elementAt(i)))return false;
        }
        return true;
    }

    public void refresh(ViewPort view) {
        for(int i=0; i<operations.size(); i++) {
            UndoAction next=(UndoAction) operations.elementAt(i);
            next.refresh(view);
            if(!next.canUndo()) {
                //remove operations that can no longer be undone
                operations.removeElement(next);
                // Steps the index back because the removal shifts every following element down one
                // slot.
                i--;
            }
        }
    }

    public Vector operations= new Vector();


    public String toString() {
        StringBuffer rc= new StringBuffer();
        rc.append(name);
        rc.append("=<");
        for(int i=0; i<operations.size(); i++) {
            if(i!=0)rc.append(",");
            rc.append(operations.elementAt(i));
        }
        rc.append(">");
        return rc.toString();
    }
}
