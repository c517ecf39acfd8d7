/*
 * Writes a construction file mixing an unknown algorithm, behaviour, operation and label with
 * valid lines, loads it through FileHistory.loadProgram, and checks that the valid lines after
 * each bad one still take effect. CircleIntersectionPoint and SunBehavior are named unqualified in
 * the file and come out as classes of this package.
 */
package app.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import de.telnetec.Cindy;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SketchParserTest {
    @TempDir
    Path dir;

    @Test
    void readingGoesOnPastWhatItCannotPlaceAndFindsClassesInAppAnimation() throws Exception {
        File file = dir.resolve("hand.cdy").toFile();
        try (FileWriter out = new FileWriter(file)) {
            out.write("//Cindy-1.4\n"
                    + "(\"A\"):=FreePoint([0.0,0.0,1.0]);\n"
                    + "(\"X\"):=NoSuchAlgorithm(\"A\");\n"
                    + "behavior {NoSuchBehavior();\n"
                    + "          setParams(\"A\",0.5);\n"
                    + "         }\n"
                    + "\"A\".noSuchOperation(1);\n"
                    + "\"Nobody\".setAppearance(1,5,1,0,0,9,true,false);\n"
                    + "(\"B\"):=FreePoint([4.0,0.0,1.0]);\n"
                    + "(\"C\"):=FreePoint([2.0,3.0,1.0]);\n"
                    + "(\"C0\"):=Arc(\"A\",\"C\",\"B\");\n"
                    + "(\"D\"):=CircleIntersectionPoint(\"C0\",1.4142135+i*0.0,1.4142135+i*0.0);\n"
                    + "behavior {SunBehavior();\n"
                    + "          setParams(\"B\",0.5);\n"
                    + "         }\n");
        }
        Cindy cindy = Cindy.createInstance();

        assertEquals(1, FileHistory.loadProgram(cindy, file));

        assertNotNull(cindy.program.getElementByLabel("B"));
        // D depends on the arc C0, so finding it shows reading went on past all the unknown lines
        // above.
        assertInstanceOf(CircleIntersectionPoint.class, cindy.program.getElementByLabel("D").construction);
        SunBehavior sun = assertInstanceOf(SunBehavior.class, cindy.program.getElementByLabel("B").attachment);
        // setParams in the behavior block set the strength of B's attachment.
        assertEquals(0.5, sun.strength);
    }
}
