/*
 * Checks FileHistory saving and loading. A construction with points, lines, a meet, a circle, an
 * arc, a text, custom looks, an exercise and two behaviors is saved, loaded into a fresh kernel
 * and compared element by element. Other tests cover view settings, a binary file read through the
 * same load call, and files that are no construction. A return value of 1 means success and 3
 * means unreadable; the dialogs shown are collected by DialogCloser.
 */
package app.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.Cindy;
import de.telnetec.DialogCloser;
import de.telnetec.TestConstruction;
import de.telnetec.algorithms.Arc;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Text;
import de.telnetec.animations.Bouncer;
import de.telnetec.animations.Wall;
import de.telnetec.geometry.Exercise;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.ports.ArrowType;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.SphericalPort;
import java.awt.Window;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileHistoryTest {
    @TempDir
    Path dir;
    /**
     * Collects the dialogs that appear, as "title|message", and is closed after every test.
     */
    DialogCloser dialogs = new DialogCloser();
    TestConstruction t = new TestConstruction(false);
    Cindy cindy = t.cindy;

    @AfterEach
    void closeWindows() {
        dialogs.close();
        // Disposes the windows that loads and views opened, so they do not carry over into later
        // tests.
        for (Window w : Window.getWindows())
            if (w instanceof ResizableWindow)
                w.dispose();
    }

    /**
     * Both calls must return 1. Loading into a new kernel makes every comparison one between two
     * independent kernels.
     */
    Cindy saveAndLoad() {
        File file = dir.resolve("construction.cdy").toFile();
        assertEquals(1, FileHistory.saveProgram(cindy, file));
        Cindy back = Cindy.createInstance();
        assertEquals(1, FileHistory.loadProgram(back, file));
        return back;
    }

    /**
     * Copies the homogeneous coordinates and applies reciprocalThird; the tests read re1 and re2
     * as the point's position.
     */
    static AffineMatrix place(PGElement e) {
        AffineMatrix p = new AffineMatrix();
        p.set(((PGFlat) e).coords);
        p.reciprocalThird();
        return p;
    }

    @Test
    void aSavedConstructionLoadsBackWithItsNamesCoordinatesAndLooks() {
        PGElement a = t.point(1, 2), b = t.point(5, 3), c = t.point(2, 6), d = t.point(6, 7);
        PGElement ab = t.build(new Join(), a, b);
        PGElement cd = t.build(new Join(), c, d);
        PGElement meet = t.build(new Meet(), ab, cd);
        t.build(new CircleMP(), a, c);
        PGElement arc = t.build(new Arc(), a, d, b);
        Text text = new Text();
        text.setProgram(cindy.program);
        PGElement[] label = text.createOutputs();
        // A quote and a line break exercise escaping in the saved label.
        text.parse("a \"quoted\"\nsecond line");
        cindy.addElement(label[0]);
        text.recompute();
        a.appearance.setColor(5);
        a.appearance.setPointSize(8);
        ab.appearance.setLineSize(3);
        meet.appearance.setLayer(20);
        arc.arrowType = new ArrowType(1, 2, 50, 7);
        // the save writes the exercise before the behaviors
        cindy.exercise = new Exercise(cindy);
        cindy.exercise.setName("task");
        Wall wall = new Wall();
        wall.setKernel(cindy);
        // Elasticity -0.7 and offset -0.02 are read back directly from the loaded wall.
        wall.setParams(ab, new Complex(0.1), new Complex(-0.7), new Complex(-0.02));
        cindy.simulation.addBehavior(wall, 4);
        Bouncer bouncer = new Bouncer();
        bouncer.setKernel(cindy);
        // 0.8 and 0.9 come back as normalLoss 0.2 and tangentLoss 0.1, that is 1 - 0.8 and 1 -
        // 0.9.
        bouncer.setParams(cd, c, d, new Complex(0.8), new Complex(0.9), Boolean.FALSE);
        cindy.simulation.addBehavior(bouncer, 4);

        Cindy back = saveAndLoad();

        // the save added the demo text to the construction, so it is in both
        assertEquals(cindy.program.elements.size(), back.program.elements.size());
        for (int i = 0; i < cindy.program.elements.size(); i++) {
            PGElement e = (PGElement) cindy.program.elements.elementAt(i);
            // Elements are matched by name, not by position.
            PGElement loaded = back.program.getElementByLabel(e.name);
            assertNotNull(loaded, e.name);
            assertEquals(e.getCoordString(), loaded.getCoordString(), e.name);
            assertEquals(e.appearance.toString(), loaded.appearance.toString(), e.name);
            assertEquals(e.appearance.getLayer(), loaded.appearance.getLayer(), e.name);
            if (e instanceof PGPoint) {
                assertEquals(place(e).re1, place(loaded).re1, 1e-12, e.name);
                assertEquals(place(e).re2, place(loaded).re2, 1e-12, e.name);
            }
        }
        assertEquals(arc.arrowType.toString(), back.program.getElementByLabel(arc.name).arrowType.toString());
        assertEquals("task", back.exercise.exerciseName);
        // Each behavior comes back as the attachment of the element it was added with.
        Wall loadedWall = assertInstanceOf(Wall.class, back.program.getElementByLabel(ab.name).attachment);
        assertEquals(-0.7, loadedWall.elasticity);
        assertEquals(-0.02, loadedWall.offset);
        Bouncer loadedBouncer = assertInstanceOf(Bouncer.class, back.program.getElementByLabel(cd.name).attachment);
        assertEquals(0.2, loadedBouncer.normalLoss, 1e-12);
        assertEquals(0.1, loadedBouncer.tangentLoss, 1e-12);
    }

    @Test
    void viewSettingsComeBackWithTheirViews() {
        t.point(0, 0);
        EuclideanPort plane = new EuclideanPort();
        cindy.viewManager.openPort(plane);
        SphericalPort sphere = new SphericalPort();
        cindy.viewManager.openPort(sphere);
        // The settings are changed after the views are opened, so the saved values differ from the
        // defaults.
        plane.origin.setLocation(120, 280);
        plane.scale = 40;
        plane.mesh.setValue(true);
        sphere.scaleSlider.setValue(640);

        // The ports come back in the order they were opened.
        ViewPort[] ports = saveAndLoad().viewManager.getPorts();

        EuclideanPort loadedPlane = assertInstanceOf(EuclideanPort.class, ports[0]);
        assertEquals(plane.origin, loadedPlane.origin);
        assertEquals(40.0, loadedPlane.scale);
        assertTrue(loadedPlane.mesh.value);
        SphericalPort loadedSphere = assertInstanceOf(SphericalPort.class, ports[1]);
        // The sphere is compared by its scale, not by the slider value.
        assertEquals(sphere.scale, loadedSphere.scale, 1e-12);
    }

    @Test
    void aSodaFileStaysLoaded() throws Exception {
        File soda = dir.resolve("swing.cns").toFile();
        // Writes a leading int, three float settings, two ints, a boolean and three motor floats,
        // then the point records.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(soda))) {
            out.writeInt(0x50da111f);
            out.writeFloat(50); // friction in %
            out.writeFloat(0.5f); // damping
            out.writeFloat(1); // gravity
            out.writeInt(0);
            out.writeInt(0);
            out.writeBoolean(false);
            out.writeFloat(1); // motor speed, amplitude, phase
            out.writeFloat(1);
            out.writeFloat(0);
            out.writeInt(600); // free points at (2.5, 1), (2.51, 1) ...: more than 8 KB in all
            // Each record is a boolean and four floats, 17 bytes, so 600 records take 10200 bytes.
            // Point i is written at x = 250 + i.
            for (int i = 0; i < 600; i++) {
                out.writeBoolean(false);
                out.writeFloat(250 + i);
                out.writeFloat(100);
                out.writeFloat(0);
                out.writeFloat(0);
            }
            out.writeInt(0); // no springs
        }

        assertEquals(1, FileHistory.loadProgram(cindy, soda));

        // the points and the floor's two carriers and line
        assertEquals(603, cindy.program.elements.size());
        // The first point, written at 250, must load at 2.5.
        assertEquals(2.5, place((PGElement) cindy.program.elements.elementAt(0)).re1, 1e-6);
    }

    @Test
    void aFileThatIsNoConstructionGivesTheParseError() throws Exception {
        File notes = dir.resolve("notes.cdy").toFile();
        try (FileWriter out = new FileWriter(notes)) {
            out.write("shopping list\nbread\n");
        }

        File odd = dir.resolve("odd.cdy").toFile();
        try (FileWriter out = new FileWriter(odd)) {
            out.write("//Cindy-1.4\nbehavior {NoSuchBehavior();\n}\n");
        }

        // Plain text returns 3 and shows the one "Cannot open" dialog.
        assertEquals(3, FileHistory.loadProgram(cindy, notes));
        // a part of no known class is skipped: the file is still a construction
        assertEquals(1, FileHistory.loadProgram(cindy, odd));

        // The odd file adds no dialog, so only the one from the notes file is seen.
        assertEquals(List.of("Cannot open|notes.cdy is no construction file that can be read."), dialogs.seen);
    }
}
