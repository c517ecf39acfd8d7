package de.telnetec.geometry;

import static de.telnetec.ports.ViewFixture.choose;
import static de.telnetec.ports.ViewFixture.item;
import static de.telnetec.ports.ViewFixture.menu;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.animation.AffineMatrix;
import app.animation.Localizer;
import app.animation.NumberElement;
import de.telnetec.algorithms.Dist;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.LineByFixedAngle;
import de.telnetec.ports.ViewFixture;

import java.awt.Menu;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The Geometry menu sets the measure that elements built afterwards use: the same two points are
 * 0.5 apart in the Euclidean plane, artanh(0.5) in the Klein model of the hyperbolic plane and
 * atan(0.5) on the sphere (the angle between the directions (0,0,1) and (0.5,0,1)).
 */
class GeometryMenuTest {
    ViewFixture f = new ViewFixture();

    @AfterEach
    void close() {
        f.close();
    }

    double measure(String geometry) {
        Menu menu = menu(f.cindy.modeMenu.buildMenuBar(f.port), Localizer.translate("geometry"));
        choose(item(menu, Localizer.translate("geometry" + geometry)));
        PGElement p = f.point(0, 0), q = f.point(0.5, 0);
        return ((NumberElement) f.build(new Dist(), p, q)).value.re;
    }

    @Test
    void distancesOfPointsBuiltAfterAChoiceAreMeasuredInThatGeometry() {
        assertEquals(Math.log(3) / 2, measure("hyperbolic"), 1e-9);
        assertSame(Geometry.HYPERBOLIC, f.cindy.getGeometry());
        assertEquals(Math.atan(0.5), measure("elliptic"), 1e-9);
        assertEquals(0.5, measure("euclidean"), 1e-9);
    }

    /** At the centre of the Klein model angles are Euclidean: lines at 30 degrees to the x-axis. */
    @Test
    void fixedAngleLinesOfTheHyperbolicPlaneMeetTheLineAtThatAngle() {
        Menu menu = menu(f.cindy.modeMenu.buildMenuBar(f.port), Localizer.translate("geometry"));
        choose(item(menu, Localizer.translate("geometryhyperbolic")));
        PGElement o = f.point(0, 0);
        LineByFixedAngle fixed = new LineByFixedAngle();
        fixed.setPoint(fixed.getPoint());
        f.build(fixed, f.build(new Join(), o, f.point(0.5, 0)), o);
        for (PGElement line : fixed.getOutputs()) {
            AffineMatrix l = ((PGFlat) line).coords;
            assertEquals(Math.tan(Math.toRadians(30)), Math.abs(l.re1 / l.re2), 1e-9);
        }
    }
}
