/*
 * Computes an area value for either a polygon or a conic. setInputs chooses the mode from the
 * input's type. The vertices of an AngleMarkElement make recompute sum triple products of
 * consecutive vertices around the closed loop, while a conic makes it use a determinant formula on
 * the conic's matrix. The result is written directly into the output's value.
 */
package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.AngleMarkElement;
import app.animation.AreaElement;
import app.animation.BaseAlgorithm;
import app.animation.ComplexMatrix3;
import app.animation.DefaultSettings;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.util.Vector;

public class Area extends BaseAlgorithm
{
    public ComplexMatrix3 curve;
    public Vector points;
    public AreaElement output;
    private boolean fromPoints = false;
    private Complex sumA = new Complex();
    private Complex sumB = new Complex();
    private Complex sumC = new Complex();
    private Complex sumD = new Complex();
    private Complex term = new Complex();
    private Complex scaled = new Complex();
    public AffineMatrix firstPt = new AffineMatrix();
    public AffineMatrix currPt = new AffineMatrix();

    public void recompute()
    {
        if (fromPoints)
        {
            // Starting from the last vertex pairs it with the first, so the loop closes the
            // polygon; an empty vertex list makes lastElement throw.
            firstPt.set(((PGPoint) points.lastElement()).coords).reciprocalThird();
            output.value.setRect(0.0, 0.0);
            for (int i = 0; i < points.size(); i += 1)
            {
                currPt.set(((PGPoint) points.elementAt(i)).coords).reciprocalThird();
                // Each edge adds the triple product of its two vertices with UNIT_Z, the shoelace
                // term for that edge.
                term.setTripleProduct(firstPt, currPt, AffineMatrix.UNIT_Z);
                output.value.add(term);
                firstPt.set(currPt);
            }
            // The accumulated sum passes through unscale(-2.0) as the final step.
            output.value.unscale(-2.0);
        }
        else
        {
            sumA.fromPairAB(curve);
            sumC.fromPairGH(curve);
            sumB.fromPairCD(curve);
            sumD.fromPairIJ(curve);
            sumA.multiply(sumD);
            sumC.multiply(sumB);
            // term = AB·IJ − GH·CD, built from the pair values of the matrix.
            term.set(sumA).subtract(sumC);
            // scaled is term to the power 3/2, computed as term cubed followed by sqrt.
            scaled.set(term).multiply(term).multiply(term).sqrt();
            output.value.setDeterminant(curve).divide(scaled).scale(3.141592653589793);
            // The sign depends on the matrix scaling, so a negative real part is flipped to keep
            // the area non-negative.
            if (output.value.re < 0.0)
            {
                output.value.negate();
            }
        }
    }

    public void setInputs(PGElement[] in)
    {
        super.setInputs(in);
        // An input of neither type leaves the previous mode and source in place.
        if (inputs[0] instanceof AngleMarkElement)
        {
            points = ((AngleMarkElement) inputs[0]).vertices;
            fromPoints = true;
        }
        if (inputs[0] instanceof PGConic)
        {
            curve = ((PGConic) inputs[0]).matrix;
            fromPoints = false;
        }
    }

    public PGElement[] createOutputs()
    {
        outputs = new PGElement[1];
        outputs[0] = new AreaElement();
        output = (AreaElement) outputs[0];
        outputs[0].construction = this;
        return outputs;
    }

    public void applyDefinition(DefaultSettings ds)
    {
        PGElement[] in = new PGElement[1];
        // With one conic and one polygon, both branches run and the polygon, set last, wins; with
        // neither, setInputs is never called.
        if (ds.conicCount == 1)
        {
            in[0] = ds.getConic(0);
            setInputs(in);
        }
        if (ds.polygonCount == 1)
        {
            in[0] = ds.getPolygon(0);
            setInputs(in);
        }
    }
}
