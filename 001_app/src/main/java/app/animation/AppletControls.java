/*
 * Control panel plug-in: given a kernel, it attaches to a container.
 */
package app.animation;

import de.telnetec.Cindy;

import java.awt.Container;

public interface AppletControls {

    public abstract void setKernel(Cindy Kernel);

    public abstract void attachTo(Container applet);
}
