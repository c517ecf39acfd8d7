/*
 * Maps a flat element's coordinates to a centre that is hit-tested with 1 into primary and -1 into
 * secondary, sizes the point to the view, then runs the inherited update.
 */
package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.ports.SphericalPort;

import java.awt.Graphics;

/**
 * Draws its marks in paint (true) and in paintContent (false); PostScript back output draws the
 * point with false.
 */
public class ArcElement extends PointDisplay {
    private AffineMatrix center = new AffineMatrix(0,0,0);

    public ViewPortElement attach(PGElement ave,SphericalPort port) {
        super.attach(ave,port);
        return this;
    }
 
    public void update() {
	PGFlat sp=(PGFlat)element;
	if (!pooled) center.set(sp.coords);
	pooled=fading;
	center.sqrt();
        view.hitTestLayer(center,1,primary);
	view.hitTestLayer(center,-1,secondary);
	radius=getAppearance().pointSize;
	// Shrinks the size only while the view radius is below 150: pointSize 6 at radius 100 gives
	// min(6, 4) = 4.
	radius=Math.min(radius,radius*((SphericalPort)view).radius/150);
        updateWidth();
	super.update();
    }

    public void paint(Graphics g) {
	drawMarks(g,true);
    }
    public void paintContent(Graphics g) {
	drawMarks(g,false);
    }

    public void writePostScriptBack() {
	drawPoint(false);
    }

}
