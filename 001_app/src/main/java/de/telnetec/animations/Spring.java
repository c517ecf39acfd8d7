/*
 * Models a two-point interaction in the simulation. Each step reads the two endpoint positions,
 * computes a force, adds it to the Mass attached to the first point and subtracts it from the Mass
 * at the second. type selects the law: 0 pulls toward zero length, and 1 and 2 are springs with
 * rest length restLength, optionally modulated by a Motor. Type 3 attracts by strength times both
 * masses over distance squared, and type 4 uses the product of the charges with the opposite sign.
 * writeTo prints calls of setParams, setEnvironment and setMotor that rebuild the same state.
 */
package de.telnetec.animations;

import app.animation.DoublePoint;
import app.animation.Inspector;
import app.animation.ValueHolder;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Complex;

import java.io.PrintWriter;

public class Spring extends de.telnetec.animations.BehaviorAdaptor
{

    public static String name = "Spring";
    public PGLine line;
    public Mass mass1;
    public Mass mass2;
    public PGPoint point1;
    public PGPoint point2;
    public double x1;
    public double y1;
    public double x2;
    public double y2;
    public double strength;
    /**
     * x is the amplitude and y the phase handed to the motor.
     */
    public DoublePoint motorParams;
    public double offsetX;
    public double offsetY;
    public double restLength;
    /**
     * Holds the force on mass1 from the last step; mass2 receives its negation.
     */
    public double forceX;
    public double forceY;
    public Motor motor;
    /**
     * The constructor supplies a fresh Environment, so springStrength is available before
     * setEnvironment runs.
     */
    public Environment environment;
    /**
     * Values 0, 1 and 2 are spring modes; 3 and 4 are inverse-square laws that need both masses.
     */
    public int type;
    /**
     * Used only by the L0 field: editing the length calls reset, and for type 1 reset replaces the
     * typed value with the current endpoint distance.
     */
    public ValueHolder changeListener;

    public void registerProperties(Inspector inspector)
    {
	if (inspector != null) {
	    changeListener.setValue(this);
	    inspector.addValueItem(line, Inspector.strengthValue, name);
	    inspector.addInspectorItem(line, Inspector.strengthRange, this, "Strength", null, name);
	    inspector.addInspectorItem(line, Inspector.strengthField, this, "Strength", null, name);
	    inspector.addValueItem(line, Inspector.amplitudeValue, name);
	    inspector.addInspectorItem(line, Inspector.amplitudeRange, this, "Amplitude", null, name);
	    inspector.addInspectorItem(line, Inspector.amplitudeField, this, "Amplitude", null, name);
	    inspector.addValueItem(line, Inspector.phaseValue, name);
	    inspector.addInspectorItem(line, Inspector.phaseRange, this, "Phase", null, name);
	    inspector.addInspectorItem(line, Inspector.phaseField, this, "Phase", null, name);
	    inspector.addValueItem(line, Inspector.forceTypeValue, name);
	    inspector.addInspectorItem(line, Inspector.forceModeChooser, this, "Type", null, name);
	    inspector.addValueItem(line, Inspector.lengthValue, name);
	    inspector.addInspectorItem(line, Inspector.lengthField, this, "L0", changeListener, name);
	}
    }

