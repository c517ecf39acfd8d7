/*
 * Wraps a single text element as the input of a logic output. setInputs keeps a copy of the input
 * array and reads the text from its first slot, and createOutputs builds one PGLogic, caching it
 * and its state. toggle flips that state and asks the program to redraw this object. The
 * constraint, recompute, view, dependency and placement hooks are all empty.
 */
package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.ColorChoice;
import app.animation.DefaultSettings;
import app.animation.DependentElement;
import app.animation.Element;
import app.animation.LocusData;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLogic;
import de.telnetec.geometry.PGText;
import de.telnetec.math.Complex;

public class LogicButton extends DependentElement
	implements Definable, LocusData {

	public PGText text;
	public PGLogic logic;
	public ColorChoice state;

	public void setInputs(PGElement[] in) {
		// The array is cloned, so later changes to the caller's array do not reach inputs. If the
		// first element is not a PGText, the cast failure is caught and printed, and text keeps
		// its earlier value.
		inputs=(PGElement[])in.clone();
		try {
			text=(PGText) inputs[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PGElement[] createOutputs() {
		outputs=new PGElement[1];
		outputs[0] = new PGLogic();
		state = ((PGLogic)outputs[0]).state;
		logic = ((PGLogic)outputs[0]);
		outputs[0].construction=this;
		return outputs;
	}

	public void applyDefinition(DefaultSettings set) {
		PGElement[] in = new PGElement[1];
		in[0] = (PGElement) set.elementAt(0);
		setInputs(in);
	}

	public boolean isComplete(DefaultSettings set) {
		return (set.textCount==1);
	}

	public boolean dependsOn(Element el) {
		return false;
	}

	public void applyConstraints() {
	}

	public void recompute() {
	}

	public void refreshView() {
	}

	public void applyDependencies() {
	}

	public void placeElement(PGElement plug, AffineMatrix point) {
	}

	public void setComplexValue(Complex point) {
	}

	/**
	 * Needs createOutputs to have run first, because logic and state are only set there.
	 */
	public void toggle() {
		logic.setActive(!state.value);
		program.dispatchDrawable(this);
	}

	public int nextStep(DefaultSettings set) {
		return 0;
	}

}
