/*
 * Fills RopeCurve's sample arrays with a zigzag and forces depth 1, so update draws a spring along
 * the line between the line's two construction inputs. When the element carries a Spring
 * attachment, the number of zigzag points follows the distance between the inputs, or the rest
 * length. Arrays are reallocated only when that number changes.
 */
package app.animation;

import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;

/**
 * SpringSampler generates a set of parametric positions to draw a spring
 */
public class SpringSampler extends RopeCurve {

	public int pc2, prevpc2;

	@Override
	public void prepareSamples() {
		// compute the t value set
		depth = 1;
		double springWidth = 2.5;
		if (((PGElement)((ViewPortElement)owner).element).attachment instanceof Spring) {
			PGLine linie = (PGLine)((ViewPortElement)owner).element;
			Spring spr = (Spring)(((PGElement)((ViewPortElement)owner).element).attachment);
			
			PGElement src[] = linie.construction.getInputs();
			PGFlat flat0 = (PGFlat) src[0];
			PGFlat flat1 = (PGFlat) src[1];
			AffineMatrix m0 = flat0.coords;
			AffineMatrix m1 = flat1.coords;
			double ax = m0.re1 / m0.re3;
			double ay = m0.re2 / m0.re3;
			double bx = m1.re1 / m1.re3;
			double by = m1.re2 / m1.re3;
			double lengthOfAB = Math.sqrt((ax - bx) * (ax - bx) + (ay - by) * (ay - by));
			if (spr.type == 1 || spr.type == 2) {
				if (linie.cindy.simulation.isRunning() || spr.type == 2)
					lengthOfAB = spr.restLength;
				// Example: distance 5 gives 20, scaled by 1.3 to 26, so pointCount becomes 30.
				pc2 = (int)(lengthOfAB / 0.25);
			} else 
				pc2 = 20;
			springWidth = linie.getAppearance().pointSize;
			pc2 = (int)(pc2 * 1.3);
		}
		
		if (prevpc2 != pc2) {
			prevpc2 = pc2;
			pointCount = prevpc2 + 4;

			paramT = new double[pointCount];
			offsets = new double[pointCount];
			xs = new double[pointCount];
			ys = new double[pointCount];
			xPixels = new int[pointCount];
			yPixels = new int[pointCount];
		}
        
		// Layout: two points with no offset at the start, prevpc2 peaks alternating +springWidth
		// and -springWidth at even steps, then two points with no offset at the end. With 26
		// peaks, step is 0.5/27 and the last peak sits at 26/27.
		double step = 0.5 / (prevpc2 + 1.0);
		paramT[0] = 0.0;
		offsets[0] = 0.0;
		paramT[1] = step;
		offsets[1] = 0;

		for (int i = 0; i < prevpc2; i++) {
			paramT[i + 2] = step * (2 * (i + 1));
			offsets[i + 2] = i % 2 == 0 ? springWidth : -springWidth;
		}
		paramT[pointCount - 2] = 1.0 - step;
		offsets[pointCount - 2] = 0.0;
		paramT[pointCount - 1] = 1.0;
		offsets[pointCount - 1] = 0.0;

	}
}
