/*
 * Logic element driven by a hardware owner rather than by geometric inputs: recompute copies the
 * on/off mode of the owner's first port into the output, and draw shows the output state as a
 * yellow or dark dot beside an arrow icon. Its definition takes no inputs, and most construction
 * hooks do nothing.
 */
package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

import java.awt.Color;
import java.awt.Graphics;

/** 
  * Logic element whose output follows the mode of the first input port
  * of a linked hardware element. Without a linked element the output
  * is disabled.
  */
  
public class CircuitBuilder extends LogicElementBase implements LocusData {
  public HardwareElement owner;

  public void setOwner(HardwareElement owner) { 
    this.owner = owner;
  }

  public void recompute() {
    if(owner != null) {
      // The owner must have at least one input port, and that port must be a Connector.
      boolean on = ((Connector)owner.inputPorts.elementAt(0)).getMode().isOn();
      logic.setEnabled(on);
    } else {
      logic.setEnabled(false);
    }
  }

  public void drawIcon(Graphics g, int x, int y, ViewPort vp) {
    x-=3;

    g.drawLine(x+27, y+15, x+38, y+15);

    g.drawLine(x+37, y+15, x+32, y+12);
    g.drawLine(x+37, y+15, x+32, y+18);

    x+=3;
  }

  public void setInputs(PGElement args[]) {
    inputs = (PGElement[]) args.clone();
  }
  
  public void applyDefinition(DefaultSettings ant) {
    setInputs(new PGElement [] {});
  }
  
  /**
   * Overrides the base draw, which reads inputs[0] for a name; here the input array is empty, so
   * no name is drawn.
   */
  public void draw(Graphics g, int x, int y, ViewPort vp) {
    g.setColor(vp.theme.blackToBackground(8));

    g.getFont();
    g.setFont(vp.cindy.document.fonts.tinyFont);

    drawIcon(g, x, y, vp);

    if (settings.value) {
      g.setColor(Color.yellow);
    } 
    else {
      g.setColor(vp.theme.blackToBackground(1));
    }

    g.fillOval(x+41, y+12, 6, 6);
    g.setColor(vp.theme.getBlack());
    g.drawOval(x+41, y+12, 6, 6);
  }

  public void placeElement(PGElement o, AffineMatrix m) {}
  public void applyConstraints() {}
  public void refreshView() {}
  public void setComplexValue(Complex z) {}
  public void applyDependencies() {} 
  public boolean dependsOn(Element e) { return false; }
}
