package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.BaseAlgorithm;
import app.animation.ConicForm;
import app.animation.DefaultSettings;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

public class PolarLine extends BaseAlgorithm implements Definable {

  public AffineMatrix polarCoords, lineCoords;
  public ConicForm conic;
  public ConicForm polarResult=new ConicForm();

  /**
   * Copies the conic into polarResult before the polar is taken, so the shared conic form is not
   * touched. The output carries the union of both inputs' flags.
   */
  public void compute() {
    polarResult.setFrom(conic);
    polarCoords.polarOf(polarResult, lineCoords)
      .setFlags(conic.flags | lineCoords.flags);
  }

  //  ---------- interface compliance --------------------------------

  public void setInputs(PGElement[] o){ 
    super.setInputs(o);
    try {
      // Expects a line at index 0 and a conic at index 1. Cast failures are only printed.
      lineCoords = ((PGFlat)(PGLine)inputs[0]).coords;
      conic = ((PGConic)inputs[1]).conicForm;
    } catch(Exception e) { e.printStackTrace(); }
  }  

  public PGElement[] createElements() {
    outputs = new PGElement[1];
    outputs[0] = new PGPoint();
    outputs[0].algorithm = this;
    polarCoords = ((PGFlat)(PGPoint)outputs[0]).coords;
    return outputs;
  }

  // ---------------------- set up from Default ---------------------

  public int classify(DefaultSettings in) {
    if(in.conics>1) return 0;
    if(in.lines>1) return 1;
    if(in.conics==1 && in.lines==0) return 2;
    if(in.conics==0 && in.lines==1) return 3;
    else return 4;
  }

  public void setupFrom(DefaultSettings in) {
    setInputs(new PGElement[] { in.getConic(0), in.getLine(0) } );
  }

  /**
   * Exactly one conic and one line are required.
   */
  public boolean matches(DefaultSettings in) {
    return (in.conics==1 && in.lines==1);
  }
}
