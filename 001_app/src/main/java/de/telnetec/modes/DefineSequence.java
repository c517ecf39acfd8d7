/*
 * Mouse mode that collects a closed path of picked points and hands it to a sequence algorithm
 * chosen through setArgument. Drags pick points: the first pick starts the path and an overlay,
 * later picks on the same view extend it, and picking the last point again removes it. Picking the
 * first point closes the path and runs finishSequence. While building, a rubber-band polygon is
 * kept in screen coordinates and drawn in paintOver, with its trailing vertex moved by clicks.
 */
package de.telnetec.modes;

import app.animation.AffineMatrix;
import app.animation.DefaultSettings;
import app.animation.Drawable;
import app.animation.Element;
import app.animation.MouseTool;
import app.animation.ConstructionFinder;
import app.animation.ViewPort;

import de.telnetec.Cindy;
import de.telnetec.algorithms.DefinableSequence;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;

public final class DefineSequence extends MouseTool implements Drawable {

    /**
     * Receives the next closed path; replaced by a fresh instance of sequenceClass after each
     * finish.
     */
    private DefinableSequence sequence;

    private Class sequenceClass;

    private ConstructionFinder s;

    /**
     * View where the current path began; only drags and clicks on this view extend it.
     */
    private ViewPort canvas = null;

    /**
     * Screen vertices of the path plus one trailing rubber-band vertex, so k points give k + 1
     * vertices; null while no path is in progress.
     */
    private Polygon preview;

    private DefaultSettings pathPoints;

    private Point mousePoint = new Point();

    private PGPoint lastPoint;

    public void cancel() {
        super.cancel();

        if (canvas != null)
            canvas.clearOverlays();

        preview = null;

        s = kernel.eventDispatcher;

        kernel.program.elements.deselectAll();
        kernel.viewManager.refreshAll();
    }

    public void reset() {
        if (canvas != null)
            canvas.clearOverlays();
        preview = null;
    }

    public void notifyChanged() {
    }

    public Class getDefinableClass() {
        return DefinableSequence.class;
    }

    public void setArgument(Object argument) {
        sequence = (DefinableSequence) argument;
        sequenceClass = argument.getClass();
    }

    public void setKernel(Cindy c) {
        super.setKernel(c);

        // Geometry and program are passed on here only when the sequence is also an Element, while
        // finishSequence passes them to every new instance.
        if (this.sequence instanceof Element) {

            sequence.setGeometry(kernel.getGeometry());
            sequence.setProgram(c.program);
        }

    }

    /**
     *  mouse was dragged
     *
     *@param  evt         the event
     *@param  affine      the affine matrix
     *@param  canvas      the canvas
     */
    public void mouseDragged(MouseEvent evt, AffineMatrix affine,
                             ViewPort canvas) {

        s.pickFirst(canvas, evt.getX(), evt.getY());

        // Starting a path adds the picked point twice to the polygon: once as a vertex and once as
        // the rubber-band end.
        if (s.hasSinglePoint() && preview == null) {
            pathPoints = new DefaultSettings();
            preview = new Polygon();
            this.canvas = canvas;
            canvas.addOverlay(this);
            lastPoint = s.getSinglePoint();
            canvas.hitTest(((PGFlat) lastPoint).coords, mousePoint);
            pathPoints.addItem(lastPoint);
            preview.addPoint(mousePoint.x, mousePoint.y);
            preview.addPoint(mousePoint.x, mousePoint.y);
        } else if (canvas == this.canvas && s.hasSinglePoint()) {
            if (preview != null) {
                lastPoint = s.getSinglePoint();
                // With a single path point, that point is both first and last, so this removal
                // branch is taken: the path empties and the preview is dropped.
                if (lastPoint == pathPoints.lastElement()) {
                    // delete last line segment
                    pathPoints.removeElementAt(pathPoints.size() - 1);
                    preview.npoints--;
                    lastPoint.setSelected(false);
                    if (pathPoints.size() == 0)
                        preview = null;
                } else if (lastPoint == pathPoints.firstElement()) {
                    // close path
                    finishSequence();
                } else {
                    pathPoints.addItem(lastPoint);
                    canvas.hitTest(((PGFlat) lastPoint).coords, mousePoint);
                    // Drops the rubber-band vertex and appends the new point and a new rubber-band
                    // vertex. For example, [A, A] becomes [A, B, B].
                    preview.npoints--;
                    preview.addPoint(mousePoint.x, mousePoint.y);
                    preview.addPoint(mousePoint.x, mousePoint.y);
                    kernel.viewManager.refreshAll();
                }
            }
        }

        // Reselects every path point after any drag; because pathPoints is not cleared by
        // finishSequence, this also reselects a just-finished path.
        if (pathPoints != null) {
            Object[] points = pathPoints.toArray();

            for (int i = 0; i < points.length; i++) {
                ((PGPoint) points[i]).setSelected(true);
            }
        }
        kernel.viewManager.refreshAll();
    }

    public void mouseClicked(MouseEvent evt, AffineMatrix affine,
                             ViewPort canvas) {

        if (canvas == this.canvas && preview != null) {
            // Moves the rubber-band vertex to the click position.
            preview.npoints--;
            preview.addPoint(evt.getX(), evt.getY());

            kernel.viewManager.redraw();
        }
    }

    /**
     * Hands the path to the sequence and runs its steps in order: defining its inputs from the
     * points, creating outputs, computing, storing and solving. The outputs are added and selected, and
     * then a fresh instance is made for the next path. If that instance cannot be created, the old
     * object is kept and configured again.
     */
    private void finishSequence() {
        preview = null;
        canvas.clearOverlays();
        kernel.program.elements.deselectAll();

        sequence.define(pathPoints);
        sequence.createOutputs();
        sequence.recompute();
        sequence.storePoints();
        sequence.solve();

        PGElement[] np = sequence.getOutputs();
        for (int i = 0; i < np.length; i++) {
            kernel.addElement(np[i]);
            np[i].setSelected(true);
        }

        // fresh instance for the next sequence
        try {
            sequence = (DefinableSequence) sequenceClass.newInstance();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        sequence.setGeometry(kernel.getGeometry());
        sequence.setProgram(kernel.program);

        kernel.commitChanges();
        kernel.viewManager.refreshAll();

    }

    public void paintUnder(Graphics tk, ViewPort canvas) {
    }

    public void paintOver(Graphics tk, ViewPort canvas) {
        if (preview != null) {

            // Fills with a background-tinted colour first, then outlines; drawPolyline leaves the
            // edge from the last vertex back to the first undrawn.
            tk.setColor(canvas.theme.blackToBackground(3));
            tk.fillPolygon(preview.xpoints, preview.ypoints, preview.npoints);

            tk.setColor(canvas.theme.getBlack());
            tk.drawPolyline(preview.xpoints, preview.ypoints, preview.npoints);
        }
    }

    public String describe() {
        // Combines this tool's class name with the sequence class name.
        return this.getClass().getName() + "(" + sequenceClass.getName() + ")";
    }

}
