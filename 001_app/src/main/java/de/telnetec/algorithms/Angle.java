/*
 * Measures the angle between two lines as a complex value and keeps that value continuous as the
 * figure moves. setInputs takes two lines and a vertex point. solve picks two reference points:
 * the Euclidean isotropic points, or the superclass result otherwise. computeAngle takes the
 * logarithm of a ratio of triple products, and chooseBranch adds whole multiples of π so the
 * output stays near its previous value. lastPoint and turns carry that branch state from call to
 * call, and collectArgs and setTrailing save and restore them together with reversed and mode.
 */
package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.AngleElement;
import app.animation.DefaultSettings;
import app.animation.IntValue;
import app.animation.SegmentPair;

import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.util.Vector;

public class Angle extends SegmentPair
{
    public PGPoint vertex;
    public PGLine line;
    public AffineMatrix firstLineAt;
    public AffineMatrix secondLineAt;
    public AngleElement output;
    public AffineMatrix dirA = new AffineMatrix();
    public AffineMatrix dirB = new AffineMatrix();
    public AffineMatrix lineDirA = new AffineMatrix();
    public AffineMatrix lineDirB = new AffineMatrix();
    public boolean reversed;
    public boolean initialized = false;
    public Complex bisectorDir = new Complex();
    public Complex secondDir = new Complex();
    public Complex result = new Complex();
    public Complex lastPoint = new Complex();
    private Complex candidateMinus = new Complex();
    private Complex candidatePlus = new Complex();
    private Complex normalA = new Complex();
    private Complex normalB = new Complex();
    private Complex normalC = new Complex();
    private Complex normalD = new Complex();
    private Complex crossA = new Complex();
    private Complex crossB = new Complex();
    /**
     * Counts the π steps taken so far; chooseBranch adds turns·π to each fresh logarithm before
     * comparing it with lastPoint.
     */
    private IntValue turns = new IntValue();
    /**
     * Set in recompute when every vertex coordinate is near zero; computeAngle then forces the
     * angle to zero.
     */
    private boolean degenerate = false;
    private boolean invalid = false;

    public int getDegree()
    {
        return 1;
    }

    /**
     * Matches the four values that collectArgs appends and setTrailing reads back.
     */
    public int getTrailingCount()
    {
        return 4;
    }

    public void recompute()
    {
        // end is allocated in setInputs, so setInputs must run before recompute.
        end.set(((PGFlat) vertex).coords);
        degenerate = end.isNearZeroAll();
        // In Euclidean geometry, solve uses fixed isotropic points, so the superclass recompute is
        // skipped.
        if (geometry instanceof Euclidean)
        {
            return;
        }
        super.recompute();
    }

    /**
     * Returns state.value, plus one when chooseBranch could not pick a branch; for example, a
     * degenerate vertex with a failed branch returns 3.
     */
    public int solve()
    {
        if (geometry instanceof Euclidean)
        {
            pointA = ((Euclidean) geometry).getUpIsotropic();
            pointB = ((Euclidean) geometry).getDownIsotropic();
            computeAngle();
            if (invalid)
            {
                return 1 + state.value;
            }
            return 0 + state.value;
        }
        if (degenerate)
        {
            computeAngle();
            // The degenerate case reports state 2 without calling the superclass solve.
            state.value = 2;
            if (invalid)
            {
                return 1 + state.value;
            }
            return 0 + state.value;
        }
        return super.solve();
    }

    /**
     * Copies the chosen reference directions into pointC and pointD and resyncs lastPoint with the
     * shown output.
     */
    public void readPoints()
    {
        pointC.set(lineDirA);
        pointD.set(lineDirB);
        lastPoint.set(output.value);
    }

    public void computeAngle()
    {
        // Swapping lineDirA and lineDirB swaps normalA with normalB and normalC with normalD,
        // which inverts the ratio below. For any mode other than 0 or 1, both keep their earlier
        // contents.
        if (mode == 0)
        {
            lineDirA.set(pointA);
            lineDirB.set(pointB);
        }
        if (mode == 1)
        {
            lineDirA.set(pointB);
            lineDirB.set(pointA);
        }
        // crossA/crossB = (normalA·normalD)/(normalB·normalC) is a cross ratio of the two lines
        // against the two reference directions.
        normalA.setTripleProduct(AffineMatrix.UNIT_Z, firstLineAt, lineDirA);
        normalB.setTripleProduct(AffineMatrix.UNIT_Z, firstLineAt, lineDirB);
        normalC.setTripleProduct(AffineMatrix.UNIT_Z, secondLineAt, lineDirA);
        normalD.setTripleProduct(AffineMatrix.UNIT_Z, secondLineAt, lineDirB);
        crossA.set(normalA).multiply(normalD);
        crossB.set(normalB).multiply(normalC);
        // reversed inverts the ratio, which has the same effect as the mode swap.
        if (reversed)
        {
            bisectorDir.set(crossB).divide(crossA);
        }
        else
        {
            bisectorDir.set(crossA).divide(crossB);
        }
        // The logarithm of the ratio is scaled by the geometry's axis offset; a ratio of 1 gives
        // 0.
        result.setLog(bisectorDir).multiply(geometry.getAxisOffset());
        if (degenerate)
        {
            result.setRect(0.0, 0.0);
        }
        chooseBranch();
    }

