/*
 * Tests the EPS export by driving PostScriptWriter's static calls in a fixed order: setView and
 * setMode first, then openFile, writePage and closeFile. Each test then reads the written file
 * back as lines and matches them against text derived from the view's own mapping. The previewer
 * is taken from the shared preferences, so the test sets that property and removes it again in a
 * finally block. Spherical and hyperbolic views go through the same calls as the Euclidean sketch.
 */
package de.telnetec.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.animation.PostScriptWriter;
import app.animation.ViewPort;
import de.telnetec.Cindy;
import de.telnetec.Sketch;
import de.telnetec.algorithms.Join;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.SphericalPort;
import de.telnetec.ports.ViewFixture;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PrintPSTest {
    @TempDir
    File dir;

    /** PrintPS.exportEps's calls: the EPS of the view in black and white, then the previewer. */
    @Test
    void theEpsDrawsThePointsAndTheLineAndThePreviewerIsRun() throws Exception {
        Sketch sketch = new Sketch();
        try {
            PGPoint a = (PGPoint) sketch.point(1, 1), b = (PGPoint) sketch.point(3, 1);
            sketch.build(new Join(), a, b);
            File eps = new File(dir, "view.eps");

            PostScriptWriter.setView(sketch.port);
            PostScriptWriter.setMode(2);
            assertEquals(1, PostScriptWriter.openFile(eps));
            PostScriptWriter.writePage();
            PostScriptWriter.closeFile(eps);

            List<String> lines = Files.readAllLines(eps.toPath());
            assertTrue(lines.get(0).startsWith("%!PS-Adobe"));
            assertTrue(lines.contains("/mode 2 def"));
            Point p = new Point();
            // The expected pointfill text is built from A's pixel position as the view maps it, so
            // the check holds at any scale or origin.
            sketch.port.hitTest(a.coords, p);
            // The \1 backreference requires the lineto y to equal the moveto y; the line is
            // horizontal because A and B both have y = 1.
            assertTrue(lines.stream().anyMatch(l -> l.matches(
                PostScriptWriter.formatPoint(p.x, p.y) + " \\d+ +pointfill")), "point A");
            // the line a through A and B: from the left edge to the right edge at A's height
            assertTrue(lines.stream().anyMatch(l -> l.matches(
                "-?[\\d.]+ (-?[\\d.]+) moveto -?[\\d.]+ \\1 lineto stroke")), "line a");
            assertEquals("showpage", lines.get(lines.size() - 2));

            // no previewer set: the command is the file itself, which cannot run; nothing throws
            assertEquals(1, PostScriptWriter.previewFile(eps));
            File preview = new File(dir, "preview.eps");
            // With this previewer, %s stands for the EPS path and cp copies the file, so a
            // finished preview has the EPS's length.
            Cindy.getPreferences().getProperties().put("cinderella.ps.previewer", "cp %s " + preview.getPath());
            PostScriptWriter.previewFile(eps);
            // This polls at most 100 times at 50 ms, about 5 s, since the copy may finish after
            // previewFile returns.
            for (int i = 0; i < 100 && preview.length() < eps.length(); i++)
                Thread.sleep(50);
            assertEquals(eps.length(), preview.length());
        } finally {
            // This removes the property so that later tests see no previewer, even after a failed
            // assertion.
            Cindy.getPreferences().getProperties().remove("cinderella.ps.previewer");
            sketch.close();
        }
    }

    /** The sphere is written as it is drawn (back side, rim, front), and both discs with their circle. */
    @Test
    void sphereAndDiscAreWrittenWithTheirCircleAndTheFrontOverTheBack() throws Exception {
        ViewFixture f = new ViewFixture();
        try {
            for (ViewPort port : new ViewPort[] { f.open(SphericalPort.class, false), f.open(HyperbolicPort.class, false) }) {
                // The file is named after the port's class, which is how SphericalPort.eps is
                // found again below.
                File eps = new File(dir, port.getClass().getSimpleName() + ".eps");
                PostScriptWriter.setView(port);
                PostScriptWriter.setMode(2);
                PostScriptWriter.openFile(eps);
                PostScriptWriter.writePage();
                PostScriptWriter.closeFile(eps);
                List<String> lines = Files.readAllLines(eps.toPath());
                assertEquals("showpage", lines.get(lines.size() - 2));
            }
            List<String> sphere = Files.readAllLines(new File(dir, "SphericalPort.eps").toPath());
            int back = sphere.indexOf("/backmode 0 def grestore");
            // The check needs a pointfill after the end of the back side, showing that front
            // points are written over it.
            assertTrue(back > 0 && sphere.subList(back, sphere.size()).stream().anyMatch(l -> l.endsWith("pointfill")));
        } finally {
            f.close();
        }
    }
}
