/*
 * Keeps an output point bound to a line or segment input. It either projects a stored position
 * onto the line or, for segments, places the point by a complex ratio between the segment's two
 * defining points. setInputs picks the mode from the input's class, and createOutputs creates the
 * point that recompute, computeRatio and applyConstraints write to, so both must run first. During
 * interaction, refreshView, placeElement and applyConstraints fill the working coords, and
 * setComplexValue or applyDependencies put the chosen position into dependents. The next recompute
 * then projects that position once. dependents and ratio are the values that are registered and
 * saved.
 */
package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.BaseAlgorithm;
import app.animation.Element;
import app.animation.LocusData;
import app.animation.MarkerInterface;
import app.animation.PointLineIncidence;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

public class PointOnLine extends BaseAlgorithm implements LocusData {

  public PGPoint point;
  public PGFlat line;

  public int type=1; // 0=line, 1=segment
  /**
   * Set true only for segment inputs, so applyConstraints moves the target onto an endpoint when
   * the ratio leaves 0 to 1.
   */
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
   * Copies the point's current coords into dependents, so the next projection starts from where
   * the point is now.
   */
  public void syncPointCoords() { dependents.set(((PGFlat)point).coords); }

  /**
   * The ratio is the triple product of the start, the point and the line, divided by the one with
   * the end point in place of the point, with both point and end dehomogenised. A point at the end
   * point gives 1. This needs a line construction with at least two inputs.
   */
  public void computeRatio() {
    lineStartCoords.set(((PGFlat)(line.construction.getInputs()[0])).coords);
    lineEndCoords.set(((PGFlat)(line.construction.getInputs()[1])).coords).reciprocalThird();
    // A zero start sets 1 only while ratio is nonzero, and otherwise a zero end sets 0. Both cases
    // skip the triple products.
    if(lineStartCoords.isZero() && !ratio.isZero()) {
      ratio.setReal(1); return;
    }
    if(lineEndCoords.isZero()) {
      ratio.setReal(0);
      return;
    }
    pointCoordsTmp.set(((PGFlat)point).coords).reciprocalThird();
    lineStart.setTripleProduct(lineStartCoords, lineEndCoords, line.coords);
    ratio.setTripleProduct(lineStartCoords, pointCoordsTmp, line.coords);

    ratio.divide(lineStart);
  }

  public void recompute() {
    // suppressUpdate is one-shot. setComplexValue and applyDependencies set it, and the end of
    // recompute clears it. So a projection of the dragged position runs once, and afterwards
    // segments follow the ratio.
    if(type==0 || suppressUpdate) {
      // Projects dependents onto the line, then sets the point from the product with the line,
      // carrying the line's flags.
      geometry.mapPoint(line.coords, dependents, projectedCoords);
      ((PGFlat)point).coords.setProduct(projectedCoords, line.coords).invert(line.coords.state);
      // Refreshes ratio from the projected point, so the later segment branch keeps the point
      // where it was placed.
      if(line.construction instanceof MarkerInterface)
	computeRatio();
    } else {
      // A type other than 0 or 1 leaves the point unchanged here.
      if(type==1) {
	// Places the point by ratio between the two dehomogenised defining points.
	lineStartCoords.set(((PGFlat)
	  (line.construction.getInputs()[0])).coords).reciprocalThird();
	lineEndCoords.set(((PGFlat)
	  (line.construction.getInputs()[1])).coords).reciprocalThird();
	((PGFlat)point).coords.lerpComplex(lineStartCoords, lineEndCoords, ratio);
	lineEndCoords.set(((PGFlat)
	  (line.construction.getInputs()[1])).coords).reciprocalThird();
      }
    }
    suppressUpdate=false;
  }

  public AffineMatrix dragCoords=new AffineMatrix();
  /**
   * Mixes pointCoords and displayCoords by angle into dependents, normalised, and makes the next
   * recompute project it.
   */
  public void setComplexValue(Complex angle) {
    suppressUpdate=true;
    dependents.lerpComplex(pointCoords, displayCoords, angle);
    dependents.reciprocalLargest();
  }

  public void applyDependencies() {
    suppressUpdate=true;
    dependents.set(displayCoords);
  }

  /**
   * p is ignored. coords become the target for the next applyConstraints.
   */
  public void placeElement(PGElement p, AffineMatrix coords) {
    dragCoords.set(coords);
    dragging=false;
  }

