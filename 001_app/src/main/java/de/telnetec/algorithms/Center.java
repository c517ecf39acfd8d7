/*
 * Derives a point from a conic's matrix. createOutputs binds centerAt to the output point's
 * coordinates, setInputs binds the conic's matrix, and recompute writes the adjoint of that matrix
 * into the point and then inverts it there. Both createOutputs and setInputs must run before
 * recompute.
 */
package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.BaseAlgorithm;
import app.animation.ComplexMatrix3;
import app.animation.DefaultSettings;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

public class Center extends BaseAlgorithm implements Definable
{
    public ComplexMatrix3 conicMatrix;
    public AffineMatrix centerAt;

    public void recompute()
    {
        centerAt.setAdjointOf(conicMatrix);
        // The conic's invalidFlag is passed to invert along with the point.
        centerAt.invert(conicMatrix.invalidFlag);
    }

    public void setInputs(PGElement[] in)
    {
        super.setInputs(in);
        try
        {
            conicMatrix = ((PGConic) inputs[0]).matrix;
        }
        catch (Exception e)
        {
            // A non-conic input is printed and ignored, leaving conicMatrix unchanged.
            e.printStackTrace();
        }
    }

    public PGElement[] createOutputs()
    {
        outputs = new PGElement[1];
        outputs[0] = new PGPoint();
        outputs[0].construction = this;
        centerAt = ((PGPoint) outputs[0]).coords;
        return outputs;
    }

    /**
     * Returns 0 when more than one conic is selected and 1 otherwise.
     */
    public int nextStep(DefaultSettings ds)
    {
        if (ds.conicCount > 1)
        {
            return 0;
        }
        return 1;
    }

    public void applyDefinition(DefaultSettings ds)
    {
        PGElement[] in = new PGElement[1];
        in[0] = ds.getConic(0);
        setInputs(in);
    }

    public boolean isComplete(DefaultSettings ds)
    {
        if (ds.conicCount == 1)
        {
            return true;
        }
        return false;
    }
}
