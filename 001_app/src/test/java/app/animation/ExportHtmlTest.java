/*
 * Checks that exportHtml writes a page of applet tags, which is then parsed back with
 * AppletHost.parsePage. A saved plain construction gives one tag with its code, archive, width and
 * parameters, and the runtime jar from the install directory is copied next to the page. An
 * exercise with recording on adds console and controls applets, whose named classes must have the
 * required types.
 */
package app.animation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.Cindy;
import de.telnetec.Sketch;
import de.telnetec.algorithms.Join;
import de.telnetec.geometry.Exercise;
import de.telnetec.geometry.PGElement;

import example.AppletHost;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportHtmlTest {
    @TempDir
    File dir;
    Sketch sketch;

    /**
     * Removes the install directory property so that later tests do not see this temporary path.
     */
    @AfterEach
    void close() {
        Cindy.getPreferences().getProperties().remove("lax.root.install.dir");
        sketch.close();
    }

    @Test
    void pageShowsTheSavedConstructionInTheAppletAndTheRuntimeIsCopiedBesideIt() throws Exception {
        sketch = new Sketch();
        PGElement a = sketch.point(0, 0), b = sketch.point(4, 4);
        sketch.build(new Join(), a, b);
        // The construction is saved first, so the page refers to it by the file name "two.cdy".
        sketch.save(new File(dir, "two.cdy"));
        File install = new File(dir, "install");
        install.mkdir();
        // The jar's content is only compared byte for byte with the copy next to the page.
        byte[] runtime = { 'P', 'K', 3, 4 };
        Files.write(new File(install, "cindyrun.jar").toPath(), runtime);
        // exportHtml finds cindyrun.jar through this property.
        Cindy.getPreferences().getProperties().put("lax.root.install.dir", install.getPath());

        assertEquals(1, FileHistory.exportHtml(sketch.cindy, new File(dir, "two.html")));

        List<AppletHost.Tag> applets = AppletHost.parsePage(new String(Files.readAllBytes(new File(dir, "two.html").toPath())));
        assertEquals(1, applets.size());
        AppletHost.Tag tag = applets.get(0);
        assertEquals("app.animation.CinderellaApplet", tag.code);
        assertEquals("cindyrun.jar", tag.archive);
        assertEquals(sketch.port.getPortWidth(), tag.width);
        assertEquals(sketch.cindy.instanceId, tag.params.get("kernelid"));
        assertEquals("de.telnetec.ports.EuclideanPort", tag.params.get("viewport"));
        assertEquals("two.cdy", tag.params.get("filename"));
        // The scale parameter is written as the text "25.0".
        assertEquals("25.0", tag.params.get("scale"));
        assertArrayEquals(runtime, Files.readAllBytes(new File(dir, "cindyrun.jar").toPath()));
    }

    @Test
    void anExercisePageAddsTheConsoleAndTheControlsThatTheAppletCanMake() throws Exception {
        sketch = new Sketch();
        Vector given = new Vector();
        given.add(sketch.point(0, 0));
        sketch.cindy.exercise = new Exercise(sketch.cindy);
        sketch.cindy.exercise.setElements(given);
        sketch.cindy.recordingActive = true;

        FileHistory.exportHtml(sketch.cindy, new File(dir, "ex.html"));

        List<AppletHost.Tag> applets = AppletHost.parsePage(new String(Files.readAllBytes(new File(dir, "ex.html").toPath())));
        // Index 0 is the construction applet; the console and controls follow it.
        assertEquals(3, applets.size());
        AppletHost.Tag console = applets.get(1), controls = applets.get(2);
        assertEquals("app.animation.CinderellaApplet", console.code);
        assertEquals("true", console.params.get("exercise"));
        // The console class must be both a listener and an AWT component. It is loaded by name, so
        // a class that is not on the classpath throws.
        assertTrue(CinderEventListener.class.isAssignableFrom(Class.forName(console.params.get("console"))));
        assertTrue(java.awt.Component.class.isAssignableFrom(Class.forName(console.params.get("console"))));
        assertEquals("app.animation.CinderellaApplet", controls.code);
        assertTrue(AppletControls.class.isAssignableFrom(Class.forName(controls.params.get("controls"))));
    }
}
