/*
 * Runs view commands as a user does, by choosing items from a port's popup menu or from the menu
 * bar the mode menu builds for that port, and checks the result both in the port's state and in
 * drawn pixels. Screen positions come from hitTestAt or sphereToPoint, and ViewFixture.count gives
 * the number of pixels of a colour within a radius of a position. Each test gets a new fixture,
 * which is closed after it.
 */
package de.telnetec.actions;

import static de.telnetec.Sketch.draw;
import static de.telnetec.Sketch.onEdt;
import static de.telnetec.ports.ViewFixture.choose;
import static de.telnetec.ports.ViewFixture.count;
import static de.telnetec.ports.ViewFixture.item;
import static de.telnetec.ports.ViewFixture.menu;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.animation.AffineMatrix;
import app.animation.DoublePoint;
import app.animation.Localizer;
import app.animation.ViewPort;
import de.telnetec.algorithms.Arc;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.modes.Rotate;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.SphericalPort;
import de.telnetec.ports.ViewFixture;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The view commands of the popup and the menus, run on ViewFixture's construction as a user runs
 * them: Fetch, MoreMesh/LessMesh and the grid, ResetSpherical after a turn of the sphere, Undo,
 * printing, and the Properties menu and dialogs on the selected elements.
 */
class ViewActionsTest {
    /**
     * JUnit creates a fixture for each test, and close disposes it after each test.
     */
    ViewFixture f = new ViewFixture();

    @AfterEach
    void close() {
        f.close();
    }

    /**
     * Menu items carry the translated class name, so lookups work in whatever language Localizer
     * uses.
     */
    static String name(Class<?> action) {
        return Localizer.translateName(action.getName());
    }

    /**
     * Builds a new menu bar for the given port on every call.
     */
    MenuBar menuBar(ViewPort port) {
        return f.cindy.modeMenu.buildMenuBar(port);
    }

    /**
     * hitTestAt writes the element's position in the port's pixels into p.
     */
    DoublePoint screen(ViewPort port, PGElement e) {
        DoublePoint p = new DoublePoint();
        port.hitTestAt(((PGFlat) e).coords, p);
        return p;
    }

    @Test
    void fetchFitsTheConstructionWithATenthAsBorderAndUndoGoesBack() {
        EuclideanPort p = f.port;
        // a view near the fit to start from: the corner Fetch computes is rounded to whole pixels
        // of the old view, an error that the zoom factor would enlarge
        onEdt(() -> {
            // Origin at the centre and scale 300; rebuildView applies them before Fetch runs.
            p.setOriginAndScale(p.getPortWidth() / 2, p.getPortHeight() / 2, 300);
            p.rebuildView();
        });
        // A copy is kept because the port's origin object may change when the view does.
        Point origin = new Point(p.origin);
        choose(item(p.createPopupMenu(), name(Fetch.class)));
        // the points span 0.8 x 0.8 units in a wide view: the height decides, C at the top and B
        // at the bottom lie a twelfth of the height from the border, B and C are centred across
        int h = p.getPortHeight();
        // With a tenth of the span as border on each side the view holds 1.2 spans, so each border
        // is 1/12 of the height: for h = 600, C lies at y 50 and B at 550, within 2 pixels.
        assertEquals(h / 12.0, screen(p, f.c).getY(), 2);
        assertEquals(h * 11 / 12.0, screen(p, f.b).getY(), 2);
        assertEquals(p.getPortWidth() / 2.0, (screen(p, f.b).getX() + screen(p, f.c).getX()) / 2, 2);
        // More than 5 pixels of B's colour within 7 pixels show that B is actually drawn at its
        // new place.
        assertTrue(count(draw(p), screen(p, f.b).getX(), screen(p, f.b).getY(), 7, f.pointColor(p, f.b)) > 5);

        // in a tall view the width decides: B leftmost, C rightmost
        onEdt(() -> {
            // 120 pixels wide: 1.2 spans take 120 pixels, so the border is 10 and B lands at x 10
            // and C at x 110.
            p.setBounds(0, 0, 120, 600);
            p.zoomToFit();
        });
        assertEquals(10, screen(p, f.b).getX(), 2);
        assertEquals(110, screen(p, f.c).getX(), 2);

        // One Undo goes back past both the Fetch and the later zoomToFit to the view set before
        // Fetch.
        choose(item(menu(menuBar(p), Localizer.translate("edit")), name(Undo.class)));
        assertEquals(origin, p.origin);
        assertEquals(300, p.scale, 0);
    }

