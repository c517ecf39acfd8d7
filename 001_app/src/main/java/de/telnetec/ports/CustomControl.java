package de.telnetec.ports;

import app.animation.AppletControls;
import app.animation.CollapsiblePanel;
import app.animation.MenuUtil;
import app.animation.ToolFactory;

import de.telnetec.Cindy;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

/**
 * The controls of an exercise page (the applet parameter <tt>controls</tt>): the tools the
 * exercise hands out (Exercise.getModes, e.g. Move, Join, Hint, Restart) as a tool bar that works
 * on the kernel the page's applets share.
 */
public class CustomControl implements AppletControls {

    private Cindy kernel;

    public void setKernel(Cindy kernel) {
        this.kernel = kernel;
    }

    /**
     * The tool bar becomes the applet's first component, the one the applet takes away again
     * before it attaches new controls on a restart.
     */
    public void attachTo(Container applet) {
        CollapsiblePanel toolbar = (CollapsiblePanel) new ToolFactory(applet, "toolbar")
            .process(MenuUtil.createActions(kernel.exercise.getModes(), kernel));
        // The tool bar takes the applet's width and as many rows as its buttons need there.
        toolbar.preferredSize = new Dimension(applet.getWidth(), toolbar.heightFor(applet.getWidth()));
        applet.add(toolbar, BorderLayout.NORTH, 0);
    }
}
