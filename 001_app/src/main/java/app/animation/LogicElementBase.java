/*
 * Base logic construction with one geometric input and one PGLogic output: setInputs stores the
 * first input, and createOutputs creates the output, keeping it as logic and its state as
 * settings. draw paints an icon, the input's name and a status dot from that state, so
 * createOutputs must run before draw, which reads settings.
 */
package app.animation;

import de.telnetec.algorithms.Definable;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLogic;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class LogicElementBase extends DependentElement implements Definable, Paintable {
  public PGElement element;
  public boolean labelVisible;
  
  public ColorChoice settings;
  public PGLogic logic;

  public void recompute() {}

  public void syncVisibility() {
    // Label visibility follows the element's parent visibility, but a logic element's own state
    // value overrides it.
    labelVisible = element.isParentVisible();
    if(element instanceof PGLogic)
      labelVisible = ((PGLogic)element).state.value;
  }
  
  public void setInputs(PGElement args[]) {
    inputs = (PGElement[]) args.clone();
    try {
      // An empty input array throws here; the exception is printed and element keeps its previous
      // value.
      element = inputs[0];
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public PGElement[] createOutputs() {
    outputs = new PGElement[1];
    outputs[0] = new PGLogic();
    logic = (PGLogic)outputs[0];
    settings = ((PGLogic)outputs[0]).state;
    outputs[0].construction = this;
    logic.notifyListener();
    return outputs;    
  }
  
  public void applyDefinition(DefaultSettings ant) {
    PGElement o = (PGElement) ant.elementAt(0);
    setInputs(new PGElement[] { o } );
  }

  public boolean isComplete(DefaultSettings ant) {
    // A definition is complete with exactly one selected element, the one applyDefinition uses.
    return (ant.size() == 1);
  }

  public int nextStep(DefaultSettings ant) {
    return 0;
  }
  
  private void drawName(int ox, int oy, PGElement e, ViewPort vp, Graphics g) {
    Font defaultFont=g.getFont();
    g.setFont(vp.cindy.document.fonts.labelFont);

    g.setColor(vp.theme.getBlack());
    g.drawString(e.name, ox-8, oy+14);
    g.setFont(defaultFont);
  }

  public void drawIcon(Graphics g, int x, int y, ViewPort vp) {
  }
  
  public void draw(Graphics g, int x, int y, ViewPort vp) {
    g.setColor(vp.theme.blackToBackground(8));

    Font defaultFont = g.getFont();
    g.setFont(vp.cindy.document.fonts.tinyFont);

    drawIcon(g, x, y, vp);
    drawName(x+9, y+5, inputs[0], vp, g);
    if (settings.value) {
      g.setColor(Color.yellow);
    } else {
      g.setColor(vp.theme.blackToBackground(1));
    }
    g.fillOval(x+41, y+12, 6, 6);
    g.setColor(vp.theme.getBlack());
    g.drawOval(x+41, y+12, 6, 6);
  }
}
