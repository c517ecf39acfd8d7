package de.telnetec.algorithms;

import app.animation.BaseAlgorithm;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;

/**
 * The coordinates are set randomly once, at creation. recompute is empty, so the line never changes
 * afterwards.
 */
public class RandomLine extends BaseAlgorithm {

  private PGLine line;

  public void recompute() {}

  public PGElement[] createOutputs() {
    outputs = new PGElement[1];
    outputs[0] = new PGLine();
    line = (PGLine)outputs[0];
    line.construction = this;
    ((PGFlat)line).coords.setComponents(Math.random(), Math.random(), Math.random(), 
		     Math.random(), Math.random(), Math.random());
    return outputs;
  }

  /**
   * An empty definition means a random line cannot be rebuilt from its text.
   */
  public String getInputNames() {
      return "";
  }

}
