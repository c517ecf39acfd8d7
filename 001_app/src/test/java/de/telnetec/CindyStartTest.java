/*
 * Starts the program through Cindy.main as a user would and checks the window it opens, the
 * opening of a construction named on the command line, and what the -version and -id arguments
 * print. Kernels made by main are found by comparing Cindy.instances before and after the call,
 * and their port frames are disposed after each test. The version checks start a separate JVM and
 * read its standard output.
 */
package de.telnetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.animation.CollapsiblePanel;
import app.animation.ModelButton;
import app.animation.ViewPort;
import de.telnetec.ports.EuclideanPort;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.MenuBar;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPOutputStream;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The program's own start path, Cindy.main, under the display the tests run on. */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class CindyStartTest {
    /**
     * Every kernel a test started, so the method run after it can close all their windows.
     */
    List<Cindy> started = new ArrayList<>();

    /** Runs Cindy.main and returns the kernel it made. */
    Cindy start(String... args) {
        // Keys present before the call are skipped, so only kernels made by this call are added;
        // the last one added is returned, which needs main to have made at least one.
        Set<Object> before = new HashSet<>(Cindy.instances.keySet());
        Cindy.main(args);
        for (Object id : Cindy.instances.keySet())
            if (!before.contains(id))
                started.add((Cindy) Cindy.instances.get(id));
        return started.get(started.size() - 1);
    }

    @AfterEach
    void closeWindows() {
        for (Cindy cindy : started)
            for (ViewPort port : cindy.viewManager.getPorts())
                ((Frame) port.getFrame()).dispose();
    }

    @Test
    void startOpensTheEuclideanViewWithMenusAndToolsAndTheDefaultToolChosen() {
        Cindy cindy = start();

        ViewPort port = cindy.viewManager.getPorts()[0];
        assertTrue(port instanceof EuclideanPort);
        Frame frame = (Frame) port.getFrame();
        assertTrue(frame.isShowing());
        MenuBar bar = frame.getMenuBar();
        List<String> menus = new ArrayList<>();
        for (int i = 0; i < bar.getMenuCount(); i++)
            menus.add(bar.getMenu(i).getLabel());
        // containsAll allows further menus in any order; Help is held apart as the bar's help
        // menu.
        assertTrue(menus.containsAll(List.of("File", "Edit", "Modes", "Properties", "Geometry", "Windows")), menus.toString());
        assertEquals("Help", bar.getHelpMenu().getLabel());
        CheckboxMenuItem move = (CheckboxMenuItem) bar.getMenu(menus.indexOf("Modes")).getItem(0);
        assertEquals("Move", move.getLabel());
        assertTrue(move.getState(), "the default tool is checked in the Modes menu");

        // The last CollapsiblePanel among the frame's components is taken as the toolbar.
        CollapsiblePanel toolbar = null;
        for (Component c : frame.getComponents())
            if (c instanceof CollapsiblePanel)
                toolbar = (CollapsiblePanel) c;
        int tools = 0;
        for (Component c : toolbar.getComponents()) {
            if (!(c instanceof ModelButton))
                continue;
            ModelButton button = (ModelButton) c;
            tools++;
            assertTrue(button.tooltip.length() > 0, "each tool has its tooltip");
            // A button is shown selected exactly when its value is the kernel's current mode.
            assertEquals(button.objectValue == cindy.modeHolder.value, button.selected);
        }
        assertEquals(16, tools);
        assertTrue(((ModelButton) toolbar.getComponent(0)).selected, "the default tool is chosen in the toolbar");
    }

    @Test
    void aConstructionNamedWithoutItsEndingOpensAndAMissingOneIsReported() throws Exception {
        File dir = new File("target/start-test");
        dir.mkdirs();
        // The file is gzip-compressed and ends in .cdy, while the command line below leaves that
        // ending out.
        try (Writer out = new OutputStreamWriter(new GZIPOutputStream(
                new FileOutputStream(new File(dir, "two-points.cdy"))), StandardCharsets.UTF_8)) {
            out.write("//Cindy-1.4.1\nGeometry:=Euclidean;\n"
                    + "(\"A\"):=FreePoint([0.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n"
                    + "(\"B\"):=FreePoint([3.0+i*0.0,1.0+i*0.0,1.0+i*0.0]);\n");
        }
        // Written by the closer thread and read by the test thread.
        List<String> reported = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Polls every 50 ms for a showing dialog, records its label texts and disposes it, so a
        // report dialog cannot block start and its message can still be checked.
        Thread closer = new Thread(() -> {
            while (!Thread.interrupted()) {
                for (Window w : Window.getWindows())
                    if (w instanceof Dialog && w.isShowing()) {
                        collectLabels((Dialog) w, reported);
                        w.dispose();
                    }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        closer.start();
        Cindy opened = start(new File(dir, "two-points").getAbsolutePath());
        assertEquals(List.of(), reported);
        assertNotNull(opened.program.getElementByLabel("A"));
        assertNotNull(opened.program.getElementByLabel("B"));
        // lastLabel holds the file name with the ending added.
        assertEquals("two-points.cdy", opened.program.lastLabel);

        Cindy missing = start(new File(dir, "no-such-construction").getAbsolutePath());
        closer.interrupt();
        // The report for the missing file names it with .cdy appended; the kernel is still made
        // but holds no file name.
        assertTrue(String.join("|", reported).contains("no-such-construction.cdy"), reported.toString());
        assertNull(missing.program.lastLabel);
    }

    /**
     * Walks the container tree depth first and collects the text of every Label.
     */
    static void collectLabels(java.awt.Container c, List<String> texts) {
        for (Component k : c.getComponents()) {
            if (k instanceof Label)
                texts.add(((Label) k).getText());
            if (k instanceof java.awt.Container)
                collectLabels((java.awt.Container) k, texts);
        }
    }

    @Test
    void versionAndIdArePrintedAndTheDemoMarksTheVersion() throws Exception {
        String version = run("-version");
        // -version prints a line that begins with the same number -id prints alone and ends in
        // DEMO.
        assertTrue(version.startsWith("1.4.1 ") && version.endsWith("DEMO"), version);
        assertEquals("1.4.1", run("-id"));
    }

    /** The last line the program prints to its output when started in a JVM of its own. */
    static String run(String arg) throws Exception {
        // The child JVM uses this JVM's java binary and class path and gets the same lax directory
        // properties; its error output is discarded.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Dlax.root.install.dir=" + System.getProperty("lax.root.install.dir"),
                "-Dlax.user.dir=" + System.getProperty("lax.user.dir"),
                "-cp", System.getProperty("java.class.path"), "de.telnetec.Cindy", arg)
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // All output is read before waitFor, so a full pipe cannot stall the child; the exit code
        // must be 0 and the last line, trimmed, is returned.
        String[] lines = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim().split("\n");
        assertEquals(0, p.waitFor());
        return lines[lines.length - 1].trim();
    }
}
