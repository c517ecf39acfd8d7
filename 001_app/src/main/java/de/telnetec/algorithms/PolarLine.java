/*
 * Computes the point matching a line under a conic by applying the conic's adjoint to the line's
 * coords. The result is written straight into the output point. setInputs holds the line and conic
 * by reference, and createOutputs binds polarCoords to the output point's coords, so both must run
 * before recompute. nextStep and isComplete drive setup from the current selection counts.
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

public class PolarLine extends BaseAlgorithm implements Definable {

  public AffineMatrix polarCoords, lineCoords;
  public ComplexMatrix3 conic;
  public ComplexMatrix3 polarResult=new ComplexMatrix3();

  /**
   * Takes the adjugate of the conic into polarResult before the polar is taken, so the
   * shared conic form is not touched. The output carries the union of both inputs' flags.
   */
  public void recompute() {
    polarResult.setAdjoint(conic);
    polarCoords.applyMatrix(polarResult, lineCoords)
      .invert(conic.invalidFlag | lineCoords.state);
  }

  //  ---------- interface compliance --------------------------------

  public void setInputs(PGElement[] o){ 
    super.setInputs(o);
    try {
      lineCoords = ((PGFlat)(PGLine)inputs[0]).coords;
      conic = ((PGConic)inputs[1]).matrix;
    } catch(Exception e) { e.printStackTrace(); }
  }  

  public PGElement[] createOutputs() {
    outputs = new PGElement[1];
    outputs[0] = new PGPoint();
    outputs[0].construction = this;
    polarCoords = ((PGFlat)(PGPoint)outputs[0]).coords;
    return outputs;
  }

  // ---------------------- set up from Default ---------------------

  public int nextStep(DefaultSettings in) {
    // The checks run in order, so two conics with two lines give 0 before the line count is looked
    // at.
    if(in.conicCount>1) return 0;
    if(in.lineCount>1) return 1;
    if(in.conicCount==1 && in.lineCount==0) return 2;
    if(in.conicCount==0 && in.lineCount==1) return 3;
    else return 4;
  }

  public void applyDefinition(DefaultSettings in) {
    // The order must match setInputs: the line at index 0, the conic at index 1.
    setInputs(new PGElement[] { in.getLine(0), in.getConic(0) } );
  }

  public boolean isComplete(DefaultSettings in) {
    return (in.conicCount==1 && in.lineCount==1);
  }
}
