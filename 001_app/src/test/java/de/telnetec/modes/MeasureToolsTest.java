/*
 * Exercises the measuring tools on three clicked points. DefineMeasure is used as a drag from A to
 * B, then a polygon is built with DefineSequence(Poly) and measured by DefineArea. Each
 * measurement adds a number element followed by its text read-out, so the number is read at size()
 * - 2 and the text is the last element.
 */
package de.telnetec.modes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.animation.AngleMarkElement;
import app.animation.NumberElement;
import de.telnetec.algorithms.Poly;
import de.telnetec.geometry.PGElement;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Distance, polygon and area: the measure tools leave a value and its text read-out. */
class MeasureToolsTest {
    ViewUser u = new ViewUser();

    /** A(200,100), B(300,100), C(200,200): AB is 100 pixels, the triangle 5000 square pixels. */
    @BeforeEach
    void points() {
        u.choose("de.telnetec.modes.SingleAdd()");
        u.click(200, 100);
        u.click(300, 100);
        u.click(200, 200);
    }

    @AfterEach
    void close() {
        u.close();
    }

    @Test
    void distanceIsDraggedFromPointToPoint() {
        u.choose("de.telnetec.modes.DefineMeasure()");
        u.drag(200, 100, 300, 100);

        PGElement text = u.last();
        NumberElement dist = (NumberElement) u.cindy.program.elements.elementAt(
                u.cindy.program.elements.size() - 2);
        assertEquals(100 / u.port.scale, dist.value.re, 1e-9);
        assertEquals("|AB|= 4", text.getCoordString());
    }

    @Test
    void aPolygonClosedOnItsFirstPointHasItsArea() {
        u.choose("de.telnetec.modes.DefineSequence(de.telnetec.algorithms.Poly)");
        u.click(200, 100);
        u.click(300, 100);
        u.click(200, 200);
        // Clicking A again closes the polygon instead of adding a fourth vertex, hence three
        // vertices.
        u.click(200, 100);
        PGElement polygon = u.last();
        assertSame(Poly.class, polygon.construction.getClass());
        assertEquals(3, ((AngleMarkElement) polygon).vertices.size());

        u.choose("de.telnetec.modes.DefineArea()");
        // (230,130) lies inside the triangle: x + y = 360 stays below the hypotenuse x + y = 400.
        u.click(230, 130);
        NumberElement area = (NumberElement) u.cindy.program.elements.elementAt(
                u.cindy.program.elements.size() - 2);
        // Half of 100 by 100 pixels, divided by the scale squared for world units; the absolute
        // value keeps the sign of the orientation out of the check.
        assertEquals(5000 / (u.port.scale * u.port.scale), Math.abs(area.value.re), 1e-9);
        assertEquals("|" + polygon.name + "|= " + area.getCoordString(), u.last().getCoordString());
    }
}