    /**
     * Among result, result+π and result−π, picks the one whose squared distance to lastPoint is at
     * most one hundredth of both others. Example: with lastPoint 0 and result 0.1, the distances
     * are 0.01, about 10.5 and about 9.2, so result is kept and turns is unchanged. If no
     * candidate wins by that factor, invalid is set, lastPoint stays put and output.value keeps
     * the value written at the start, without the turns offset.
     */
    private void chooseBranch()
    {
        invalid = false;
        output.value.set(result);
        if (initialized)
        {
            result.re += turns.value * 3.141592653589793;
            candidatePlus.set(result).addReal(3.141592653589793);
            candidateMinus.set(result).addReal(-3.141592653589793);
            double distResult = (result.re - lastPoint.re) * (result.re - lastPoint.re)+(result.im - lastPoint.im) * (result.im - lastPoint.im);
            double distPlus = (candidatePlus.re - lastPoint.re) * (candidatePlus.re - lastPoint.re)+(candidatePlus.im - lastPoint.im) * (candidatePlus.im - lastPoint.im);
            double distMinus = (candidateMinus.re - lastPoint.re) * (candidateMinus.re - lastPoint.re)+(candidateMinus.im - lastPoint.im) * (candidateMinus.im - lastPoint.im);
            double threshold = 100.0;
            if ((distResult <= distPlus / threshold) && (distResult <= distMinus / threshold))
            {
                output.value.set(result);
                lastPoint.set(output.value);
            }
            else
            {
                if ((distPlus <= distResult / threshold) && (distPlus <= distMinus / threshold))
                {
                    output.value.set(candidatePlus);
                    turns.value += 1;
                    lastPoint.set(output.value);
                }
                else
                {
                    if ((distMinus <= distResult / threshold) && (distMinus <= distPlus / threshold))
                    {
                        output.value.set(candidateMinus);
                        turns.value += -1;
                        lastPoint.set(output.value);
                    }
                    else
                    {
                        invalid = true;
                    }
                }
            }
        }
        else
        {
            // The first call has nothing to compare with, so its value is accepted as the
            // reference.
            initialized = true;
            lastPoint.set(output.value);
        }
    }

    public void storePoints()
    {
        // Keeps lastPoint equal to the stored output so the next branch choice starts from it.
        super.storePoints();
        lastPoint.set(output.value);
    }

    public void setInputs(PGElement[] elements)
    {
        super.setInputs(elements);
        // Indices 0 and 1 are the two lines; index 2 is the vertex.
        firstLineAt = ((PGFlat) inputs[0]).coords;
        secondLineAt = ((PGFlat) inputs[1]).coords;
        vertex = (PGPoint) inputs[2];
        start = geometry.getDualAbsolute();
        end = new AffineMatrix();
    }

    /**
     * Returns 1 with more than two lines and 2 with exactly one, which is kept in line. Returns 3
     * with zero or two lines.
     */
    public int nextStep(DefaultSettings ds)
    {
        if (ds.lineCount > 2)
        {
            return 1;
        }
        if (ds.lineCount == 1)
        {
            line = ds.getLine(0);
            return 2;
        }
        return 3;
    }

    public boolean isComplete(DefaultSettings ds)
    {
        if (ds.lineCount == 2)
        {
            return true;
        }
        return false;
    }

    public PGElement[] createOutputs()
    {
        outputs = new PGElement[1];
        outputs[0] = new AngleElement();
        output = (AngleElement) outputs[0];
        outputs[0].construction = this;
        return outputs;
    }

    public void setTrailing(Vector vec)
    {
        // Reads the values in the order collectArgs writes them; turns and mode travel as the real
        // part of a Complex and are truncated by the int cast.
        lastPoint.set((Complex) vec.elementAt(0));
        turns.value = (int) (((Complex) vec.elementAt(1)).re);
        reversed = ((Boolean) vec.elementAt(2)).booleanValue();
        mode = (int) (((Complex) vec.elementAt(3)).re);
        // Marks the state as restored, so chooseBranch compares against the loaded lastPoint
        // instead of accepting the next value as it is.
        initialized = true;
    }

    public void collectArgs(Vector vec)
    {
        vec.addElement(lastPoint);
        vec.addElement(new Complex(turns.value, 0.0));
        vec.addElement(new Boolean(reversed));
        vec.addElement(new Complex(mode, 0.0));
    }

    public void attachDeps()
    {
        super.attachDeps();
        // Registers the branch state with the program's lookup and observer; detachDeps removes
        // exactly these four entries.
        program.lookup.addElement2(turns);
        program.observer.addElement2(turns);
        program.lookup.addElement2(lastPoint);
        program.observer.addElement2(lastPoint);
    }

    public void detachDeps()
    {
        super.detachDeps();
        program.lookup.removeElement(turns);
        program.observer.removeElement(turns);
        program.lookup.removeElement(lastPoint);
        program.observer.removeElement(lastPoint);
    }
}
