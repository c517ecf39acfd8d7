/*
 * Builds a circle through three points as a five-point conic. The three chosen points, plus two
 * points the geometry supplies through PointSource, fill the five slots that the ConicBy5
 * superclass uses. createOutputs ties the superclass's conicElement to the output conic's matrix.
 * collectTargets builds one point-on-conic incidence per input point.
 */
package de.telnetec.algorithms;

import app.animation.BaseAlgorithm;
import app.animation.DefaultSettings;
import app.animation.PointLineIncidence;
import app.animation.PointSource;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.util.Vector;

public class CircleBy3 extends ConicBy5 implements Definable
{
    public void setInputs(PGElement[] in)
    {
        super.inputs = (PGElement[]) in.clone();
        try
        {
            super.firstPoint = ((PGPoint) super.inputs[0]).coords;
            super.secondPoint = ((PGPoint) super.inputs[1]).coords;
            super.thirdPoint = ((PGPoint) super.inputs[2]).coords;
            // Throws if the geometry is not a PointSource; the exception is printed and the last
            // two slots keep their old values.
            super.fourthPoint = ((PointSource) super.geometry).getFirst();
            super.fifthPoint = ((PointSource) super.geometry).getSecond();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public PGElement[] createOutputs()
    {
        super.outputs = new PGElement[1];
        super.outputs[0] = new PGConic();
        super.conicElement = ((PGConic) super.outputs[0]).matrix;
        super.outputs[0].construction = this;
        ((PGConic) super.outputs[0]).setGeometry(super.geometry);
        return super.outputs;
    }

    public int nextStep(DefaultSettings ds)
    {
        // Asks for the next point by its one-based number, so two chosen points give 3; returns 0
        // once three are present.
        if (ds.pointCount < 3)
        {
            return ds.pointCount + 1;
        }
        return 0;
    }

    public void applyDefinition(DefaultSettings ds)
    {
        PGElement[] in = new PGElement[3];
        in[0] = ds.getPoint(0);
        in[1] = ds.getPoint(1);
        in[2] = ds.getPoint(2);
        setInputs(in);
    }

    public boolean isComplete(DefaultSettings ds)
    {
        if (ds.pointCount == 3)
        {
            return true;
        }
        return false;
    }

    /**
     * Needs both setInputs and createOutputs to have run, since each incidence uses an input point
     * and outputs[0].
     */
    public void collectTargets(Vector targets, PGElement me)
    {
        // Each incidence is wired, given outputs and recomputed before it is added, so targets
        // holds ready results.
        BaseAlgorithm pli = new PointLineIncidence();
        pli.setInputs(new PGElement[]
        {
            super.inputs[0], super.outputs[0]
        });
        pli.createOutputs();
        pli.recompute();
        targets.addElement(pli);
        pli = new PointLineIncidence();
        pli.setInputs(new PGElement[]
        {
            super.inputs[1], super.outputs[0]
        });
        pli.createOutputs();
        pli.recompute();
        targets.addElement(pli);
        pli = new PointLineIncidence();
        pli.setInputs(new PGElement[]
        {
            super.inputs[2], super.outputs[0]
        });
        pli.createOutputs();
        pli.recompute();
        targets.addElement(pli);
    }
}