    @Test
    void gridFromThePopupGetsFinerAndCoarserWithinTwoSteps() {
        EuclideanPort p = f.port;
        // Choosing the item switches the grid on.
        choose(item(p.createPopupMenu(), Localizer.translate("mesh")));
        assertTrue(p.mesh.value);
        // at scale 25 the grid lines are 1 unit = 25 pixels apart, one through the origin
        BufferedImage image = draw(p);
        Color grid = p.theme.getColor(1);
        // Pixel row 3 carries the grid colour at the origin's column and 25 pixels to its right,
        // but not 12 pixels to its right.
        assertEquals(grid.getRGB(), image.getRGB(p.origin.x, 3));
        assertEquals(grid.getRGB(), image.getRGB(p.origin.x + 25, 3));
        assertTrue(grid.getRGB() != image.getRGB(p.origin.x + 12, 3));

        choose(item(p.createPopupMenu(), name(MoreMesh.class)));
        // One MoreMesh halves the spacing from 25 to 12.5 pixels, and the new line at +12 is
        // drawn.
        assertEquals(12.5, p.gridPixelSpacing(), 1e-9);
        assertEquals(grid.getRGB(), draw(p).getRGB(p.origin.x + 12, 3));
        // Four more presses yield only one further halving, to 6.25, where the density stops.
        for (int i = 0; i < 4; i++)
            choose(item(p.createPopupMenu(), name(MoreMesh.class)));
        assertEquals(6.25, p.gridPixelSpacing(), 1e-9);
        // the density stops two steps away, so one step back is felt at once
        choose(item(p.createPopupMenu(), name(LessMesh.class)));
        // A single LessMesh already takes effect, with no extra presses to cancel first.
        assertEquals(12.5, p.gridPixelSpacing(), 1e-9);
        for (int i = 0; i < 2; i++)
            choose(item(p.createPopupMenu(), name(LessMesh.class)));
        // Two LessMesh steps from 12.5 reach 62.5, so the coarser steps are not both doublings.
        assertEquals(62.5, p.gridPixelSpacing(), 1e-9);
    }

    @Test
    void draggingTurnsTheSphereThatWayAndResetSphericalTurnsItBack() {
        SphericalPort p = f.open(SphericalPort.class, false);
        Point start = new Point();
        // A's screen position before the turn.
        p.sphereToPoint(((PGFlat) f.a).coords, start);
        Rotate rotate = new Rotate();
        rotate.setKernel(f.cindy);
        AffineMatrix m = new AffineMatrix();
        onEdt(() -> {
            // press at the centre, drag 40 pixels to the right, release; as the port's mouse
            // handler dispatches them, a drag reaches mouseReleased and a release mouseDragged
            p.handlePress(p.center.x, p.center.y, m);
            // Each tool call receives m as set by the handlePress just before it, for that call's
            // pixel.
            rotate.mousePressed(null, m, p);
            p.handlePress(p.center.x + 40, p.center.y, m);
            rotate.mouseReleased(null, m, p);
            p.handlePress(p.center.x + 40, p.center.y, m);
            rotate.mouseDragged(null, m, p);
        });
        Point turned = new Point();
        p.sphereToPoint(((PGFlat) f.a).coords, turned);
        // A must move further right than the 40-pixel drag and stay within 5 pixels of its height.
        assertTrue(turned.x > start.x + 40, "A moves right with the mouse");
        assertEquals(start.y, turned.y, 5);
        assertTrue(count(draw(p), turned.x, turned.y, 7, f.pointColor(p, f.a)) > 5);

        choose(item(p.createPopupMenu(), name(ResetSpherical.class)));
        Point reset = new Point();
        p.sphereToPoint(((PGFlat) f.a).coords, reset);
        // ResetSpherical brings A back to exactly the same pixel.
        assertEquals(start, reset);
        assertTrue(count(draw(p), start.x, start.y, 7, f.pointColor(p, f.a)) > 5);

        // Undo brings back the turned sphere, so the reset was recorded as its own step.
        choose(item(menu(menuBar(p), Localizer.translate("edit")), name(Undo.class)));
        p.sphereToPoint(((PGFlat) f.a).coords, reset);
        assertEquals(turned, reset);
    }

    /** A page that draws into an image, as an AWT print job hands the printer's page. */
    static class Page extends PrintJob {
        /**
         * 612 by 792 points at 72 dpi is a US Letter page.
         */
        BufferedImage image = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);

