package de.telnetec.algorithms;

import app.animation.AffineMatrix;
import app.animation.ColorChoice;
import app.animation.DefaultSettings;
import app.animation.DependentElement;
import app.animation.Element;
import app.animation.LocusData;
import app.animation.LogicElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLogic;
import de.telnetec.geometry.PGText;
import de.telnetec.math.Complex;

/**
 * A button tied to one text element. toggle flips the state and recalculates; most LocusData
 * methods do nothing here.
 */
public class LogicButton extends DependentElement
	implements Definable, LocusData {

	public PGText text;
	public PGLogic logic;
	public ColorChoice state;

	public void setElements(PGElement[] in) {
		// The input array is cloned, so later changes to the caller's array do not affect this
		// button.
		inputs=(PGElement[])in.clone();
		try {
			// If the first input is not a PGText, the exception is printed and text stays unset.
			text=(PGText) inputs[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PGElement[] createElements() {
		outputs=new PGElement[1];
		outputs[0] = new LogicElement();
		// state and logic both refer to the single output's status and element.
		state = ((PGLogic)outputs[0]).status;
		logic = ((PGLogic)outputs[0]);
		outputs[0].algorithm=this;
		return outputs;
	}

	public void createFromConstruction(DefaultSettings set) {
		PGElement[] in = new PGElement[1];
		in[0] = (PGElement) set.elementAt(0);
		setElements(in);
	}

	public boolean isValidConstruction(DefaultSettings set) {
		// Valid only when exactly one text is selected.
		return (set.textCount==1);
	}

	public boolean canAccept(Element el) {
		return false;
	}

	public void initParameters() {
	}

	public void updateLocus() {
	}

	public void refresh() {
	}

	public void prepareTrace() {
	}

	public void setPoint(PGElement plug, AffineMatrix point) {
	}

	public void setPosition(Complex point) {
	}

	public void toggle() {
		// Sets the opposite of the current selected state, then recalculates the construction from
		// this element.
		logic.setState(!state.selected);
		construction.recalculate(this);
	}

	public int getMatchScore(DefaultSettings set) {
		return 0;
	}

}
