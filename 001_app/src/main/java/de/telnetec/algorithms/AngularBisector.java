/*
 * Builds the two angle bisectors of two lines through a vertex point, as two output lines.
 * recompute finds two directions through the vertex, from the Euclidean isotropic points or from
 * the dual absolute. It weights each direction with a square root of triple products against both
 * lines, and takes their sum and difference as pointA and pointB. setInputs orders the lines, runs
 * recompute and solve once, reads a sign from that result to set flipped, then runs both again
 * with that choice.
 */
package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.ComplexMatrix3;
import app.animation.DefaultSettings;
import app.animation.SegmentFixer;

import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

public class AngularBisector extends SegmentFixer implements Definable
{
    public PGLine line1;
    public PGLine line2;
    public PGPoint vertexPoint;
    public ComplexMatrix3 solver;
    public AffineMatrix vertexAt;
    public AffineMatrix firstLineAt;
    public AffineMatrix secondLineAt;
    public AffineMatrix bisectorA;
    public AffineMatrix bisectorB;
    /**
     * When true, the weight on bisectorA is negated, which swaps the sum and difference
     * candidates.
     */
    private boolean flipped;
    private Complex crossA = new Complex();
    private Complex crossB = new Complex();
    private Complex crossC = new Complex();
    private Complex crossD = new Complex();
    private Complex normA = new Complex();
    private Complex normB = new Complex();
    private Complex tmpA = new Complex();
    private Complex tmpB = new Complex();
    private Complex ptA = new Complex();
    private Complex ptB = new Complex();
    private Complex tmpC = new Complex();
    private AffineMatrix bisectA = new AffineMatrix();
    private AffineMatrix bisectB = new AffineMatrix();
    private AffineMatrix resultB = new AffineMatrix();
    private AffineMatrix resultA = new AffineMatrix();
    /**
     * With the default value 1, setInputs swaps the two lines after ordering them.
     */
    public int sideMode = 1;

    public void recompute()
    {
        vertexAt.set(((PGFlat) vertexPoint).coords);
        if (geometry instanceof Euclidean)
        {
            // bisectorA, bisectorB and vertexAt are allocated in createOutputs, which setInputs
            // calls first when vertexAt is still null.
            bisectorA.setProduct(vertexAt, ((Euclidean) geometry).getUpIsotropic());
            bisectorB.setProduct(vertexAt, ((Euclidean) geometry).getDownIsotropic());
        }
        else
        {
            solver.multiplyThrough(vertexAt, bisectorA, bisectorB);
        }
        bisectorA.reciprocalLargest();
        bisectorB.reciprocalLargest();
        crossA.setTripleProduct(vertexAt, firstLineAt, bisectorA);
        crossC.setTripleProduct(vertexAt, firstLineAt, bisectorB);
        crossB.setTripleProduct(vertexAt, secondLineAt, bisectorA);
        crossD.setTripleProduct(vertexAt, secondLineAt, bisectorB);
        // Each direction is scaled by the root of the other direction's two triple products: normA
        // comes from bisectorB's terms and normB from bisectorA's.
        normA.set(crossD).multiply(crossC).sqrt();
        normB.set(crossB).multiply(crossA).sqrt();
        if (flipped)
        {
            normA.negate();
        }
        resultA.set(bisectorA).multiply(normA);
        resultB.set(bisectorB).multiply(normB);
        pointA.set(resultA).add(resultB);
        pointB.set(resultA).subtract(resultB);
        // The candidate with the smaller squared norm is not used directly. It is rebuilt from the
        // other candidate as firstLineAt·[vertex, second, other] + secondLineAt·[vertex, first,
        // other].
        if (pointA.normSquared() < pointB.normSquared())
        {
            ptA.setTripleProduct(vertexAt, secondLineAt, pointB);
            ptB.setTripleProduct(vertexAt, firstLineAt, pointB);
            bisectB.set(firstLineAt).multiply(ptA);
            bisectA.set(secondLineAt).multiply(ptB);
            pointA.set(bisectB).add(bisectA);
        }
        else
        {
            ptA.setTripleProduct(vertexAt, secondLineAt, pointA);
            ptB.setTripleProduct(vertexAt, firstLineAt, pointA);
            bisectB.set(firstLineAt).multiply(ptA);
            bisectA.set(secondLineAt).multiply(ptB);
            pointB.set(bisectB).add(bisectA);
        }
        // Both results pass through invert with argument 0 before solve uses them.
        pointA.invert(0);
        pointB.invert(0);
    }

