/*
 * Builds geometric elements in a kernel of its own through a SingleAdd tool bound to that kernel,
 * so each element takes the same creation path as with the program's tools. With undo steps on,
 * build commits once per element, which lets undo tests step back one element at a time. point
 * positions a point's output and applies its constraints before handing it to build. move records
 * one move action, and xy reads a point's position back in plain coordinates.
 */
package de.telnetec;

import app.animation.AffineMatrix;
import app.animation.Element;
import app.animation.LocusData;
import app.animation.MenuEntry;
import app.animation.MouseTool;
import app.animation.MoveTool;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.modes.SingleAdd;

/**
 * Builds constructions in a new program the way the tools do: each element through
 * MouseTool.createElement, then (unless made without undo steps) one undo step per element
 * (Cindy.commitChanges).
 */
public class TestConstruction {
    /**
     * The kernel that every helper acts on and that tests inspect.
     */
    public final Cindy cindy = Cindy.createInstance();
    private final MouseTool tool = new SingleAdd();
    private final boolean undoSteps;

    public TestConstruction() {
        this(true);
    }

    /** With undoSteps false the elements are built without committing an undo step each. */
    public TestConstruction(boolean undoSteps) {
        this.undoSteps = undoSteps;
        // The tool must be bound to the kernel before build can create elements with it.
        tool.setKernel(cindy);
    }

    /**
     * The algorithm receives the kernel's geometry first; with undoSteps the commit follows the
     * creation, so undoing it removes exactly the returned element.
     */
    public PGElement build(Element algorithm, PGElement... inputs) {
        algorithm.setGeometry(cindy.getGeometry());
        PGElement e = tool.createElement(algorithm, inputs, true);
        if (undoSteps)
            cindy.commitChanges();
        return e;
    }

    /** A free point at (x, y) as the program stores it. */
    public PGElement point(double x, double y) {
        return point(new FreePoint(), x, y);
    }

    /** A point of the given kind placed at (x, y), on its road if it has one, as the point tool builds it. */
    public PGElement point(Element e, double x, double y, PGElement... road) {
        // The order matters: geometry and inputs are set before the outputs are created, and
        // output 0 must exist before placeElement positions it; an element that does not implement
        // LocusData fails the cast with a ClassCastException.
        e.setGeometry(cindy.getGeometry());
        e.setInputs(road);
        e.createOutputs();
        ((LocusData) e).placeElement(e.getOutputs()[0], new AffineMatrix(x, y, 1));
        ((LocusData) e).applyConstraints();
        ((LocusData) e).applyDependencies();
        // The road is given twice, as the element's inputs above and as the inputs build hands to
        // the tool.
        return build(e, road);
    }

    /** Drags a free point to (x, y) and records the move, as the Move tool does. */
    public void move(PGElement point, double x, double y) {
        // The MoveTool is created before the point is placed, while the point is still at its old
        // position, which undo later restores.
        MoveTool undo = new MoveTool(cindy, cindy.document, point);
        LocusData mover = (LocusData) point.construction;
        mover.placeElement(point, new AffineMatrix(x, y, 1));
        // Applying the command carries the new position on to dependent elements; a midpoint
        // follows, as UndoRedoTest checks.
        cindy.applyCommand(mover);
        undo.applyMove();
        // The move becomes one undo step even when undoSteps is false.
        cindy.recordAction(undo);
    }

    public void select(PGElement... elements) {
        // Replaces the whole selection; with no arguments nothing stays selected.
        cindy.program.elements.deselectAll();
        for (PGElement e : elements)
            e.setSelected(true);
    }

    /** An action or tool of the menus, bound to this program. */
    public <T extends MenuEntry> T entry(T entry) {
        entry.setKernel(cindy);
        return entry;
    }

    public boolean contains(PGElement e) {
        return cindy.program.elements.contains(e);
    }

    /** The dehomogenized position of a point. */
    public static double[] xy(PGElement point) {
        AffineMatrix p = new AffineMatrix();
        // x and y are divided by the third coordinate: coordinates (2, 4, 2) give {1, 2}.
        p.set(((PGFlat) point).coords);
        p.reciprocalThird();
        return new double[] { p.re1, p.re2 };
    }
}
