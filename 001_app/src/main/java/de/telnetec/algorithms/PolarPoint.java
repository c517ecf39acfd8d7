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

public class PolarPoint extends BaseAlgorithm implements Definable {

  public AffineMatrix polarCoords, pointCoords;
  public ConicForm conic;

  /**
   * The output line keeps the union of the conic's and the point's flags, so a flag on either
   * input propagates.
   */
  public void compute() {
    polarCoords.polarOf(conic, pointCoords).setFlags(conic.flags | pointCoords.flags);
  }

  //  ---------- interface compliance --------------------------------

  public void setInputs(PGElement[] o){ 
    super.setInputs(o);
    try {
      // Expects a point at index 0 and a conic at index 1. Cast failures are only printed.
      pointCoords = ((PGFlat)(PGPoint)inputs[0]).coords;
      conic = ((PGConic)inputs[1]).conicForm;
    } catch(Exception e) { e.printStackTrace(); }
  }  

  public PGElement[] createElements() {
    outputs = new PGElement[1];
    outputs[0] = new PGLine();
    outputs[0].algorithm = this;
    polarCoords = ((PGFlat)(PGLine)outputs[0]).coords;
    return outputs;
  }

  // ---------------------- set up from Default ---------------------

  public int classify(DefaultSettings in) {
    if(in.conics>1) return 0;
    if(in.points>1) return 1;
    if(in.conics==1 && in.points==0) return 2;
    if(in.conics==0 && in.points==1) return 3;
    else return 4;
  }

  public void setupFrom(DefaultSettings in) {
    setInputs(new PGElement[] { in.getPoint(0), in.getLine(0) } );
  }

  public boolean matches(DefaultSettings in) {
    return (in.conics==1 && in.points==1);
  }
}
