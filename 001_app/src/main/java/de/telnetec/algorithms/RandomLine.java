package de.telnetec.algorithms;

import app.animation.BaseAlgorithm;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;

/**
 * The coordinates are set randomly once, at creation. compute is empty, so the line never changes
 * afterwards.
 */
public class RandomLine extends BaseAlgorithm {

  private PGLine line;

  public void compute() {}

  public PGElement[] createElements() {
    outputs = new PGElement[1];
    outputs[0] = new PGLine();
    line = (PGLine)outputs[0];
    line.algorithm = this;
    ((PGFlat)line).coords.setAll(Math.random(), Math.random(), Math.random(), 
		     Math.random(), Math.random(), Math.random());
    return outputs;
  }

  /**
   * An empty definition means a random line cannot be rebuilt from its text.
   */
  public String getDefinition() {
      return "";
  }

}
