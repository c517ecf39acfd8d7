/*
 * Undo entry for elements that were added to the construction: undoing removes them from the Cindy
 * instance again, then refreshes the program's objects and all views.
 */
package app.animation;

import de.telnetec.Cindy;
import de.telnetec.geometry.PGElement;

import java.util.Vector;

public class AddElementsAction extends UndoAction {

    private Vector elements;

    private Vector extraElements;

    private Cindy cindy;


    public AddElementsAction(Cindy cindy, Vector elements) {
        this.cindy = cindy;
        this.elements = elements;
    }


    public AddElementsAction(Cindy cindy, Vector elements, Vector extraElements) {
        this(cindy, elements);
        this.extraElements = extraElements;
    }


    /**
     * Removes the stored elements from last to first. Returns false and changes nothing when the
     * list is empty, and true otherwise.
     */
    public boolean undo() {
        int max = elements.size();

        if (max == 0)
            return false;

        for (int i = max - 1; i > -1; i--) {
            PGElement current = (PGElement) elements.elementAt(i);
            cindy.removeElement(current);
        }

        cindy.clearElements();

        // Objects are updated before the views, so the repainted views reflect the removals.
        cindy.program.updateObjects();
   
        cindy.viewManager.updateViews();

        return true;
    }


    public UndoAction copy() {
        return new DeleteCommand(cindy, (Vector) elements.clone(), extraElements);
    }


    public String toString() {
        return "Added: " + elements;
    }

}
