package de.telnetec.ports;

import static de.telnetec.Sketch.draw;
import static de.telnetec.Sketch.onEdt;
import static de.telnetec.TestConstruction.xy;
import static de.telnetec.ports.ViewFixture.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.animation.AffineMatrix;
import app.animation.DoublePoint;
import de.telnetec.geometry.PGFlat;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Each kind of view, opened as the Windows menu opens it, draws the construction of ViewFixture
 * into an image: pixels of an element's colour must lie where the view's mapping puts the element.
 */
class ViewPortsTest {
    ViewFixture f = new ViewFixture();

    @AfterEach
    void close() {
        f.close();
    }

    @Test
    void euclideanViewDrawsPointsLineAndCircleAtScaleAndOrigin() {
        EuclideanPort p = f.port;
        onEdt(p::zoomToFit);
        BufferedImage image = draw(p);
        double[] a = xy(f.a), b = xy(f.b), c = xy(f.c);
        double ax = a[0] * p.scale + p.origin.x, ay = a[1] * p.scale + p.origin.y;
        assertTrue(count(image, ax, ay, 7, f.pointColor(p, f.a)) > 5);
        // the point of line a halfway between A and B, and the top of the circle about A
        double lx = (a[0] + b[0]) / 2 * p.scale + p.origin.x, ly = (a[1] + b[1]) / 2 * p.scale + p.origin.y;
        assertTrue(count(image, lx, ly, 2, f.lineColor(p, f.line)) > 0);
        double r = Math.hypot(a[0] - c[0], a[1] - c[1]);
        assertTrue(count(image, ax, (a[1] - r) * p.scale + p.origin.y, 2, f.lineColor(p, f.circle)) > 0);
        // nothing of the line's colour far off the line, e.g. at A shifted across it
        assertEquals(0, count(image, ax + 40 * (a[1] - b[1]) / Math.hypot(a[0] - b[0], a[1] - b[1]),
                ay - 40 * (a[0] - b[0]) / Math.hypot(a[0] - b[0], a[1] - b[1]), 2, f.lineColor(p, f.line)));
    }

    @Test
    void aBackgroundImageIsTiledOverTheBackgroundColour() {
        BufferedImage tile = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        Graphics g = tile.getGraphics();
        g.setColor(Color.orange);
        g.fillRect(0, 0, 8, 8);
        f.port.backgroundImage = tile;
        assertEquals(Color.orange.getRGB(), draw(f.port).getRGB(f.port.getWidth() - 5, 5));
    }

    /** Klein model point k lies at k / (1 + sqrt(1 - |k|^2)) disc radii from the centre. */
    static double[] poincare(HyperbolicPort p, double x, double y) {
        double s = 1 / (1 + Math.sqrt(1 - x * x - y * y));
        return new double[] { x * s * p.radius + p.center.x, y * s * p.radius + p.center.y };
    }

    @Test
    void hyperbolicViewDrawsInsideThePoincareDisc() {
        HyperbolicPort p = f.open(HyperbolicPort.class, false);
        BufferedImage image = draw(p);
        double[] a = xy(f.a), b = xy(f.b);
        double[] as = poincare(p, a[0], a[1]);
        assertTrue(count(image, as[0], as[1], 7, f.pointColor(p, f.a)) > 5);
        // the Klein midpoint of A and B lies on the line, which the disc shows as a circular arc
        double[] mid = poincare(p, (a[0] + b[0]) / 2, (a[1] + b[1]) / 2);
        assertTrue(count(image, mid[0], mid[1], 2, f.lineColor(p, f.line)) > 0);
        // grey outside the disc, the background just inside its rim
        assertEquals(Color.gray.getRGB(), image.getRGB(2, 2));
        assertEquals(p.theme.getBackground().getRGB(), image.getRGB(p.center.x, (int) (p.center.y + p.radius - 6)));
    }

    /** A point (x, y, 1) is the unit vector in its direction, seen from above (z toward the eye). */
    static double[] sphere(SphericalPort p, double x, double y) {
        double n = Math.sqrt(x * x + y * y + 1);
        return new double[] { x / n * p.radius + p.center.x, y / n * p.radius + p.center.y };
    }

