/*
 * Builds a circle around a chosen point, with a radius given by value rather than by another
 * point. setPoint stores the radius and its square. recompute passes the square and the center's
 * coordinates to the geometry to fill the output conic's matrix. collectArgs and setTrailing save
 * and restore that square as the single trailing value.
 */
package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.BaseAlgorithm;
import app.animation.ComplexMatrix3;
import app.animation.DefaultSettings;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.util.Vector;

public class CircleByFixedRadius extends BaseAlgorithm implements MultiAddable, Definable, Parameterizable
{
    public PGPoint center;
    public PGConic circle;
    public AffineMatrix centerAt;
    public ComplexMatrix3 circleShape;
    private AffineMatrix radiusAt = new AffineMatrix();
    /**
     * The value recompute uses; setPoint sets it to the square of radius.
     */
    private Complex radiusSquared = new Complex();
    private Complex radius = new Complex();
    private Complex scratchA = new Complex();
    private Complex scratchB = new Complex();
    private Complex scratchC = new Complex();

    public int getAddMode()
    {
        return 2;
    }

    public int getTrailingCount()
    {
        return 1;
    }

    public void recompute()
    {
        super.geometry.conicFromPoint(centerAt, radiusSquared, circleShape);
        circleShape.normalizeChecked(centerAt.state);
    }

    public void setInputs(PGElement[] in)
    {
        super.setInputs(in);
        try
        {
            center = (PGPoint) super.inputs[0];
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // centerAt holds a reference to the point's coordinates, so later moves of the point reach
        // recompute without a new setInputs.
        centerAt = ((PGPoint) center).coords;
    }

    public PGElement[] createOutputs()
    {
        super.outputs = new PGElement[1];
        super.outputs[0] = new PGConic();
        circle = (PGConic) super.outputs[0];
        circleShape = circle.matrix;
        super.outputs[0].construction = this;
        ((PGConic) super.outputs[0]).setGeometry(super.geometry);
        return super.outputs;
    }

    /**
     * Always 0, so no further selection step is requested.
     */
    public int nextStep(DefaultSettings ds)
    {
        return 0;
    }

    public void applyDefinition(DefaultSettings ds)
    {
        PGElement[] in = new PGElement[1];
        in[0] = ds.getPoint(0);
        setInputs(in);
    }

    public boolean isComplete(DefaultSettings ds)
    {
        if (ds.pointCount == 1)
        {
            return true;
        }
        return false;
    }

    public void setTrailing(Vector vec)
    {
        // Only the square is restored; radius, which getInputNames shows, keeps its current value.
        radiusSquared.set((Complex) vec.elementAt(0));
    }

    public void collectArgs(Vector vec)
    {
        vec.addElement(radiusSquared);
    }

    public String getInputNames()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(super.getInputNames());
        sb.append(";");
        // The radius text follows a semicolon after the superclass's input names.
        sb.append(radius.toFormattedString());
        return sb.toString();
    }

    /**
     * Returns a new Complex 2+0i on every call, independent of the stored radius.
     */
    public Complex getPoint()
    {
        return new Complex(2.0, 0.0);
    }

    public void setPoint(Complex c)
    {
        radius.set(c);
        // Example: a radius of 3 gives radiusSquared 9.
        radiusSquared.set(radius).multiply(radius);
    }

    public String getLabel()
    {
        return "CircleFixedRadius";
    }
}
