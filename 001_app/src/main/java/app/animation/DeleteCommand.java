/*
 * An undo step for a deletion. It keeps the deleted elements and their former names, and undo adds
 * each element back to cindy, restoring a name where it differs. copy hands the same elements to
 * an AddElementsAction.
 */
package app.animation;

import de.telnetec.Cindy;
import de.telnetec.geometry.PGElement;

import java.util.Vector;

public class DeleteCommand extends UndoAction {
    private Cindy cindy;
    private Vector elements;
    private Vector names;
   
    public DeleteCommand(Cindy cindy, Vector elements, Vector names) {
       this.cindy=cindy;
       this.elements=elements;
       this.names=names;
    }

    public boolean undo() {
        int l=elements.size();
        // An empty list returns false and changes nothing.
        if (l==0)
            return false;
            
        for (int i=0; i<l; i++) {
            PGElement e=(PGElement)elements.elementAt(i); 
            cindy.addElement(e);
            // names may be null or shorter than elements; an element without a name entry keeps
            // its current name.
            if (names!=null && names.size()>i) {
                String name=(String)names.elementAt(i);
                if (name!=null && !name.equals(e.name)) {
                    cindy.program.renameElement(e, name);
                }
            }        
        }
        cindy.clearElements();
        cindy.viewManager.updateViews();
        return true;
    }
   
    /**
     * Returns the action that adds the deleted elements again.
     */
    public UndoAction copy() {
        // Vector.clone is shallow, so the new action shares the element objects, and names is
        // passed without copying.
        Vector saved=(Vector)elements.clone();
        return new AddElementsAction(cindy, saved, names);
    }
   
    public String toString() {
        return "Deleted: "+elements;
    }
}
