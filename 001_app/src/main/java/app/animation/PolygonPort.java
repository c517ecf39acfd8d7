/*
 * Screen-side polygon for a PGIFS element shown in a spherical view: attach builds one polygon
 * vertex per element point, and update reprojects them into the same slots.
 */
package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;
import de.telnetec.ports.SphericalPort;

public class PolygonPort extends PolygonBase {

    /**
     * Adds one screen point per vertex. update later overwrites them in place.
     */
    public ViewPortElement attach(final PGElement pgelement, final ViewPort sphericalPort) {
        super.attach(pgelement, sphericalPort);
        ifs = (PGIFS) pgelement;
        vertexCount = ifs.count;
        for (int i = 0; i < vertexCount; i++) {
            ((SphericalPort) view).hitTestDocked(ifs.points[i], 1, screenPoint);
            polygon.addPoint(screenPoint.x, screenPoint.y);
        }

        return this;
    }

    /**
     * Visible only if the element is visible and either selectable or the view has a redraw
     * pending. Vertices are written by index up to the vertexCount taken at attach, so the polygon
     * holds only as many points as the element had then.
     */
    public void update() {
        prepareUpdate();
        visible = ((PGElement) element).visible
                  && (((PGElement) element).selectable || ((ViewPort) view).redrawPending);
        for (int i = 0; i < vertexCount; i++) {
            ((SphericalPort) view).hitTestDocked(ifs.points[i], 1, screenPoint);
            polygon.xpoints[i] = screenPoint.x;
            polygon.ypoints[i] = screenPoint.y;
        }
    }

}
