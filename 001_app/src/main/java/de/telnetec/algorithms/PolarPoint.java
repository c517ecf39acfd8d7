/*
 * Computes the line matching a point under a conic by applying the conic matrix to the point's
 * coords. The result goes into the output line, carrying the union of both inputs' flags. Inputs
 * are held by reference and polarCoords is bound in createOutputs, so setInputs and createOutputs
 * must come before recompute.
 */
package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.BaseAlgorithm;
import app.animation.ComplexMatrix3;
import app.animation.DefaultSettings;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

public class PolarPoint extends BaseAlgorithm implements Definable {

  public AffineMatrix polarCoords, pointCoords;
  public ComplexMatrix3 conic;

  public void recompute() {
    polarCoords.applyMatrix(conic, pointCoords).invert(conic.invalidFlag | pointCoords.state);
  }

  //  ---------- interface compliance --------------------------------

  public void setInputs(PGElement[] o){ 
    super.setInputs(o);
    try {
      pointCoords = ((PGFlat)(PGPoint)inputs[0]).coords;
      conic = ((PGConic)inputs[1]).matrix;
    } catch(Exception e) { e.printStackTrace(); }
  }  

  public PGElement[] createOutputs() {
    outputs = new PGElement[1];
    outputs[0] = new PGLine();
    outputs[0].construction = this;
    polarCoords = ((PGFlat)(PGLine)outputs[0]).coords;
    return outputs;
  }

  // ---------------------- set up from Default ---------------------

  public int nextStep(DefaultSettings in) {
    // The conic count is tested first, so two conics with no point give 0.
    if(in.conicCount>1) return 0;
    if(in.pointCount>1) return 1;
    if(in.conicCount==1 && in.pointCount==0) return 2;
    if(in.conicCount==0 && in.pointCount==1) return 3;
    else return 4;
  }

  public void applyDefinition(DefaultSettings in) {
    // Point first, conic second, as setInputs expects.
    setInputs(new PGElement[] { in.getPoint(0), in.getConic(0) } );
  }

  public boolean isComplete(DefaultSettings in) {
    return (in.conicCount==1 && in.pointCount==1);
  }
}
