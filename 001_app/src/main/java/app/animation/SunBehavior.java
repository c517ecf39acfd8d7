/*
 * Simulation behaviour tied to a centre point that catches masses coming within 0.5 units and
 * passes them on. A caught mass is stopped and the centre's colour toggles. If other suns are
 * listed in touched, the mass is handed round-robin to the next one, which then pulls it in;
 * otherwise it is parked beside this centre. Suns reach each other through the attachment that
 * setParams sets on their centre point, and linkedSun lets the receiving sun remove the mass from
 * the sender's caught list.
 */
package app.animation;

import de.telnetec.animations.BehaviorAdaptor;
import de.telnetec.animations.Mass;
import de.telnetec.animations.Simulation;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Vector;

public class SunBehavior extends BehaviorAdaptor
{
    public static String behaviorName = "Switch";
    public PGPoint center;
    public double strength = .1;
    public Vector masses;
    public static DoubleRangeSlider defaultStyle = new DoubleRangeSlider(0, 3, false, Color.red, true);
    public static DoubleInputField defaultSettings = new DoubleInputField();
    public static BasicBinding sunMassType = Inspector.createValue("sunmass");
    public Vector touched = new Vector();
    public Vector attracted = new Vector();
    public SunBehavior linkedSun;
    public boolean busy = false;
    public int nextIndex = 0;
    public Mass pendingMass = null;
    public int count = -1;

    public void setLinkedSun(SunBehavior sb)
    {
        linkedSun = sb;
    }

    public void detachMass(Mass m)
    {
        if (linkedSun != null)
            linkedSun.attracted.removeElement(m);
    }

    public void onParameter(Inspector i)
    {
    }

    public void addTouched(PGElement el)
    {
        if (!touched.contains(el))
            touched.addElement(el);
    }

    public void reset()
    {
        // touched and nextIndex are kept across resets.
        busy = false;
        pendingMass = null;
        attracted.removeAllElements();
        count = 0;
    }

    public void step(int ms)
    {
        // The centre's coords are homogeneous, so its position is re1/re3 and re2/re3.
        double sx = ((PGFlat)center).coords.re1 / ((PGFlat)center).coords.re3;
        double sy = ((PGFlat)center).coords.re2 / ((PGFlat)center).coords.re3;
        for (int i = 0; i < masses.size(); i++) {
            Mass m = (Mass)masses.elementAt(i);
            double x = m.x0;
            double y = m.y0;
            if (busy == true && pendingMass != null) {
                double x2 = pendingMass.x0;
                double y2 = pendingMass.y0;
                // pull the pending mass toward this sun
                double r = Math.sqrt((sx - x2) * (sx - x2) + (sy - y2) * (sy - y2));
                double gx = (sx - x2) * strength * pendingMass.mass / (r * r * r);
                double gy = (sy - y2) * strength * pendingMass.mass / (r * r * r);
                // Dividing by four times the pull vector's length gives a force of length 0.25
                // towards the sun, whatever the strength and distance.
                double norm = Math.sqrt(gx * gx + gy * gy) * 4;
                pendingMass.fx = gx / norm;
                pendingMass.fy = gy / norm;
            }
            if (isNear(x, y) && !attracted.contains(m)) {
                attracted.addElement(m);
                detachMass(m);
                // Only colours 0 and 1 are toggled; any other colour is kept.
                if (center.appearance.getColor() == 0)
                    center.appearance.setColor(1);
                else if (center.appearance.getColor() == 1)
                    center.appearance.setColor(0);
                busy = false;
                m.vx = 0;
                m.vy = 0;
                m.fx = 0;
                m.fy = 0;
                if (!touched.isEmpty()) {
                    // Each touched element's attachment must be a SunBehavior, and nextIndex wraps
                    // to 0 after the last one.
                    SunBehavior next = (SunBehavior)((PGElement)touched.elementAt(nextIndex)).attachment;
                    next.setLinkedSun(this);
                    next.busy = true;
                    next.pendingMass = m;
                    nextIndex++;
                    if (nextIndex >= touched.size())
                        nextIndex = 0;
                } else {
                    AffineMatrix am = ((PGFlat)center).coords;
                    // Parked masses alternate sides at growing offsets, 0.5 above the centre.
                    // Count 0 gives assm 1 and ass -1, so an x offset of -0.3; count 1 gives +0.3,
                    // count 2 gives -0.6 and count 3 gives +0.6. The starting count of -1 gives 0.
                    int assm = (count + 2) / 2;
                    int ass = 2 * assm == count + 2 ? -1 : 1;
                    ((PGFlat)m.point).coords.setReal(am.re1 / am.re3 + 0.3 * assm * ass, am.re2 / am.re3 + 0.5, 1);
                    count++;
                }
            }
        }
    }

    public void writeTo(PrintWriter out, Simulation sim)
    {
        out.println("behavior {SunBehavior();");
        out.println("          setParams(" + center + "," + strength + ");");
        writeLevels(out, this, sim);
        out.println("         }");
    }

    /**
     * What writeTo saves: the center and the strength. The masses are the simulation's.
     */
    public void setParams(PGElement point, de.telnetec.math.Complex strengthValue)
    {
        // Attaching this behaviour to the point lets other suns reach it through their touched
        // lists.
        center = (PGPoint)point;
        strength = strengthValue.re;
        point.attachment = this;
        masses = cindy.simulation.masses;
    }

    public boolean isNear(double x, double y)
    {
        double px = ((PGFlat)center).coords.re1 / ((PGFlat)center).coords.re3;
        double py = ((PGFlat)center).coords.re2 / ((PGFlat)center).coords.re3;
        double dist = Math.sqrt((px - x) * (px - x) + (py - y) * (py - y));
        // The limit is strict: a distance of exactly 0.5 is not near.
        if (dist < 0.5) {
            return true;
        }
        return false;
    }
}
