/*
 * Specializes the three-point circle to an arc in fixed Euclidean geometry, with an output that
 * also records its three defining points. The constructor fixes the fourth and fifth conic points
 * to the isotropic points, so unlike its superclass, setInputs does not read them from the
 * geometry. Point coordinates are pushed into the output both in setInputs and in createOutputs,
 * so either call may come first.
 */
package de.telnetec.algorithms;

import app.animation.ArcDefinition;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.util.Vector;

public final class Arc extends CircleBy3 implements Definable
{
        public Arc()
        {
                  super.geometry = Geometry.EUCLIDEAN;
                  super.fourthPoint = Geometry.EUCLIDEAN.getUpIsotropic();
                  super.fifthPoint = Geometry.EUCLIDEAN.getDownIsotropic();
        }
        public void setInputs(PGElement[] in)
        {
                  // The array is new but its elements are the caller's own objects.
                  super.inputs = (PGElement[]) in.clone();
                  try
                  {
                            super.firstPoint = ((PGPoint) super.inputs[0]).coords;
                            super.secondPoint = ((PGPoint) super.inputs[1]).coords;
                            super.thirdPoint = ((PGPoint) super.inputs[2]).coords;
                            // Outputs may not exist yet; createOutputs fills the same three fields
                            // once they do.
                            if ((super.outputs != null) && (super.outputs[0] != null))
                            {
                                      ((ArcDefinition) super.outputs[0]).pointA = super.firstPoint;
                                      ((ArcDefinition) super.outputs[0]).pointB = super.secondPoint;
                                      ((ArcDefinition) super.outputs[0]).pointC = super.thirdPoint;
                            }
                  }
                  catch (Exception e)
                  {
                            e.printStackTrace();
                  }
        }
        public PGElement[] createOutputs()
        {
                  super.outputs = new PGElement[1];
                  super.outputs[0] = new ArcDefinition();
                  super.conicElement = ((ArcDefinition) super.outputs[0]).matrix;
                  super.outputs[0].construction = this;
                  ((PGConic) super.outputs[0]).isEuclidean = true;
                  if (super.firstPoint != null)
                  {
                            ((ArcDefinition) super.outputs[0]).pointA = super.firstPoint;
                            ((ArcDefinition) super.outputs[0]).pointB = super.secondPoint;
                            ((ArcDefinition) super.outputs[0]).pointC = super.thirdPoint;
                  }
                  return super.outputs;
        }
        /**
         * Empty override, so an arc adds none of the incidence targets its superclass creates.
         */
        public void collectTargets(Vector targets, PGElement me)
        {
                  // empty
        }
}
