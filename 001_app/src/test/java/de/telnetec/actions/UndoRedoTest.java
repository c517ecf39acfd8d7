/*
 * Checks the Undo and Redo menu entries against the kernel's history for adding, moving, deleting,
 * recolouring and renaming, and checks that history.undo reports false once nothing is left. Every
 * test starts with free points A at (0, 0) and B at (4, 0), each added as its own undo step.
 */
package de.telnetec.actions;

import static de.telnetec.TestConstruction.xy;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.animation.ObjectRefreshableUndo;
import de.telnetec.TestConstruction;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLabelChangeRestorer;
import org.junit.jupiter.api.Test;

class UndoRedoTest {
    TestConstruction t = new TestConstruction();
    /**
     * Both entries are bound to the test's kernel, so performing them acts on its history.
     */
    Undo undo = t.entry(new Undo());
    Redo redo = t.entry(new Redo());
    PGElement a = t.point(0, 0), b = t.point(4, 0);

    @Test
    void undoOfAnAddedCircleRemovesItAndRedoBringsItBack() {
        PGElement circle = t.build(new CircleMP(), a, b);

        undo.perform(null);
        assertFalse(t.contains(circle));
        // Only the last step, the circle, is undone; B stays.
        assertTrue(t.contains(b));

        redo.perform(null);
        assertTrue(t.contains(circle));
        // Redo brings back the very same object, still found under its label.
        assertSame(circle, t.cindy.program.getElementByLabel(circle.name));
    }

    @Test
    void undoOfAMoveCarriesTheOldPositionThroughTheConstruction() {
        PGElement mid = t.build(new Mid(), a, b);
        t.move(a, 0, 4);
        // The midpoint of (0, 4) and (4, 0) is (2, 2); after undo, A at (0, 0) and B at (4, 0)
        // give (2, 0).
        assertArrayEquals(new double[] { 2, 2 }, xy(mid), 1e-9);

        undo.perform(null);
        assertArrayEquals(new double[] { 0, 0 }, xy(a), 1e-9);
        assertArrayEquals(new double[] { 2, 0 }, xy(mid), 1e-9);

        redo.perform(null);
        assertArrayEquals(new double[] { 0, 4 }, xy(a), 1e-9);
        assertArrayEquals(new double[] { 2, 2 }, xy(mid), 1e-9);
    }

    @Test
    void undoOfADeletionRestoresTheElementsUnderTheirNames() {
        PGElement line = t.build(new Join(), a, b);
        // A name other than the default shows that undo restores names as well.
        t.cindy.program.renameElement(line, "g");
        t.select(a);
        // Deleting A takes line g with it, since the line is built on A.
        t.cindy.deleteSelection();
        assertFalse(t.contains(line));

        undo.perform(null);
        assertSame(a, t.cindy.program.getElementByLabel("A"));
        assertSame(line, t.cindy.program.getElementByLabel("g"));

        redo.perform(null);
        assertFalse(t.contains(a));
        assertFalse(t.contains(line));
    }

    @Test
    void undoOfAnAppearanceChangeRestoresTheOldOne() {
        PGElement line = t.build(new Join(), a, b);
        int color = line.appearance.color;
        t.select(line);
        // Setting the document's line colour recolours the selected line and records one undo
        // step; color + 2 is only a value that differs from the current one.
        t.cindy.document.lineColor.setValue(color + 2);
        assertEquals(color + 2, line.appearance.color);

        undo.perform(null);
        assertEquals(color, line.appearance.color);
        redo.perform(null);
        assertEquals(color + 2, line.appearance.color);
    }

    @Test
    void undoOfARenameGivesTheOldNameBack() {
        // as AddText records a rename
        PGLabelChangeRestorer restorer = new PGLabelChangeRestorer(a);
        // The restorer was made while A still had its name, which undo gives back; the action is
        // recorded after the rename is done.
        ObjectRefreshableUndo rename = new ObjectRefreshableUndo(restorer, restorer, a, a, "LabelChange");
        t.cindy.program.renameElement(a, "P");
        t.cindy.recordAction(rename);

        undo.perform(null);
        assertEquals("A", a.name);
        redo.perform(null);
        assertSame(a, t.cindy.program.getElementByLabel("P"));
    }

    @Test
    void stepsAreUndoneLastFirstAndNothingIsLeftAfterTheFirst() {
        PGElement circle = t.build(new CircleMP(), a, b);
        t.move(b, 0, 3);

        // The history holds four steps: point A, point B, the circle and the move of B. They come
        // back in reverse order, and the fifth undo finds nothing and returns false.
        assertTrue(t.cindy.history.undo());
        assertArrayEquals(new double[] { 4, 0 }, xy(b), 1e-9);
        assertTrue(t.contains(circle));
        assertTrue(t.cindy.history.undo());
        assertFalse(t.contains(circle));
        assertTrue(t.cindy.history.undo());
        assertTrue(t.cindy.history.undo());
        assertFalse(t.cindy.history.undo());
        assertFalse(t.contains(a));
    }
}
