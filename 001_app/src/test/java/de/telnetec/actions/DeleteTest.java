/*
 * Exercises deletion on the corners A(0,0), B(4,0), C(0,3) and D(4,3) of a rectangle, the lines AB
 * and CD, the diagonals AD and BC, their meet, and the CircleMP element built from B and C.
 * Deleting a point also removes everything built on it. Elements of an exercise and their inputs
 * are kept, and a modal notice says so, unless the exercise is being recorded.
 */
package de.telnetec.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.TestConstruction;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Meet;
import de.telnetec.geometry.Exercise;
import de.telnetec.geometry.PGElement;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Window;
import java.util.Arrays;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class DeleteTest {
    /**
     * JUnit creates a new instance for every test method, so each test starts from a construction
     * of its own.
     */
    TestConstruction t = new TestConstruction();
    PGElement a = t.point(0, 0), b = t.point(4, 0), c = t.point(0, 3), d = t.point(4, 3);
    PGElement ab = t.build(new Join(), a, b), cd = t.build(new Join(), c, d);
    PGElement ad = t.build(new Join(), a, d), bc = t.build(new Join(), b, c);
    PGElement meet = t.build(new Meet(), ad, bc);
    PGElement circle = t.build(new CircleMP(), b, c);

    @Test
    void deletingAPointTakesWhatIsBuiltOnItAlong() {
        t.select(a);
        t.entry(new Delete()).perform(null);

        // The result is the build order without A and its dependents ab, ad and meet.
        assertEquals(Arrays.asList(b, c, d, cd, bc, circle), t.cindy.program.elements);
    }

    @Test
    void elementsOfTheExerciseStayAndTheUserIsTold() throws Exception {
        t.cindy.exercise = new Exercise(t.cindy);
        t.cindy.exercise.setElements(new Vector<>(Arrays.asList(ab)));
        // A is kept because ab, an exercise element, uses it, yet ad and meet, which are built on
        // A, are still deleted.
        t.select(a, circle);

        // deleteSelection shows a modal notice that blocks until it is disposed, so the deletion
        // runs off the test thread.
        Thread delete = new Thread(t.cindy::deleteSelection);
        delete.start();
        Dialog told = waitForDialog();
        told.dispose();
        // Waits at most 5 s for the deletion thread to end.
        delete.join(5000);

        assertEquals("Some elements belong to the exercise and were not deleted.",
                ((Label) ((Panel) told.getComponent(0)).getComponent(0)).getText());
        assertTrue(t.contains(a) && t.contains(ab), "the exercise holds ab and its input A");
        assertFalse(t.contains(ad) || t.contains(meet) || t.contains(circle));
    }

    @Test
    void whileTheExerciseIsRecordedItsElementsGoAsWell() {
        t.cindy.exercise = new Exercise(t.cindy);
        t.cindy.exercise.setElements(new Vector<>(Arrays.asList(ab)));
        t.cindy.recordingActive = true;
        t.select(b);
        // During recording the exercise gives no protection, so deleting B takes the circle along.
        t.cindy.deleteSelection();

        assertFalse(t.contains(circle));
        assertTrue(t.contains(ab), "stays in the program, only its views go");
    }

    /**
     * Polls for up to 100 rounds of 50 ms (5 s) for a showing modal dialog and fails with an
     * AssertionError if none appears.
     */
    static Dialog waitForDialog() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal())
                    return (Dialog) w;
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog");
    }
}
