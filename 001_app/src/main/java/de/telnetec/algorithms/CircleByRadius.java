/*
 * Builds a circle around a center point whose squared radius, radiusVec, follows a second position
 * during interactive changes. placeElement records that position. applyConstraints captures the
 * current squared radius as prevA and the target as prevB. setComplexValue interpolates between
 * them and applyDependencies jumps to prevB. recompute then turns the center and radiusVec into
 * the output conic, while radiusDisplay holds the square root for the input-name text.
 */
package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.BaseAlgorithm;
import app.animation.ComplexMatrix3;
import app.animation.DefaultSettings;
import app.animation.Element;
import app.animation.LocusData;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.util.Vector;

public class CircleByRadius extends BaseAlgorithm implements SemiMultiAddable, LocusData
{
    public PGPoint center;
    public PGConic circle;
    public AffineMatrix centerAt;
    private AffineMatrix pointAt = new AffineMatrix();
    private Complex radiusVec = new Complex();
    private Complex radiusDisplay = new Complex();
    private Complex prevA = new Complex();
    private Complex prevB = new Complex();
    private Complex scratch = new Complex();
    public ComplexMatrix3 circleShape;
    /**
     * Set by refreshView and cleared by placeElement; it chooses how applyConstraints picks the
     * target.
     */
    public boolean fixedRadius;

    public int getTrailingCount()
    {
        return 1;
    }

    public void recompute()
    {
        // radiusVec is a squared radius, as applyConstraints fills it from squaredDistance.
        super.geometry.conicFromPoint(centerAt, radiusVec, circleShape);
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

    public int nextStep(DefaultSettings ds)
    {
        return 0;
    }

    public Class associate()
    {
        return CircleMP.class;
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

    public int getAddMode()
    {
        return 0;
    }

    /**
     * Sets radiusVec from prevA, prevB and c through setInterpolated. prevA and prevB are filled
     * only by applyConstraints, so that must run first.
     */
    public void setComplexValue(Complex c)
    {
        radiusVec.setInterpolated(prevA, prevB, c);
        // Keeps the displayed radius in step, as the square root.
        radiusDisplay.set(radiusVec).sqrt();
    }

    public void applyDependencies()
    {
        radiusVec.set(prevB);
        radiusDisplay.set(radiusVec).sqrt();
    }

    /**
     * Any placed position switches applyConstraints to distance mode.
     */
    public void placeElement(PGElement pe, AffineMatrix am)
    {
        pointAt.set(am);
        fixedRadius = false;
    }

    public void applyConstraints()
    {
        // prevA snapshots the current value before the target is computed.
        prevA.set(radiusVec);
        if (fixedRadius)
        {
            // With a fixed radius, the target is the current value plus random noise of scale 0.02
            // rather than a distance.
            prevB.set(prevA).addRandomNoise(0.02);
        }
        else
        {
            // Otherwise the target is the squared distance from the center to the placed position.
            super.geometry.squaredDistance(centerAt, pointAt, prevB);
        }
    }

    public void refreshView()
    {
        fixedRadius = true;
    }

    public void attachDeps()
    {
        super.attachDeps();
        // Registers both values with lookup and observer; detachDeps removes the same four
        // entries.
        super.program.lookup.addElement2(radiusVec);
        super.program.observer.addElement2(radiusVec);
        super.program.lookup.addElement2(radiusDisplay);
        super.program.observer.addElement2(radiusDisplay);
    }

    public void detachDeps()
    {
        super.detachDeps();
        super.program.lookup.removeElement(radiusVec);
        super.program.observer.removeElement(radiusVec);
        super.program.lookup.removeElement(radiusDisplay);
        super.program.observer.removeElement(radiusDisplay);
    }

    /**
     * Restores only radiusVec; radiusDisplay keeps its old value until the next setComplexValue or
     * applyDependencies.
     */
    public void setTrailing(Vector vec)
    {
        radiusVec.set((Complex) vec.elementAt(0));
    }

    public void collectArgs(Vector vec)
    {
        vec.addElement(radiusVec);
    }

    public String getInputNames()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(super.getInputNames());
        sb.append(";");
        sb.append(radiusDisplay.toFormattedString());
        return sb.toString();
    }

    /**
     * True only for another CircleByRadius built on the same first input object, compared by
     * reference.
     */
    public boolean dependsOn(Element e)
    {
        return (e instanceof CircleByRadius) && (e.getInputs()[0] == super.inputs[0]);
    }
}