    @Test
    void sphericalViewDrawsOnTheSphereWithTheAntipodeBehind() {
        SphericalPort p = f.open(SphericalPort.class, false);
        BufferedImage image = draw(p);
        double[] a = xy(f.a), b = xy(f.b);
        double[] front = sphere(p, a[0], a[1]);
        assertTrue(count(image, front[0], front[1], 7, f.pointColor(p, f.a)) > 5);
        // its label, up and to the right of the point, in the point's colour
        assertTrue(count(image, front[0] + 12, front[1] - 13, 4, f.pointColor(p, f.a)) > 0);
        // the back copy of A sits at its antipode and is drawn faded, not in the point's colour
        double[] back = { 2 * p.center.x - front[0], 2 * p.center.y - front[1] };
        assertEquals(0, count(image, back[0], back[1], 7, f.pointColor(p, f.a)));
        assertFalse(image.getRGB((int) back[0], (int) back[1]) == p.theme.getBackground().getRGB());
        // the great circle through A and B passes the direction halfway between them
        double[] mid = sphere(p, (a[0] + b[0]) / 2, (a[1] + b[1]) / 2);
        assertTrue(count(image, mid[0], mid[1], 2, f.lineColor(p, f.line)) > 0);
    }

    @Test
    void polarViewsDrawPointsAsLinesAndLinesAsPoints() {
        EuclideanPort p = f.open(EuclideanPort.class, true);
        BufferedImage image = draw(p);
        // point B = (-0.5, 0.4, 1) is drawn as the line -0.5x + 0.4y + 1 = 0, through (2, 0)
        assertTrue(count(image, 2 * p.scale + p.origin.x, p.origin.y, 2, f.pointColor(p, f.b)) > 0);
        // line a is drawn as the point of its coordinates
        AffineMatrix l = ((PGFlat) f.line).coords;
        assertTrue(count(image, l.re1 / l.re3 * p.scale + p.origin.x, l.re2 / l.re3 * p.scale + p.origin.y, 7,
                f.lineColor(p, f.line)) > 5);

        // on the sphere D = (-0.4, -0.3, 1) is the great circle of the directions at right angles
        // to it, e.g. (1, 0, 0.4); line a is a point with a black centre at its pole
        SphericalPort s = f.open(SphericalPort.class, true);
        image = draw(s);
        double n = Math.sqrt(1.16);
        assertTrue(count(image, s.center.x + s.radius / n, s.center.y, 2, f.pointColor(s, f.d)) > 0);
        double[] pole = sphere(s, l.re1 / l.re3, l.re2 / l.re3);
        assertTrue(count(image, pole[0], pole[1], 3, Color.black) > 5);
    }

    @Test
    void textViewListsEveryElementInARowWithItsIcon() {
        TextPort p = f.open(TextPort.class, false);
        BufferedImage image = draw(p);
        // element n (A is element 0) has its baseline at (n + 1) * lineHeight, scrolled by scrollY;
        // a point's dot is centred 10 pixels in, half the ascent above the baseline
        int rowA = p.scrollY + TextPort.lineHeight - TextPort.ascent / 2;
        assertTrue(count(image, 10, rowA, 3, f.pointColor(p, f.a)) > 5);
        int rowLine = rowA + 4 * TextPort.lineHeight;
        assertEquals(0, count(image, 10, rowLine, 3, f.pointColor(p, f.a)));
    }

    @Test
    void euclideanPixelAndWorldCoordinatesAreInverse() {
        EuclideanPort p = f.port;
        p.setOriginAndScale(100, 300, 25);
        AffineMatrix world = new AffineMatrix();
        p.handlePress(150, 275, world);
        assertEquals(2.0, world.re1, 1e-12);
        assertEquals(-1.0, world.re2, 1e-12);
        DoublePoint screen = new DoublePoint();
        assertTrue(p.hitTestAt(new AffineMatrix(4, -2, 2), screen));
        assertEquals(150, screen.getX(), 1e-9);
        assertEquals(275, screen.getY(), 1e-9);
        // a point at infinity has no place on the screen
        assertFalse(p.hitTestAt(new AffineMatrix(1, 1, 0), screen));
    }