    public void setInputs(PGElement[] in)
    {
        super.setInputs(in);
        try
        {
            // Example: on a first call with inputs (L, M) and line1 still null, this gives line1 =
            // M and line2 = L, and the sideMode swap then yields line1 = L and line2 = M. If
            // inputs[0] is already line1, only line2 is replaced.
            if ((PGLine) inputs[0] == line1)
            {
                line2 = (PGLine) inputs[1];
            }
            else
            {
                line1 = (PGLine) inputs[1];
                line2 = (PGLine) inputs[0];
            }
            if (sideMode == 1)
            {
                PGLine l = line1;
                line1 = line2;
                line2 = l;
            }
            firstLineAt = ((PGFlat) line1).coords;
            secondLineAt = ((PGFlat) line2).coords;
            solver = geometry.getDualAbsolute();
            vertexPoint = (PGPoint) inputs[2];
            // Reset so that the first pass builds the unflipped candidates the sign test inspects.
            flipped = false;
            if (vertexAt == null)
            {
                createOutputs();
            }
            recompute();
            solve();
            crossA.setTripleProduct(AffineMatrix.UNIT_Z, firstLineAt, pointA);
            crossB.setTripleProduct(AffineMatrix.UNIT_Z, secondLineAt, pointA);
            crossC.setTripleProduct(AffineMatrix.UNIT_Z, firstLineAt, secondLineAt);
            // The product of three triple products with UNIT_Z; the sign of its real part decides
            // flipped.
            crossA.multiply(crossB).multiply(crossC);
            // When the squared real part is below 1e-20 the sign carries no usable information, so
            // flipped instead follows whether pointA is similar to UNIT_Z.
            if (crossA.re * crossA.re < 1.0E-20)
            {
                flipped = pointA.isSimilar(AffineMatrix.UNIT_Z);
            }
            else
            {
                flipped = crossA.re < 0.0;
            }
            // The second pass applies the chosen flipped value to the outputs.
            recompute();
            solve();
        }
        catch (Exception e)
        {
            // Any failure is printed and swallowed, leaving whichever fields were set before it.
            e.printStackTrace();
        }
    }

    public PGElement[] createOutputs()
    {
        outputs = new PGElement[2];
        outputs[0] = new PGLine();
        outputs[1] = new PGLine();
        outputs[0].construction = this;
        outputs[1].construction = this;
        bisectorA = new AffineMatrix();
        bisectorB = new AffineMatrix();
        vertexAt = new AffineMatrix();
        return outputs;
    }

    /**
     * Returns 0 with more than two lines and 1 with exactly one, which is kept as line1 so
     * setInputs can order by it. Returns 2 otherwise.
     */
    public int nextStep(DefaultSettings ds)
    {
        if (ds.lineCount > 2)
        {
            return 0;
        }
        if (ds.lineCount == 1)
        {
            line1 = ds.getLine(0);
            return 1;
        }
        return 2;
    }

    public void applyDefinition(DefaultSettings ds)
    {
        PGElement[] in = new PGElement[3];
        in[0] = ds.getLine(0);
        in[1] = ds.getLine(1);
        in[2] = ds.getPoint(0);
        setInputs(in);
    }

    /**
     * Only the line count is checked, although applyDefinition also reads point 0 as the vertex.
     */
    public boolean isComplete(DefaultSettings ds)
    {
        if (ds.lineCount == 2)
        {
            return true;
        }
        return false;
    }
}
