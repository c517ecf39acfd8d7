package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.BaseAlgorithm;
import app.animation.DefaultSettings;
import app.animation.MarkerInterface;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;

public class Segment extends BaseAlgorithm implements MultiAddable, 
MarkerInterface, Definable {

  public AffineMatrix startCoords, endCoords, segmentCoords;
  public PGPoint startPoint, endPoint;

  /**
   * The handles are reassigned on every recompute, so they always reference the current endpoint
   * coords. The flags are the union of both endpoints' flags.
   */
  public void recompute() {
    segmentCoords.setProduct(startCoords, endCoords);
    segmentCoords.invert(startCoords.state | endCoords.state);
    ((PGSegment)outputs[0]).startHandle=((PGFlat)(PGPoint)inputs[0]).coords;
    ((PGSegment)outputs[0]).endHandle=((PGFlat)(PGPoint)inputs[1]).coords;
  }

  public int getAddMode() { return 0; }

  public void setInputs(PGElement[] o) {
    super.setInputs(o);
    try {
      // Stores references to the endpoint coords rather than copies, so recompute always sees
      // current positions.
      startCoords = ((PGFlat)(PGPoint)inputs[0]).coords;
      endCoords = ((PGFlat)(PGPoint)inputs[1]).coords;
      startPoint = (PGPoint)inputs[0];
      endPoint = (PGPoint)inputs[1];
    } catch(Exception e) { e.printStackTrace(); }
  }

  public PGElement[] createOutputs() {
    outputs = new PGElement[1];
    outputs[0] = new PGSegment();
    segmentCoords = ((PGFlat)(PGSegment)outputs[0]).coords;
    outputs[0].construction = this;
    return outputs;
  }

  /**
   * Codes: 0 means too many points, 1 one more point is needed, 2 otherwise.
   */
  public int nextStep(DefaultSettings in) {
    if(in.pointCount>2) return 0;
    if(in.pointCount==1) return 1;
    else return 2;
  }

  public void applyDefinition(DefaultSettings in) {
    setInputs(new PGElement[] { in.getPoint(0), in.getPoint(1) } );
  }

  public boolean isComplete(DefaultSettings in) {
    return (in.pointCount==2);
  }

}
