/*
 * Checks that a construction saved and exported as a web page runs when AppletHost stands in for
 * the browser. Each test builds a Sketch, and host() saves it as c.cdy, exports c.html beside it,
 * drops the program's kernel and hosts the page, so every assertion is made on applets that loaded
 * the file from disk. The hosting steps run in a fixed order: forPage, the parameter overrides on
 * the first tag, load, show, and then initAndStart. Kernel instances, preferences and the
 * FileVisitor flags are static and shared between tests, so close() puts back the preference and
 * the FileVisitor flags that a hosted applet changes.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.animation.AffineMatrix;
import app.animation.CinderellaApplet;
import app.animation.FileHistory;
import app.animation.FileVisitor;
import app.animation.LocusData;
import de.telnetec.Sketch;
import de.telnetec.actions.Restart;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.Join;
import de.telnetec.geometry.Exercise;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.ExerciseConsole;

import java.awt.Color;
import java.awt.Container;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppletHostTest {
    /**
     * JUnit gives each test a fresh directory, so c.cdy and c.html never carry over from an
     * earlier test.
     */
    @TempDir
    File dir;
    /**
     * Each test sets this before it calls host(), which saves the sketch and then closes it.
     */
    Sketch sketch;
    /**
     * A new test instance starts with this null, and it stays null if host() fails before forPage;
     * close() then skips the applet cleanup.
     */
    AppletHost host;

    /** A saved construction and the page the program exports for it, hosted by the example. */
    AppletHost host(String... params) throws Exception {
        // The construction is written before the page is exported, and both files sit in dir, so
        // the page's codebase resolves c.cdy to this file, which the first test checks.
        sketch.save(new File(dir, "c.cdy"));
        FileHistory.exportHtml(sketch.cindy, new File(dir, "c.html"));
        sketch.close();
        // the page's kernel id is the program's; a browser starts without that kernel
        de.telnetec.Cindy.instances.remove(sketch.cindy.instanceId);
        host = AppletHost.forPage(new File(dir, "c.html"));
        // Arguments come as name, value pairs put into the first applet tag's parameters,
        // replacing any value of the same name from the page. For example, host("mover", "B",
        // "animspeed", "200") sets two parameters, and an odd count fails with
        // ArrayIndexOutOfBoundsException on the missing value.
        for (int i = 0; i < params.length; i += 2)
            host.tags.get(0).params.put(params[i], params[i + 1]);
        // The overrides are made before load, so load and the later steps see them.
        host.load();
        host.show();
        host.initAndStart();
        return host;
    }

    @AfterEach
    void close() {
        if (host != null) {
            host.stopAndDestroy();
            // The host's window is disposed as well, so no frame outlives its test.
            host.frame.dispose();
        }
        // The first test sets this key through its pref0 parameter; removing it keeps the white
        // background from reaching later tests.
        de.telnetec.Cindy.getPreferences().getProperties().remove("cinderella.defaults.background");
        // the applet switched the shared settings to the browser's restrictions
        FileVisitor.appletMode = false;
        FileVisitor.setRestricted(false);
    }

    @Test
    void theHostedAppletLoadsTheFileAndShowsItsElements() throws Exception {
        sketch = new Sketch();
        // Joining two points gives A, B and the line a, which the label lookups and pixel checks
        // below rely on.
        sketch.build(new Join(), sketch.point(0, 0), sketch.point(2, 1));

        // pref0 carries a preference line, and the white background it sets is what the
        // Color.white check and the background pixel value depend on.
        CinderellaApplet applet = (CinderellaApplet) host("pref0", "cinderella.defaults.background=255,255,255").applets.get(0);

        // The codebase must be the folder holding c.html, so that c.cdy resolves to the saved file
        // next to it.
        assertEquals(new File(dir, "c.cdy").toURI().toURL(), new java.net.URL(applet.getCodeBase(), "c.cdy"));
        assertTrue(applet.isShowing());
        assertEquals(Color.white, applet.view.theme.getBackground());
        assertNotNull(applet.kernel.program.getElementByLabel("a"));
        // the view draws the points A and B and the line a through them
        BufferedImage[] drawn = new BufferedImage[1];
        // The image is taken on the AWT event thread, and the one-element array carries it out of
        // the lambda, which can only capture effectively final locals.
        java.awt.EventQueue.invokeAndWait(() -> drawn[0] = (BufferedImage) applet.view.getExtraImage());
        BufferedImage image = drawn[0];
        int background = applet.view.theme.getBackground().getRGB();
        Point a = new Point(), b = new Point();
        // hitTest turns each point's coordinates into a pixel position, written into a and b.
        applet.view.hitTest(((PGPoint) applet.kernel.program.getElementByLabel("A")).coords, a);
        applet.view.hitTest(((PGPoint) applet.kernel.program.getElementByLabel("B")).coords, b);
        assertTrue(drawnAt(image, a.x, a.y, background), "A");
        assertTrue(drawnAt(image, b.x, b.y, background), "B");
        // The midpoint of A and B lies on line a. Integer division truncates, so A at (10, 40) and
        // B at (31, 20) give (20, 30).
        assertTrue(drawnAt(image, (a.x + b.x) / 2, (a.y + b.y) / 2, background), "a");
    }

    /**
     * Reports whether any pixel in the 3×3 block centred on (x, y) differs from the background, so
     * a mark drawn one pixel off the computed spot still counts. All nine pixels must lie inside
     * the image, or getRGB may throw ArrayIndexOutOfBoundsException; the comparison is on full
     * ARGB values.
     */
    static boolean drawnAt(BufferedImage image, int x, int y, int background) {
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++)
                if (image.getRGB(x + dx, y + dy) != background)
                    return true;
        return false;
    }

    @Test
    void theMoverRunsAlongItsRoad() throws Exception {
        sketch = new Sketch();
        sketch.build(new Join(), sketch.point(0, 0), sketch.point(4, 4));
        sketch.build(new CircleMP(), sketch.point(-4, 0), sketch.point(-2, 0));

        // The parameters make B the mover on the element labelled C0, at animspeed 200.
        CinderellaApplet applet = (CinderellaApplet) host("mover", "B", "road", "C0", "animspeed", "200").applets.get(0);
        PGPoint mover = (PGPoint) applet.kernel.program.getElementByLabel("B");
        AffineMatrix start = new AffineMatrix();
        // start records B's position right after the applet started, and the sleep gives the
        // animation half a second to move it on.
        start.set(mover.coords);
        Thread.sleep(500);

        assertNotNull(applet.controller);
        // The controller's thread must still be running after the sleep, so the animation did more
        // than run once and stop.
        assertTrue(applet.controller.thread.isAlive());
        // Compares x as re1 / re3, so two homogeneous vectors for the same point, such as (4, 4,
        // 1) and (8, 8, 2), count as equal; the two values must differ by more than 1e-6.
        assertNotEquals(start.re1 / start.re3, mover.coords.re1 / mover.coords.re3, 1e-6);
    }

    @Test
    void restartOnAnExercisePagePutsTheConstructionBack() throws Exception {
        sketch = new Sketch();
        // A and B become the exercise's given elements.
        Vector given = new Vector();
        given.add(sketch.point(0, 0));
        given.add(sketch.point(4, 4));
        sketch.cindy.exercise = new Exercise(sketch.cindy);
        sketch.cindy.exercise.setElements(given);
        sketch.cindy.exercise.setPreText("Join A and B.");
        // A later check expects one control for each entry in this mode list.
        sketch.cindy.exercise.getModes().addElement("de.telnetec.actions.Restart()");
        sketch.cindy.recordingActive = true;
        // With an exercise, the exported page holds three applets: the view first, then one whose
        // first component is the exercise console, then one holding the controls.
        host();
        CinderellaApplet view = (CinderellaApplet) host.applets.get(0);
        ExerciseConsole console = (ExerciseConsole) ((CinderellaApplet) host.applets.get(1)).getComponent(0);
        Container controls = (Container) ((CinderellaApplet) host.applets.get(2)).getComponent(0);
        assertEquals("Join A and B.", console.text.getText());
        assertEquals(sketch.cindy.exercise.getModes().size(), controls.getComponentCount());

        PGPoint a = (PGPoint) view.kernel.program.getElementByLabel("A");
        // before keeps A's saved position at (0, 0); A is then moved to homogeneous (7, 7, 1)
        // directly through its construction.
        AffineMatrix before = new AffineMatrix();
        before.set(a.coords);
        ((LocusData) a.construction).placeElement(a, new AffineMatrix(7, 7, 1));
        // Restart runs against the view's kernel.
        Restart restart = new Restart();
        restart.setKernel(view.kernel);
        restart.perform(view.view);

        // A is looked up again by label, so the check holds whether or not Restart replaced the
        // element object.
        PGPoint back = (PGPoint) view.kernel.program.getElementByLabel("A");
        // A's x must be back at its saved value within 1e-9.
        assertEquals(before.re1 / before.re3, back.coords.re1 / back.coords.re3, 1e-9);
        assertEquals("Join A and B.", console.text.getText());
        // After the restart, the controls applet must still hold exactly one component.
        assertEquals(1, ((CinderellaApplet) host.applets.get(2)).getComponentCount());
    }
}
