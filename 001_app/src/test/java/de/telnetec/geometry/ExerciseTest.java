/*
 * A teacher kernel builds A, B, their midpoint and the line through them, and records an exercise
 * on them. It writes the construction and the exercise into one string, which the constructor
 * parses into a fresh student kernel. Every test therefore works on what was read back, not on the
 * teacher's objects. One SingleAdd tool serves both kernels; its kernel is switched to the student
 * last, so all later builds land there. A listener stores each update as "value:message", and the
 * tests assert on that sequence.
 */
package de.telnetec.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.animation.AffineMatrix;
import app.animation.CindyLexer;
import app.animation.Element;
import app.animation.LocusData;
import app.animation.MouseTool;
import app.animation.SketchParser;
import de.telnetec.Cindy;
import de.telnetec.actions.GiveHint;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.modes.SingleAdd;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * An exercise recorded by a teacher (two points given, the midpoint as solution, the line through
 * them as hint), saved with the construction and read back as a student does.
 */
class ExerciseTest {
    Cindy student;
    MouseTool tool;
    Vector events = new Vector();

    ExerciseTest() throws Exception {
        Cindy teacher = Cindy.createInstance();
        tool = new SingleAdd();
        tool.setKernel(teacher);
        PGElement a = point(teacher, 0, 0), b = point(teacher, 4, 2);
        PGElement m = build(teacher, new Mid(), a, b);
        PGElement line = build(teacher, new Join(), a, b);
        Exercise exercise = teacher.exercise = new Exercise(teacher);
        exercise.setPreText("Build the midpoint of A and B.");
        Vector given = new Vector();
        given.addElement(a);
        given.addElement(b);
        exercise.setElements(given);
        // The hint made with false goes into hints; the one made with true holds the solution and
        // goes into altHints.
        Hint hint = new Hint(teacher, false, 1);
        hint.getElements().addItem(line);
        hint.setElementHintText("Here is the line.");
        exercise.hints.addElement(hint);
        Hint solution = new Hint(teacher, true, 1);
        solution.getElements().addItem(m);
        exercise.altHints.addElement(solution);
        StringWriter file = new StringWriter();
        PrintWriter out = new PrintWriter(file);
        // The construction is written before the exercise, so in the text the elements come before
        // the exercise that refers to them.
        teacher.program.writeDocument(out);
        exercise.save(out);
        // PrintWriter may buffer, so it is flushed before the text is taken from the StringWriter.
        out.flush();

        student = Cindy.createInstance();
        SketchParser parser = new SketchParser(new CindyLexer(new StringReader(file.toString())));
        parser.cindy = student;
        parser.version = Cindy.versionId;
        parser.parseDocument();
        // Added after parsing, so only events caused by the tests themselves are recorded.
        student.addUpdateListener(e -> events.addElement(e.getValue() + ":" + e.getMessage()));
        tool.setKernel(student);
    }

    @AfterEach
    void closeTheExerciseWindow() {
        student.exercise.reset();
    }

    PGElement build(Cindy cindy, Element algorithm, PGElement... inputs) {
        algorithm.setGeometry(cindy.getGeometry());
        return tool.createElement(algorithm, inputs, true);
    }

    PGElement point(Cindy cindy, double x, double y) {
        FreePoint free = new FreePoint();
        free.createOutputs();
        ((LocusData) free).placeElement(free.getOutputs()[0], new AffineMatrix(x, y, 1));
        ((LocusData) free).applyConstraints();
        ((LocusData) free).applyDependencies();
        return build(cindy, free);
    }

    /**
     * The tests use the labels given in creation order: A and B for the given points, C for the
     * midpoint and a for the line.
     */
    PGElement element(String name) {
        return student.program.getElementByLabel(name);
    }

    @Test
    void studentWhoBuildsTheMidpointIsToldTheExerciseIsSolved() {
        assertTrue(student.recordingActive);
        assertTrue(element("A").solved, "the given points are shown");
        assertFalse(element("C").solved, "the midpoint waits to be built");
        PGElement built = build(student, new Mid(), element("A"), element("B"));
        // Building the midpoint again returns the C read from the file rather than a new element,
        // and that completes the exercise with update value 5.
        assertSame(element("C"), built);
        assertTrue(events.contains("5:" + Localizer("defaultSuccessTextSolution")), events.toString());
    }

    @Test
    void otherElementsLeaveTheExerciseUnsolved() {
        build(student, new Join(), element("A"), element("B"));
        point(student, 2, 1);
        assertFalse(element("C").solved);
        // No update with value 5 means the exercise was not reported as solved.
        assertFalse(events.toString().contains("5:"), events.toString());
    }

    @Test
    void hintGivesItsPreTextThenShowsItsElementsThenTheSolutionFollows() {
        GiveHint give = new GiveHint();
        give.setKernel(student);
        // Each perform gives the next step: first the hint's pre-text (value 0), then the hint's
        // own text with its line shown (1), then the solution's pre-text (2).
        give.perform(null);
        assertEquals("0:" + Localizer("defaultPreTextHint"), events.lastElement());
        assertFalse(element("a").solved);
        give.perform(null);
        assertEquals("1:Here is the line.", events.lastElement());
        assertTrue(element("a").solved, "the hint shows the line");
        give.perform(null);
        assertEquals("2:" + Localizer("defaultPreTextSolution"), events.lastElement());
    }

    /**
     * Has the same name as app.animation.Localizer, which is why the class is written out in full
     * in the body.
     */
    static String Localizer(String key) {
        return app.animation.Localizer.translate(key);
    }
}