    @Test
    void euclideanClickSnapsToTheGridOnlyWithSnapAndMeshAndWhenClose() {
        EuclideanPort p = f.port;
        p.setOriginAndScale(0, 0, 25);
        // at scale 25 the grid step is 1 world unit, 25 pixels
        assertEquals(25, p.gridPixelSpacing(), 1e-9);
        AffineMatrix m = new AffineMatrix();
        p.handleClick(new Point(27, 51), m);
        assertEquals(27 / 25.0, m.re1, 1e-12);
        p.mesh.setValue(true);
        p.snap.setValue(true);
        p.handleClick(new Point(27, 51), m);
        assertEquals(1.0, m.re1, 1e-12);
        assertEquals(2.0, m.re2, 1e-12);
        // 0.2 units off the node is beyond the snap radius sqrt(1/30) = 0.18
        p.handleClick(new Point(30, 50), m);
        assertEquals(1.2, m.re1, 1e-12);
    }

    @Test
    void gridStepFollowsTheOneTwoFiveSeries() {
        EuclideanPort p = f.port;
        // 50 pixels at scale 338 are 0.148 units: the step is 0.1, 33.8 pixels
        p.setOriginAndScale(0, 0, 338);
        assertEquals(33.8, p.gridPixelSpacing(), 1e-9);
        // 50 pixels are 2 units at scale 25; a step may be up to 25% larger: 2.5 is too large
        p.setOriginAndScale(0, 0, 25);
        assertEquals(25, p.gridPixelSpacing(), 1e-9);
        p.setOriginAndScale(0, 0, 20);
        assertEquals(50, p.gridPixelSpacing(), 1e-9);
    }

    @Test
    void hyperbolicPixelAndModelCoordinatesAreInverse() {
        HyperbolicPort p = f.open(HyperbolicPort.class, false);
        // a click halfway to the rim is the Klein model point at 0.8 radii, and back
        AffineMatrix model = new AffineMatrix();
        p.handlePress((int) (p.center.x + p.radius / 2), p.center.y, model);
        assertEquals(0.8, model.re1 / model.re3, 1e-2);
        DoublePoint screen = new DoublePoint();
        assertTrue(p.hitTestAt(new AffineMatrix(0.8, 0, 1), screen));
        assertEquals(p.center.x + p.radius / 2, screen.getX(), 1e-9);
        // the centre stays the centre, points beyond the rim report that they are outside
        assertTrue(p.hitTestAt(new AffineMatrix(0, 0, 1), screen));
        assertEquals(p.center.x, screen.getX(), 1e-9);
        assertFalse(p.hitTestAt(new AffineMatrix(2, 0, 1), screen));
    }

    @Test
    void sphericalPixelAndVectorAreInverseAndTheBackIsFlippedToTheFront() {
        SphericalPort p = f.open(SphericalPort.class, false);
        AffineMatrix v = new AffineMatrix();
        p.handlePress(p.center.x + (int) (0.6 * p.radius), p.center.y, v);
        assertEquals(0.6, v.re1, 1e-2);
        assertEquals(0.8, v.re3, 1e-2);
        Point screen = new Point();
        assertTrue(p.sphereToPoint(new AffineMatrix(3, 0, 4), screen));
        assertEquals(p.center.x + (int) (0.6 * p.radius), screen.x, 1);
        assertFalse(p.sphereToPoint(new AffineMatrix(3, 0, -4), screen));
        // docked labels and point marks use the front one of the two antipodes
        p.hitTestDocked(new AffineMatrix(3, 0, -4), 1, screen);
        assertEquals(p.center.x - (int) (0.6 * p.radius), screen.x, 1);
        DoublePoint mark = new DoublePoint();
        p.hitTestLayer(new AffineMatrix(3, 0, -4), 1, mark);
        assertEquals(p.center.x - 0.6 * p.radius, mark.getX(), 1e-9);
    }
}
