/*
 * Writes into the output point the sum of the dehomogenised coords of every vertex of one input
 * polygon. The vertex list is shared with the polygon, and centerCoords is the output point's own
 * coords. So setInputs and createOutputs must run before recompute.
 */
package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.AngleMarkElement;
import app.animation.BaseAlgorithm;
import app.animation.DefaultSettings;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;

import java.util.Vector;

public class PolygonCenter extends BaseAlgorithm implements Definable {

  public AffineMatrix centerCoords, sumCoords;
  public Vector points;

  public PolygonCenter() {
    sumCoords = new AffineMatrix();
  }

  public void recompute() {
    // Reset each time so repeated recomputes don't build up. With no vertices the result stays
    // zero.
    centerCoords.setReal(0,0,0);
    for(int i=0; i<points.size(); i++) {
      sumCoords.set(((PGFlat)(PGPoint)points.elementAt(i)).coords)
	.reciprocalThird();
      centerCoords.add(sumCoords);
    }
  }

  /**
   * Holds the polygon's own point list, so later changes to the polygon are seen on the next
   * recompute.
   */
  public void setInputs(PGElement[] o) {
    super.setInputs(o);
    AngleMarkElement m = (AngleMarkElement)inputs[0];
    points = m.vertices;
  }

  public void applyDefinition(DefaultSettings in) {
    setInputs(new PGElement[] {in.getPolygon(0)});
  }

  public int nextStep(DefaultSettings in) { 
    // Always 0, whatever the settings hold.
    return 0;
  }

  public PGElement[] createOutputs() {
    outputs = new PGElement[1];
    outputs[0] = new PGPoint();
    centerCoords = ((PGFlat)(PGPoint)outputs[0]).coords;
    outputs[0].construction = this;
    return outputs;
  }

  public boolean isComplete(DefaultSettings in) {
    return in.polygonCount==1;
  }
}
