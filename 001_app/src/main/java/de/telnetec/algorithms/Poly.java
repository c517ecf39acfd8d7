/*
 * Creates one AngleMarkElement whose vertex list holds the input points in input order. setInputs
 * records the count and createOutputs reads it, so setInputs must come first. define builds the
 * input array from every element in the settings, in their order.
 */
package de.telnetec.algorithms;

import app.animation.AngleMarkElement;
import app.animation.BaseAlgorithm;
import app.animation.DefaultSettings;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.util.Vector;

/**
 * Groups its input points into one element. recompute does nothing, because the element refers to
 * the input points themselves.
 */
public class Poly extends BaseAlgorithm implements DefinableSequence {

  public Poly() {
  }

  public void recompute() {
  }

  private int pointCount=0;

  public void setInputs(PGElement[] o) {
    super.setInputs(o);
    // createOutputs later copies exactly this many inputs into the vertex list.
    pointCount=o.length;
  }

  public PGElement[] createOutputs() {
    outputs = new PGElement[1];
    outputs[0] = new AngleMarkElement();
    outputs[0].construction = this;

    Vector points = ((AngleMarkElement)outputs[0]).vertices;
    points.removeAllElements();
    for(int i=0; i<pointCount; i++)
      points.addElement((PGPoint)inputs[i]);

    return outputs;
  }

  public void define(DefaultSettings in) {
    PGElement[] elements = new PGElement[in.size()];
    for(int i=0; i<in.size(); i++) 
      elements[i] = (PGElement)in.elementAt(i);
    setInputs(elements);
  }

}