    public void reset()
    {
	// Points are homogeneous: coordinates (4, 6, 2) give x = 2, y = 3.
	x1 = ((PGFlat)point1).coords.re1 / ((PGFlat)point1).coords.re3;
	y1 = ((PGFlat)point1).coords.re2 / ((PGFlat)point1).coords.re3;
	x2 = ((PGFlat)point2).coords.re1 / ((PGFlat)point2).coords.re3;
	y2 = ((PGFlat)point2).coords.re2 / ((PGFlat)point2).coords.re3;
	// Masses are taken from the points' attachments; a point without a Mass leaves the field's
	// previous value.
	if (((PGElement)point1).attachment instanceof Mass)
	    mass1 = (Mass)((PGElement)point1).attachment;
	if (((PGElement)point2).attachment instanceof Mass)
	    mass2 = (Mass)((PGElement)point2).attachment;
	// Type 1 takes its rest length from the drawn length at reset; type 2 keeps the given one.
	if (type == 1)
	    restLength = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    public void step(int layer)
    {
	double previousLength = 0.0D;
	// previousLength stays 0 for type 0, so that spring pulls toward zero length with a force
	// proportional to the full distance.
	switch (type)
	{
	    default:
		break;

	    case 1:
	    case 2:
		// With rest length 2, amplitude 1 and a displacement of 0.5, the target length becomes 2 ×
		// (1 − 0.5) = 1.
		if (motor != null)
		    previousLength = restLength * (1.0D - motor.displacement(motorParams.getY()) * motorParams.getX());
		else
		    previousLength = restLength;
		break;
	}
	x1 = ((PGFlat)point1).coords.re1 / ((PGFlat)point1).coords.re3;
	y1 = ((PGFlat)point1).coords.re2 / ((PGFlat)point1).coords.re3;
	x2 = ((PGFlat)point2).coords.re1 / ((PGFlat)point2).coords.re3;
	y2 = ((PGFlat)point2).coords.re2 / ((PGFlat)point2).coords.re3;
	// Coincident endpoints give distance 0, and the divisions below then produce NaN.
	double distance = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	switch (type)
	{
	    case 1:
	    case 2:
	    case 0:
		// Applies Hooke's law along the connecting line. With point1 at (3, 0), point2 at (0, 0),
		// rest length 1, and strength and springStrength both 1, distance 3 gives forceX = −3 × 2
		// / 3 = −2, pulling mass1 toward point2.
		forceX = -(x1 - x2) * strength * (distance - previousLength) / distance * environment.springStrength;
		forceY = -(y1 - y2) * strength * (distance - previousLength) / distance * environment.springStrength;
		break;

	    default:
		// 3: gravitation, 4: repulsion of charges
		if (mass1 != null && mass2 != null) {
		    // Gravity attracts: the force on mass1 points toward point2, scaled by strength times
		    // both masses over distance squared.
		    if (type == 3) {
			forceX = -(x1 - x2) * strength * mass1.mass * mass2.mass / (distance * distance * distance);
			forceY = -(y1 - y2) * strength * mass1.mass * mass2.mass / (distance * distance * distance);
		    }
		    else if (type == 4) {
			// Uses the same magnitude law with charges and the sign flipped, so like charges push
			// apart.
			forceX = (x1 - x2) * strength * mass1.charge * mass2.charge / (distance * distance * distance);
			forceY = (y1 - y2) * strength * mass1.charge * mass2.charge / (distance * distance * distance);
		    }
		}
		else
		{
		    // Without both masses, the inverse-square types add no force.
		    forceY = 0.0D;
		    forceX = 0.0D;
		}
		break;
	}
	// Forces are added, not assigned, so other behaviors in the same pass add to the same fx and
	// fy.
	if (mass1 != null) {
	    mass1.fx += forceX;
	    mass1.fy += forceY;
	}
	if (mass2 != null) {
	    mass2.fx -= forceX;
	    mass2.fy -= forceY;
	}
    }

    public void setParams(PGElement segment, PGElement start, PGElement end, Complex strengthValue, Complex lengthValue, Boolean fixedLength, Boolean useLength)
    {
	line = (PGSegment)segment;
	point1 = (PGPoint)start;
	point2 = (PGPoint)end;
	strength = strengthValue.re;
	restLength = lengthValue.re;
	type = 0;
	// fixedLength together with useLength gives type 2, useLength alone gives type 1, and without
	// useLength the spring is type 0.
	if (fixedLength.booleanValue() && useLength.booleanValue())
	    type = 2;
	if (!fixedLength.booleanValue() && useLength.booleanValue())
	    type = 1;
	segment.attachment = this;
    }

    public void setParams(PGElement segment, PGElement start, PGElement end, Complex strengthValue, Complex lengthValue, Complex typeValue)
    {
	line = (PGSegment)segment;
	point1 = (PGPoint)start;
	point2 = (PGPoint)end;
	strength = strengthValue.re;
	restLength = lengthValue.re;
	// This is the form writeTo emits, with the type stored as its number.
	type = (int)typeValue.re;
	segment.attachment = this;
    }

    // The Inspector's properties Strength, Amplitude and Phase (of the motor), Type and L0.
    public double getStrength() { return strength; }
    public void setStrength(double s) { strength = s; }
    public double getAmplitude() { return motorParams.getX(); }
    public void setAmplitude(double a) { motorParams.setCoordinates(a, motorParams.getY()); }
    public double getPhase() { return motorParams.getY(); }
    public void setPhase(double p) { motorParams.setCoordinates(motorParams.getX(), p); }
    public int getType() { return type; }
    public void setType(int t) { type = t; }
    public double getL0() { return restLength; }
    public void setL0(double l) { restLength = l; }

    public void setGravity()
    {
	type = 3;
    }

    public void setEnvironment(Complex indexValue)
    {
	int index = (int)indexValue.re;
	// Index −1 keeps the current environment; any other index refers to Simulation.elements, as
	// writeTo prints it.
	if (index != -1)
	    environment = (Environment)super.cindy.simulation.elements.elementAt(index);
    }

    public void setMotor(Complex indexValue, Complex amplitude, Complex phase)
    {
	int index = (int)indexValue.re;
	if (index != -1)
	    motor = (Motor)super.cindy.simulation.elements.elementAt(index);
	// Amplitude and phase are set even when the index is −1 and no motor is taken.
	motorParams.setCoordinates(amplitude.re, phase.re);
    }

    public void writeTo(PrintWriter writer, de.telnetec.animations.Simulation simulation)
    {
	writer.println("behavior {Spring();");
	writer.println((new StringBuilder()).append("          setParams(").append(line).append(",").append(point1).append(",").append(point2).append(",").append(strength).append(",").append(restLength).append(",").append(type).append(");").toString());
	// The default Environment from the constructor is not in elements, so setEnvironment is
	// written only for a registered one.
	if (simulation.elements.contains(environment))
	    writer.println((new StringBuilder()).append("           setEnvironment(").append(simulation.elements.indexOf(environment)).append(");").toString());
	// If the motor is not in elements, indexOf yields −1, which setMotor reads as no change of
	// motor.
	if (motor != null)
	    writer.println((new StringBuilder()).append("           setMotor(").append(simulation.elements.indexOf(motor)).append(",").append(motorParams.getX()).append(",").append(motorParams.getY()).append(");").toString());
	writeLevels(writer, this, simulation);
	writer.println("         }");
    }

    public Spring()
    {
	strength = 1.0D;
	motorParams = new DoublePoint();
	offsetX = 0.0D;
	offsetY = 0.0D;
	restLength = 0.0D;
	environment = new Environment();
	type = 0;
	changeListener = new ValueHolder() {

	    public void reset()
	    {
		((Spring)value).reset();
	    }
	};
    }
}
