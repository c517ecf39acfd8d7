package app.animation;

import de.telnetec.Cindy;
import de.telnetec.geometry.PGElement;

import java.util.Vector;

/**
 * Undo record for a move. It keeps one entry per element whose two recorded levels differ.
 */
public class MoveTool extends RefreshableUndo
{
    private CompositeOperation undoStack;
    private PGElement element;
    private TwoLevelVector selection;
    private SevenLevelVector view;
    private Cindy cindy;

    public MoveTool(Cindy cindy, Document document, Object obj)
    {
        this(cindy, document, obj, "Move");
    }

    public MoveTool(Cindy cindy, Document document, Object obj, String name)
    {
        super(document, obj);
        this.cindy = cindy;
        view = cindy.program.lookup;
        selection = cindy.program.observer;
        selection.flushToZero();
        setName(name);
        undoStack = new CompositeOperation();
    }

    public void applyMove()
    {
        Vector vector1 = selection.getFirstLevel();
        Vector vector2 = selection.getSecondLevel();
        int i = vector1.size();

        for (int j = 0; j < i; j++) {
            UndoHistory undoHistory1 = (UndoHistory) vector1.elementAt(j);
            UndoHistory undoHistory2 = (UndoHistory) vector2.elementAt(j);
            // An entry is added only when level one does not accept level two. vector2 must be at
            // least as long as vector1.
            if (!undoHistory1.accepts(undoHistory2)) {
                UndoHistory undoHistory3 = undoHistory1.copy();
                undoHistory3.setDefault(undoHistory1);
                undoStack.add(new UndoableAction(undoHistory3, undoHistory2));
            }
        }
    }

    public UndoAction copy()
    {
        MoveTool moveTool  = new MoveTool(cindy, super.document, super.target);
        // The copy gets its own undo stack, but it shares view and selection with this instance.
        moveTool.undoStack = (CompositeOperation) undoStack.copy();
        moveTool.view      = view;
        moveTool.selection = selection;
        moveTool.element   = element;
        return moveTool;
    }

    public boolean undo()
    {
        // The recorded entries are undone before the base class undo. The current state is then
        // stored as level 0 of the state buffer.
        undoStack.undo();
        recomputeProgram();
        super.undo();
        view.pushLevel(0);
        return true;
    }

    /**
     * The restored free values (positions, ratios, radii) are carried through the whole
     * construction, in the order the elements were added, so every element stands where it stood
     * before the move.
     */
    private void recomputeProgram()
    {
        Vector objects = cindy.program.getObjects();
        for (int i = 0; i < objects.size(); i++) {
            Element e = (Element) objects.elementAt(i);
            e.recompute();
            e.storePoints();
            e.solve();
            e.bumpVersion();
        }
        cindy.program.refreshAll();
    }
}
