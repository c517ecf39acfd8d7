/*
 * Circuit icon element with a single input port whose on/off mode decides which of two arrow
 * images is shown. isPrototype polls that port and records whether the state changed. On a change,
 * it asks the program to redraw the linked port, which is also named in the saved script.
 */
package app.animation;

import de.telnetec.Cindy;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.io.PrintWriter;

public class SelectableElement extends IconImageBase
{
    public boolean active = false;
    public boolean changed = false;
    public CircuitBuilder linkedPort;
    public Cindy cindy;

    public void paint(Graphics g, Component comp)
    {
        drawBackground(g);
        if (active)
            g.drawImage(getOverrideImage(), getX(), getY(), comp);
        else g.drawImage(getDefaultImage(), getX(), getY(), comp);
    }

    public boolean isPrototype()
    {
        boolean old = active;
        changed = false;
        // Port 0 must exist and be a Connector; drawElement adds the only port.
        active = ((Connector)inputPorts.elementAt(0)).getMode().isOn();
        if (active != old) {
            changed = true;
            // The redraw is skipped unless cindy, its program and linkedPort are all set, but the
            // change is still reported.
            if (cindy != null) {
                if (cindy.program != null) {
                    if (linkedPort != null) {
                        cindy.program.dispatchDrawable(linkedPort);
                    }
                }
            }
        }
        return changed;
    }

    public void addTo(Cindy cindy)
    {
        super.addTo(cindy);
        this.cindy = cindy;
    }

    public Image renderImage(Color color)
    {
        // Both render methods draw into a 30 by 30 graphics: a green arrowhead for the default
        // image and a red one for the override, each with a short lead line at y 15.
        Graphics g = IconImageBase.createGraphics(color, 30, 30);
        IconImageBase.drawArrowhead(g, Color.green);
        g.drawLine(0, 15, 5, 15);
        return HardwareElement.sharedImage;
    }

    public Image renderOverrideImage(Color color)
    {
        Graphics g = IconImageBase.createGraphics(color, 30, 30);
        IconImageBase.drawArrowhead(g, Color.red);
        g.drawLine(0, 15, 5, 15);
        return HardwareElement.sharedImage;
    }

    public void drawElement(Color color, int x, int y)
    {
        setDefaultImage(renderImage(color));
        setOverrideImage(renderOverrideImage(color));
        snapPosition(x, y);
        setSize(30, 30);
        setLabel("Export");
        setSelected(true);
        // The input port sits at (0, 15), where the lead line of both images starts.
        addInputPort("In", 0, 15);
    }

    public HardwareElement copy()
    {
        try {
            HardwareElement copy = (SelectableElement) getClass().newInstance();
            copy.setDefaultImage(getDefaultImage());
            copy.setOverrideImage(getOverrideImage());
            copy.snapPosition(getX(), getY());
            copy.setWidth(getWidth());
            copy.setHeight(getHeight());
            // The copy's label gets copyCount appended, for example Export2, and copyCount then
            // rises so the next copy differs. A class with no usable no-argument constructor ends
            // in the catch and returns null.
            copy.setLabel(new StringBuffer().append(getLabel()).append(copyCount).toString());
            copy.setSelected(false);
            copy.copyPortsFrom(this);
            copy.setActiveIndex(getActiveIndex());
            copyCount++;
            return copy;
        } catch (Exception e) {
            System.err.println(new StringBuffer().append("COPY error: ").append(e).toString());
            Thread.dumpStack();
            return null;
        }
    }

    public void writeExtraScript(PrintWriter out)
    {
        // linkedPort must be set and have at least one output.
        out.println(
                new StringBuffer().append("   connect(").append(linkedPort.getOutputs()[0]).append(");").toString());
    }
}
