/*
 * Pins the strings FormatSettings writes for lines, points, circles, angles, distances and areas
 * under each value of its static format options. Most checks set an option and format one element;
 * one shows that choosing a menu item rewrites a Text already shown. The options are static, so
 * they are reset after every test.
 */
package app.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.telnetec.TestConstruction;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.Dist;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FormatSettingsTest {
    TestConstruction t = new TestConstruction();
    // Points as the program stores them: the y axis points down, so (1, -2) shows as (1, 2).
    PGElement a = t.point(1, -2), b = t.point(3, -6), c = t.point(4, -2), v = t.point(1, -7);

    /**
     * Runs even after a failing test, so no option set in one test changes the strings another
     * test expects.
     */
    @AfterEach
    void shippedFormats() {
        FormatSettings.angleFormatOption.setValue(0);
        FormatSettings.distanceFormatOption.setValue(0);
        FormatSettings.lineFormatOption.setValue(1);
        FormatSettings.pointFormatOption.setValue(1);
        FormatSettings.circleFormatOption.setValue(1);
    }

    @Test
    void theFormatMenuRewritesTheTexts() {
        PGElement d = t.build(new Dist(), a, c);
        PGElement line = t.build(new Join(), a, b);
        Text text = new Text();
        text.setProgram(t.cindy.program);
        PGElement shown = text.createOutputs()[0];
        // Each @# followed by an element name is replaced by that element's formatted value; AC =
        // 3 is the distance from (1, 2) to (4, 2).
        text.parse("AC = @#" + d.name + ", " + line.name + ": @#" + line.name);
        t.cindy.addElement(shown);
        assertEquals("AC = 3, a: y = 2x  + 0", shown.getCoordString());

        // The text parsed above picks up both new options without being parsed again.
        new ObservableCheckItem(FormatSettings.distanceFormatOption, 1).itemStateChanged(null);
        new ObservableCheckItem(FormatSettings.lineFormatOption, 2).itemStateChanged(null);
        assertEquals("AC = 3cm, a: x = 0.5y  + 0", shown.getCoordString());
    }

    String line(PGElement p, PGElement q, int option) {
        FormatSettings.lineFormatOption.setValue(option);
        return t.build(new Join(), p, q).getCoordString();
    }

    @Test
    void linesAsEquationSlopeOrSolvedForX() {
        // Shown as (1, 2) and (3, 6), a and b give slope 4 / 2 = 2 through the origin, so y = 2x
        // and x = 0.5y.
        assertEquals("0.89x  - 0.45y = 0", line(a, b, 0));
        assertEquals("y = 2x  + 0", line(a, b, 1));
        assertEquals("x = 0.5y  + 0", line(a, b, 2));
        assertEquals("1x  + 0y = 1", line(a, v, 0));
        // a and v share x = 1, which has no slope form; a and c share y = 2, which cannot be
        // solved for x.
        assertEquals("vertical", line(a, v, 1));
        assertEquals("horizontal", line(a, c, 2));
        StringBuffer atInfinity = new StringBuffer();
        FormatSettings.appendLine(atInfinity, new AffineMatrix(0, 0, 1));
        assertEquals("at infinity", atInfinity.toString());
    }

    @Test
    void pointsAndCircles() {
        assertEquals("(1, 2)", a.getCoordString());
        StringBuffer far = new StringBuffer();
        FormatSettings.appendPoint(far, new AffineMatrix(60, -80, 1));
        assertEquals("(15:20:0.25)", far.toString());
        FormatSettings.pointFormatOption.setValue(0);
        assertEquals("(-0.5:-1:-0.5)", a.getCoordString());

        PGElement circle = t.build(new CircleMP(), a, c);
        // Centre (1, 2) and radius 3; expanded, 1 + 4 - 9 gives the constant -4.
        assertEquals("(x  - 1)² + (y  - 2)² = 3²", circle.getCoordString());
        FormatSettings.circleFormatOption.setValue(0);
        assertEquals("x² + y² - 2x  - 4y  - 4 = 0", circle.getCoordString());
    }

    String angle(int option) {
        FormatSettings.angleFormatOption.setValue(option);
        StringBuffer sb = new StringBuffer();
        FormatSettings.appendAngle(sb, new Complex(Math.PI / 2, 0));
        return sb.toString();
    }

    String distanceAndArea(int option, Complex value) {
        FormatSettings.distanceFormatOption.setValue(option);
        StringBuffer sb = new StringBuffer();
        FormatSettings.appendDistance(sb, value);
        sb.append(" ");
        FormatSettings.appendArea(sb, value);
        return sb.toString();
    }

    @Test
    void anglesDistancesAndAreas() {
        assertEquals("90°", angle(0));
        // A right angle in degrees, in radians rounded to three places, and as a multiple of pi.
        assertEquals("1.571", angle(1));
        assertEquals("0.5π", angle(2));
        Complex value = new Complex(2.5, 0);
        assertEquals("2.5 2.5", distanceAndArea(0, value));
        assertEquals("2.5cm 2.5cm²", distanceAndArea(1, value));
        assertEquals("2.5mm 2.5mm²", distanceAndArea(2, value));
        assertEquals("2.5inch 2.5inch²", distanceAndArea(3, value));
        // A value with an imaginary part keeps it; splitting at " 2" drops the area written after
        // it.
        assertEquals("2.5 + i*0.5", distanceAndArea(0, new Complex(2.5, 0.5)).split(" 2")[0]);
    }
}
