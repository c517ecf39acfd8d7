/*
 * Sets up one construction before each test on a kernel with a real EuclideanPort: a circle of
 * radius 4 about (0,0), a point running on it, and the midpoint of that point and (6,0). One test
 * clicks the running point and then the midpoint with DefineLocus, the way a port click reaches
 * the tool, and expects the result to be replaced by a conic. The other builds a Locus algorithm
 * by hand, samples it, and compares it with circles. The midpoint of (6,0) and (4 cos t, 4 sin t)
 * is (3 + 2 cos t, 2 sin t), which is why both tests expect the same circle.
 */
package de.telnetec.modes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.animation.AffineMatrix;
import app.animation.ComplexMatrix3;
import app.animation.Element;
import app.animation.FileVisitor;
import app.animation.LocusData;
import app.animation.MouseTool;
import de.telnetec.Cindy;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.LocusConic;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLocus;
import de.telnetec.ports.EuclideanPort;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The locus of the midpoint of a fixed point D = (6,0) and a point C running on the circle about
 * (0,0) through (4,0) is the circle about (3,0) of radius 2.
 */
class DefineLocusTest {
    Cindy cindy = Cindy.createInstance();
    MouseTool add = new SingleAdd();
    EuclideanPort port = new EuclideanPort();
    Frame frame = new Frame();
    PGElement circle, mover, tracer;

    PGElement build(Element algorithm, PGElement... inputs) {
        algorithm.setGeometry(cindy.getGeometry());
        return add.createElement(algorithm, inputs, true);
    }

    /** A free point, or with a road a point on that circle, built the way the point tool builds it. */
    PGElement point(double x, double y, PGElement road) {
        // For a point on a road, the PointOnCircle gets its input before createOutputs; the
        // placing steps then run the same way for both kinds of point.
        Element e = road == null ? new FreePoint() : new PointOnCircle();
        e.setGeometry(cindy.getGeometry());
        if (road != null)
            e.setInputs(new PGElement[] {road});
        e.createOutputs();
        ((LocusData) e).placeElement(e.getOutputs()[0], new AffineMatrix(x, y, 1));
        ((LocusData) e).applyConstraints();
        ((LocusData) e).applyDependencies();
        return add.createElement(e, road == null ? new PGElement[0] : new PGElement[] {road}, true);
    }

    @BeforeEach
    void construction() {
        // an applet's port: the port manager puts it into no window; the frame gives it graphics
        FileVisitor.appletMode = true;
        add.setKernel(cindy);
        frame.add(port);
        frame.addNotify();
        port.setCindy(cindy);
        port.setSize(600, 400);
        // Puts the origin at the port's centre with 25 pixels per unit, so the construction from x
        // = -4 to 6 and y = -4 to 4 fits in 600 by 400.
        port.setOriginAndScale(300, 200, 25);
        cindy.viewManager.openPort(port);
        circle = build(new CircleMP(), point(0, 0, null), point(4, 0, null));
        mover = point(0, 4, circle);
        tracer = build(new Mid(), point(6, 0, null), mover);
    }

    @AfterEach
    void noApplet() {
        // appletMode is static, so it must be switched off here or it would stay on for later
        // tests.
        FileVisitor.appletMode = false;
        frame.dispose();
    }

    static double[] xy(AffineMatrix m) {
        return new double[] {m.re1 / m.re3, m.re2 / m.re3};
    }

    /** Clicks at the element as the mouse handler hands a click on the port to the tool. */
    void click(MouseTool tool, PGElement e) {
        Point p = new Point();
        // hitTest turns the element's homogeneous coordinates into the pixel p, where the release
        // event is then placed.
        port.hitTest(((PGFlat) e).coords, p);
        tool.mouseDragged(new MouseEvent(port, MouseEvent.MOUSE_RELEASED, 0, 0, p.x, p.y, 1, false),
                new AffineMatrix(), port);
    }

    @Test
    void locusToolReplacesTheTracedCurveByTheCircleOfHalfTheRadius() {
        DefineLocus tool = new DefineLocus();
        tool.setKernel(cindy);
        tool.cancel();
        click(tool, mover); // the road is the circle the point runs on
        click(tool, tracer);

        PGElement last = (PGElement) cindy.program.elements.lastElement();
        assertTrue(last.construction instanceof LocusConic, "replaced by " + last.construction);
        ComplexMatrix3 m = ((PGConic) last).matrix;
        // x^2 + y^2 - 6x + 5 = 0, up to a factor
        double[] expected = {1, 0, -3, 0, 1, 0, -3, 0, 5};
        double[] actual = {m.re00, m.re01, m.re02, m.re10, m.re11, m.re12, m.re20, m.re21, m.re22};
        for (int i = 0; i < 9; i++)
            assertEquals(expected[i], actual[i] / m.re00, 1e-6, "entry " + i);
    }

    @Test
    void tracedLocusPointsLieOnTheCircleOfHalfTheRadiusAndOnNoOther() {
        Locus locus = new Locus();
        locus.setGeometry(cindy.getGeometry());
        locus.setProgram(cindy.program);
        // Inputs go in the order moving point, its road, traced point. Outputs are then created,
        // recomputed, stored and solved before the output is added to the kernel.
        locus.setInputs(new PGElement[] {mover, circle, tracer});
        locus.createOutputs();
        locus.recompute();
        locus.storePoints();
        locus.solve();
        PGLocus curve = (PGLocus) cindy.addElement(locus.getOutputs()[0]);

        curve.computeLocus();
        for (int i = 0; i < 50; i++) {
            double[] p = xy(curve.samples[i]);
            assertEquals(2.0, Math.hypot(p[0] - 3, p[1]), 1e-9, "sample " + i);
        }
        // the trace starts where the tracer is
        assertEquals(xy(((PGFlat) tracer).coords)[0], xy(curve.samples[0])[0], 1e-9);
        assertEquals(xy(((PGFlat) tracer).coords)[1], xy(curve.samples[0])[1], 1e-9);
        // The curve is equivalent to the circle about (3,0) through (5,0), radius 2, but not to
        // the one through (5.1,0), radius 2.1, so a nearby circle is not accepted.
        assertTrue(curve.isEquivalentTo(build(new CircleMP(), point(3, 0, null), point(5, 0, null))));
        assertFalse(curve.isEquivalentTo(build(new CircleMP(), point(3, 0, null), point(5.1, 0, null))));
    }
}