        public Graphics getGraphics() {
            // The page is filled white on every call, so each port draws onto a blank page.
            Graphics g = image.getGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, 612, 792);
            return g;
        }

        public Dimension getPageDimension() {
            return new Dimension(612, 792);
        }

        public int getPageResolution() {
            return 72;
        }

        public boolean lastPageFirst() {
            return false;
        }

        /**
         * Nothing is sent anywhere; the image stays for the test to read.
         */
        public void end() {
        }
    }

    @Test
    void printingPutsEachViewCentredOnItsPage() {
        HyperbolicPort h = f.open(HyperbolicPort.class, false);
        SphericalPort s = f.open(SphericalPort.class, false);
        EuclideanPort e = f.port;
        onEdt(e::zoomToFit);
        Point origin = new Point(e.origin);
        double scale = e.scale;
        // Print hands every open port the job, as Print.perform does once the dialog gave one
        ViewPort[] ports = f.cindy.viewManager.getPorts();
        Page[] pages = new Page[ports.length];
        for (int i = 0; i < ports.length; i++) {
            int k = i;
            pages[k] = new Page();
            onEdt(() -> ports[k].printPort(pages[k]));
        }
        // the Euclidean view is wider than the page (572 points inside the margins): it is
        // shrunk by 572 / width about its corner, and the shrunk view is centred on the page
        double factor = 572.0 / e.getPortWidth();
        AffineMatrix b = ((PGFlat) f.b).coords;
        // Margin plus half the width left over by the shrunk view, plus B's user coordinate times
        // scale times factor, plus the shrunk origin; the int casts match the whole-pixel sizes,
        // so for a port 1144 wide the factor is 0.5 and nothing is left over.
        double x = 20 + (572 - (int) (e.getPortWidth() * factor)) / 2 + b.re1 / b.re3 * scale * factor + (int) (origin.x * factor);
        double y = 20 + (752 - (int) (e.getPortHeight() * factor)) / 2 + b.re2 / b.re3 * scale * factor + (int) (origin.y * factor);
        // Radius 2 looks only at the black middle of B.
        assertTrue(count(pages[0].image, x, y, 2, Color.black) > 5, "the black middle of B");
        // Printing leaves the view's origin and scale as they were.
        assertEquals(origin, e.origin);
        assertEquals(scale, e.scale, 0);
        // the sphere is printed at its size, centred on the page
        Point onSphere = new Point();
        s.sphereToPoint(((PGFlat) f.a).coords, onSphere);
        // The sphere is not shrunk: only half the spare space on each axis is added to A's
        // position on screen.
        assertTrue(count(pages[2].image, 20 + (572 - s.getPortWidth()) / 2 + onSphere.x,
                20 + (752 - s.getPortHeight()) / 2 + onSphere.y, 7, f.pointColor(s, f.a)) > 5);
        DoublePoint inDisc = screen(h, f.a);
        assertTrue(count(pages[1].image, 20 + (572 - h.getPortWidth()) / 2 + inDisc.getX(),
                20 + (752 - h.getPortHeight()) / 2 + inDisc.getY(), 7, f.pointColor(h, f.a)) > 5);
    }

    @Test
    void propertiesMenuAndAppearanceDialogChangeOnlyTheSelectedPoint() throws Exception {
        EuclideanPort p = f.port;
        HyperbolicPort h = f.open(HyperbolicPort.class, false);
        // Selection and zoom change on the event thread, where the view reads them.
        onEdt(() -> {
            p.zoomToFit();
            f.cindy.program.elements.deselectAll();
            f.a.setSelected(true);
        });
        // The path leads through Properties, then Size, then Points, to the item for size 8.
        choose(item(menu(menuBar(p), Localizer.translate("properties")), Localizer.translate("size"),
                Localizer.translate("points"), Localizer.translate("pointSize8")));
        assertEquals(8, f.a.appearance.pointSize);
        // B keeps size 5, so the change reached only the selected point.
        assertEquals(5, f.b.appearance.pointSize);
        // the colour grid of the appearance dialog sets the document's point colour
        onEdt(() -> f.cindy.document.pointColor.setValue(4));
        // every view repaints itself: the other window shows A (selected, so lighter) in green
        Thread.sleep(300);
        // The empty task after the pause lets queued repaints finish before the buffer is read.
        onEdt(() -> { });
        DoublePoint inDisc = screen(h, f.a);
        // The hyperbolic window is checked in its own buffer rather than redrawn, so only its own
        // repaint can have put the light green there.
        assertTrue(count((BufferedImage) h.bufferImage, inDisc.getX(), inDisc.getY(), 10,
                h.pointStyle.getLightColorAt(4, 9)) > 10);
        // selected points show lighter; the new look shows once the selection is gone
        onEdt(() -> f.cindy.program.elements.deselectAll());
        BufferedImage image = draw(p);
        DoublePoint a = screen(p, f.a), b = screen(p, f.b);
        Color green = p.pointStyle.getColor(4);
        assertTrue(count(image, a.getX(), a.getY(), 10, green) > 10);
        // No green within 10 pixels of B: the colour went only to the selected point.
        assertEquals(0, count(image, b.getX(), b.getY(), 10, green));
        assertTrue(count(image, b.getX(), b.getY(), 7, f.pointColor(p, f.b)) > 5);
        // the larger point covers pixels 7 below its centre; the normal one does not
        assertTrue(image.getRGB((int) a.getX(), (int) a.getY() + 7) != p.theme.getBackground().getRGB());
        assertEquals(p.theme.getBackground().getRGB(), image.getRGB((int) b.getX(), (int) b.getY() + 7));
    }

    @Test
    void clippingAndVisibilityFromThePropertiesMenu() {
        EuclideanPort p = f.port;
        // Built once and used for both choices below.
        Menu properties = menu(menuBar(p), Localizer.translate("properties"));
        onEdt(() -> {
            p.zoomToFit();
            f.cindy.program.elements.deselectAll();
            f.line.setSelected(true);
        });
        DoublePoint a = screen(p, f.a), b = screen(p, f.b);
        Color blue = f.lineColor(p, f.line);
        // beyond A, a quarter of AB on
        double bx = a.getX() + (a.getX() - b.getX()) / 4, by = a.getY() + (a.getY() - b.getY()) / 4;
        assertTrue(count(draw(p), bx, by, 2, blue) > 0);
        // "Clipped" ends line a at the outermost points on it, A and B
        choose(item(properties, Localizer.translate("clipping"), Localizer.translate("cliping2")));
        // The selection moves to the circle so that the next Properties choice changes only the
        // circle.
        onEdt(() -> {
            f.line.setSelected(false);
            f.circle.setSelected(true);
        });
        BufferedImage image = draw(p);
        // After clipping nothing blue remains beyond A, while the middle of AB is still drawn.
        assertEquals(0, count(image, bx, by, 2, blue));
        assertTrue(count(image, (a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2, 2, blue) > 0);
        // "Hidden" takes the circle about A away, the top of which lies on no other element
        double r = Math.hypot(a.getX() - screen(p, f.c).getX(), a.getY() - screen(p, f.c).getY());
        assertTrue(count(image, a.getX(), a.getY() - r, 2, blue) > 0);
        choose(item(properties, Localizer.translate("visibility"), Localizer.translate("visibility0")));
        // Deselected before drawing, so the check sees the circle's hidden state and not a
        // selection mark.
        onEdt(() -> f.circle.setSelected(false));
        assertEquals(0, count(draw(p), a.getX(), a.getY() - r, 2, blue));
    }

    @Test
    void arrowDialogPutsArrowHeadsOnSelectedSegmentsAndArcs() {
        EuclideanPort p = f.port;
        // An arc from B by way of D to C.
        PGElement arc = f.build(new Arc(), f.b, f.d, f.c);
        onEdt(() -> {
            p.zoomToFit();
            f.cindy.program.elements.deselectAll();
            f.segment.setSelected(true);
            arc.setSelected(true);
        });
        DoublePoint d = screen(p, f.d), b = screen(p, f.b);
        Color blue = f.lineColor(p, f.segment);
        // Blue pixel counts near D and B before the change, used as the baseline.
        int atD = count(draw(p), d.getX(), d.getY(), 12, blue);
        int atB = count(draw(p), b.getX(), b.getY(), 12, blue);
        onEdt(() -> {
            // "Both" and "Filled" in the arrow dialog
            f.cindy.document.arrowMode.setValue(3);
            f.cindy.document.arrowType.setValue(2);
        });
        assertEquals(3, f.segment.arrowType.getMode());
        assertEquals(3, arc.arrowType.getMode());
        // a filled head at the end D of segment CD, and one where the arc B-D-C starts
        BufferedImage image = draw(p);
        // More than 20 extra blue pixels near D and near B show the filled heads.
        assertTrue(count(image, d.getX(), d.getY(), 12, blue) > atD + 20);
        assertTrue(count(image, b.getX(), b.getY(), 12, blue) > atB + 20);
    }
}