  public final AffineMatrix projectedCoords = new AffineMatrix();

  public void applyConstraints() {

    pointCoords.set(((PGFlat)point).coords);
    pointCoords.reciprocalLargest();
    // dragging is set by refreshView and cleared by placeElement.
    if(dragging) {
      displayCoords.set(pointCoords);
      displayCoords.perturb(0.02);
    } else {
      // When not dragging, the target is the placed coords. On a marker line it is projected, and
      // the point is overwritten right here.
      displayCoords.set(dragCoords);

      displayCoords.reciprocalLargest();
      if(line.construction instanceof MarkerInterface) {
	geometry.mapPoint(line.coords, displayCoords, projectedCoords);
	((PGFlat)point).coords.setProduct(projectedCoords, line.coords)
	  .invert(line.coords.state);
	computeRatio();
	// For example, a ratio of 1.3 on a clamped segment sets the target to the end point's raw
	// coords, and -0.2 sets it to the start's.
	if(clamped && ratio.re > 1) displayCoords.set(((PGFlat)
	  (line.construction.getInputs()[1])).coords);
	
	if(clamped && ratio.re<0) displayCoords.set(((PGFlat)
	(line.construction.getInputs()[0])).coords);
      }
    }
  }

  public void refreshView() {
    dragging=true;
  }

  public AffineMatrix dependents=new AffineMatrix();
  /**
   * Also sets point. recompute and applyConstraints use it, so outputs must exist before they run.
   */
  public PGElement[] createOutputs() {
    outputs=new PGElement[1];
    outputs[0]=new PGPoint();
    point=(PGPoint)outputs[0];
    point.construction=this;
    return outputs;
  }

  /**
   * A PGLine projects freely and a PGSegment interpolates and clamps. Other flats keep the current
   * settings. A non-flat input fails the cast, is printed, and leaves line as it was.
   */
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
  }

  public void attachDeps() {
    super.attachDeps();
    program.lookup.addElement2(dependents);
    program.lookup.addElement2(ratio);
    program.observer.addElement2(dependents);
    program.observer.addElement2(ratio);
  }
  public void detachDeps() {
    super.detachDeps();
    program.observer.removeElement(dependents);
    program.observer.removeElement(ratio);
  }

  public Complex ratio;
  
  /**
   * o is unused. Adds a recomputed PointLineIncidence linking the line input and the point.
   */
  public void collectTargets(Vector v, PGElement o) {
    BaseAlgorithm p=new PointLineIncidence();
    p.setInputs(new PGElement[] {inputs[0], outputs[0]});
    p.createOutputs();
    p.recompute();
    v.addElement(p);
  }

  // ------------------------------ parameters --------------------
  public int getTrailingCount() { return 1; }
  /**
   * Loads the one saved value into dependents. It takes effect at the next projecting recompute.
   */
  public void setTrailing(Vector v) { 
    dependents.set((AffineMatrix)v.elementAt(0));
  }
  public void collectArgs(Vector v) { 
    v.addElement(dependents); 
  }

  public void writeElementData(PrintWriter pp, PGElement ref) {
    writeIntAlgData(pp, ref, "TYPE", type);
    writeAlgData(pp, ref, "RATIO", ratio);
  }

  /**
   * RATIO runs recompute at once. writeElementData emits TYPE before RATIO, so type is already set when that
   * happens.
   */
  public void setData(String cmd, Complex val) {
    // The cast truncates the real part and ignores the imaginary part.
    if(cmd.equals("TYPE")) 
       type=(int)val.re;
    if(cmd.equals("RATIO")) {
      ratio.set(val);
      recompute();
    }
 }
  public String getInputNames() {
    StringBuffer sb = new StringBuffer();
    sb.append(super.getInputNames());
    sb.append(";");
    // Segments show the ratio and lines the stored position. Other types add nothing after the
    // separator.
    if(type==1) sb.append(ratio.toFormattedString());
    if(type==0) sb.append(dependents.format());

    return sb.toString();
  }

  /**
   * True only for another PointOnLine built on the very same input object.
   */
  public boolean dependsOn(Element e) {
    if (e instanceof PointOnLine) {
      if (e.getInputs()[0]==inputs[0])
	return true;
    }
    return false;
  }

}
