package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.BaseAlgorithm;
import app.animation.DependentAlgorithm;
import app.animation.Draggable;
import app.animation.Element;
import app.animation.MarkerInterface;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * Keeps a point on a line or segment. For segments the position is held as a ratio along the
 * segment, so the point follows when the endpoints move.
 */
public class PointOnLine extends BaseAlgorithm implements Draggable {

  public PGPoint point;
  public PGFlat line;

  /**
   * setInputs overwrites this from the input's class. Only segments are clamped.
   */
  public int type=1; // 0=line, 1=segment
  public boolean clamped=false;

  public boolean suppressUpdate=false;
  
  public PointOnLine() {
    clamped=false;
    ratio=new Complex();
    lineStart=new Complex();
    lineEnd=new Complex();
  }

  public Complex lineStart, lineEnd;
  public boolean dragging;
  public AffineMatrix pointCoords=new AffineMatrix();
  public AffineMatrix displayCoords=new AffineMatrix();
  public AffineMatrix lineStartCoords=new AffineMatrix();
  public AffineMatrix lineEndCoords=new AffineMatrix();
  public AffineMatrix pointCoordsTmp=new AffineMatrix();


  /**
   * Copies the point's current coords into dependents, the stored parameter.
   */
  public void syncPointCoords() { dependents.set(((PGFlat)point).coords); }

  /**
   * The ratio is the point's offset from the start, divided by the end's offset from the start. It
   * is 0 at the start and 1 at the end, so 0.5 means the midpoint.
   */
  public void computeRatio() {
    lineStartCoords.set(((PGFlat)(line.algorithm.getInputs()[0])).coords);
    lineEndCoords.set(((PGFlat)(line.algorithm.getInputs()[1])).coords).normalize();
    // Degenerate endpoints give a fixed ratio: 1 if the start is zero and the ratio was nonzero, 0
    // if the end is zero.
    if(lineStartCoords.isZero() && !ratio.isZero()) {
      ratio.setReal(1); return;
    }
    if(lineEndCoords.isZero()) {
      ratio.setReal(0);
      return;
    }
    pointCoordsTmp.set(((PGFlat)point).coords).normalize();
    lineStart.setRatio(lineStartCoords, lineEndCoords, line.coords);
    ratio.setRatio(lineStartCoords, pointCoordsTmp, line.coords);

    ratio.divide(lineStart);
  }

  public void compute() {
    // suppressUpdate is one-shot. dragTo and release set it, and the end of compute clears it. So
    // a projection of the dragged position runs once, and afterwards segments follow the ratio.
    if(type==0 || suppressUpdate) {
      transform.transformInto(line.coords, dependents, projectedCoords);
      ((PGFlat)point).coords.combine(projectedCoords, line.coords).setFlags(line.coords.flags);
      if(line.algorithm instanceof MarkerInterface)
	computeRatio();
    } else {
      if(type==1) {
	lineStartCoords.set(((PGFlat)
	  (line.algorithm.getInputs()[0])).coords).normalize();
	lineEndCoords.set(((PGFlat)
	  (line.algorithm.getInputs()[1])).coords).normalize();
	((PGFlat)point).coords.lerp(lineStartCoords, lineEndCoords, ratio);
	lineEndCoords.set(((PGFlat)
	  (line.algorithm.getInputs()[1])).coords).normalize();
      }
    }
    suppressUpdate=false;
  }

  public AffineMatrix dragCoords=new AffineMatrix();
  public void dragTo(Complex angle) {
    suppressUpdate=true;
    dependents.lerp(pointCoords, displayCoords, angle);
    dependents.validate();
  }

  public void release() {
    suppressUpdate=true;
    dependents.set(displayCoords);
  }

  public void setPoint(PGElement p, AffineMatrix coords) {
    dragCoords.set(coords);
    dragging=false;
  }

  public final AffineMatrix projectedCoords = new AffineMatrix();

  public void updateDisplay() {

    pointCoords.set(((PGFlat)point).coords);
    pointCoords.validate();
    // dragging is set by startDrag and cleared by setPoint.
    if(dragging) {
      displayCoords.set(pointCoords);
      displayCoords.scale(0.02);
    } else {
      displayCoords.set(dragCoords);

      displayCoords.validate();
      if(line.algorithm instanceof MarkerInterface) {
	transform.transformInto(line.coords, displayCoords, projectedCoords);
	((PGFlat)point).coords.combine(projectedCoords, line.coords)
	  .setFlags(line.coords.flags);
	computeRatio();
	// Clamped points snap to the nearer endpoint once the ratio leaves 0..1.
	if(clamped && ratio.real > 1) displayCoords.set(((PGFlat)
	  (line.algorithm.getInputs()[1])).coords);
	
	if(clamped && ratio.real<0) displayCoords.set(((PGFlat)
	(line.algorithm.getInputs()[0])).coords);
      }
    }
  }

  public void startDrag() {
    dragging=true;
  }

  public AffineMatrix dependents=new AffineMatrix();
  public PGElement[] createElements() {
    outputs=new PGElement[1];
    outputs[0]=new PGPoint();
    point=(PGPoint)outputs[0];
    point.algorithm=this;
    return outputs;
  }

  public void setInputs(PGElement[] o) {
    super.setInputs(o);
    try {
      line=(PGFlat)inputs[0];
      if(super.inputs[0] instanceof PGLine) {
	type=0;
	clamped=false;
      }
      if(super.inputs[0] instanceof PGSegment) {
	type=1;
	clamped=true;
      }
    } catch(Exception e) { e.printStackTrace(); }
    transform=Geometry.transform;
  }

  public void attach() {
    super.attach();
    construction.moveListeners.add(dependents);
    construction.moveListeners.add(ratio);
    construction.updateListeners.add(dependents);
    construction.updateListeners.add(ratio);
  }
  public void detach() {
    super.detach();
    construction.updateListeners.remove(dependents);
    construction.updateListeners.remove(ratio);
  }

  public Complex ratio;
  
  public void addDependents(Vector v, PGElement o) {
    BaseAlgorithm p=new DependentAlgorithm();
    p.setInputs(new PGElement[] {inputs[0], outputs[0]});
    p.createElements();
    p.compute();
    v.addElement(p);
  }

  // ------------------------------ parameters --------------------
  public int getParamCount() { return 1; }
  public void readParams(Vector v) { 
    dependents.set((AffineMatrix)v.elementAt(0));
  }
  public void writeParams(Vector v) { 
    v.addElement(dependents); 
  }

  public void writeTo(PrintWriter pp, PGElement ref) {
    writeParam(pp, ref, "TYPE", type);
    writeParam(pp, ref, "RATIO", ratio);
  }

  /**
   * RATIO runs compute at once. writeTo emits TYPE before RATIO, so type is already set when that
   * happens.
   */
  public void readParam(String cmd, Complex val) {
    if(cmd.equals("TYPE")) 
       type=(int)val.real;
    if(cmd.equals("RATIO")) {
      ratio.set(val);
      compute();
    }
 }
  public String getDefinition() {
    StringBuffer sb = new StringBuffer();
    sb.append(super.getDefinition());
    sb.append(";");
    // Segments are defined by their ratio, lines by their stored coords.
    if(type==1) sb.append(ratio.toText());
    if(type==0) sb.append(dependents.toText());

    return sb.toString();
  }

  public boolean isEquivalent(Element e) {
    if (e instanceof PointOnLine) {
      if (e.getInputs()[0]==inputs[0])
	return true;
    }
    return false;
  }

}
