/*
 * Hardware block that mirrors one geometric element: isPrototype polls the element's logic state
 * or active flag and pushes changes to the single output port, while paint, renderImage and
 * drawElement produce the 45x60 icon with a status dot. copy clones the block through reflection
 * with the same element, and writeExtraScript records that element in script output.
 */
package app.animation;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLogic;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.io.PrintWriter;

public class GeoHardware extends IconImageBase {

  public PGElement element;
  public boolean state = false;
  public boolean changed = false;

  public void paint(Graphics g, Component vp) {
    super.paint(g, vp);
    int xx = getX()+10;
    int yy = getY()+45;
    if (element.construction instanceof ArrowElement) {
      ArrowElement ae = (ArrowElement)element.construction;
      g.drawString(ae.getInputs()[0].getDisplayName(), xx, yy);
    } else {
      g.drawString(element.toString(), xx, yy);
    }
  }

  public PGElement hasActiveOutput() {
    return element;
  }
  
  public void setElement(PGElement e) {
    element = e;
  }
  
  /**
   * Returns true only when the polled state differs from the last one, and only then updates
   * output port 0, so repeated polls without a change do nothing.
   */
  public boolean isPrototype() {
    boolean oldState = state;
    changed = false;
    if (element instanceof PGLogic) {
      state = ((PGLogic)element).state.value;
    } else {
      state = element.active;
    }
    if (state != oldState) {
      ((Connector)outputPorts.elementAt(0)).setOn(state);
      changed = true;
    }
    return changed;
  }
  
  public Image renderImage(Color c1) {
    Graphics g = createGraphics(c1, 45, 60);
    drawFrame(g);

    g.drawLine(37, 15, 45, 15);
    g.drawLine(37, 45, 45, 45);

    drawDotDefault(g, 22, 20, Color.yellow);

    return sharedImage;
  }
  
  public void drawElement(Color theme, int x, int y) {
    // The default image is taken before createImage2 renders a fresh image with the dot repainted
    // light grey, so the two images stay separate.
    setDefaultImage(renderImage(theme));
    setOverrideImage(createImage2(theme));
    setSelected(true);
    setSize(45, 60);
    snapPosition(x, y);
    setLabel("Geo");
    addOutputPort("Out", 45, 15);

    setActiveIndex(0);
  }

  public HardwareElement copy() {
    try {
      // Needs a public no-argument constructor; any failure here is printed and yields null. Each
      // copy increments copyCount, which keeps the labels distinct.
      HardwareElement copy = (HardwareElement) getClass().newInstance();
      copy.setDefaultImage(getDefaultImage());
      copy.setOverrideImage(getOverrideImage());
      copy.snapPosition(getX(), getY());
      copy.setWidth(getWidth());
      copy.setHeight(getHeight());
      copy.setLabel(getLabel() + copyCount);
      copy.setSelected(false);
      copy.copyPortsFrom(this);
      copy.setActiveIndex(getActiveIndex());
      ((GeoHardware) copy).setElement(hasActiveOutput());
      copyCount++;
      return copy;
    } 
    catch (Exception x) {
      System.err.println("COPY error: " + x);
      Thread.dumpStack();
      return null;
    }
  }
  
  public void writeExtraScript(PrintWriter p) {
    p.println("   setPge(" + element + ");");
  }
}
