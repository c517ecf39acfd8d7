/*
 * attachTo builds the row once. It asks MenuUtil for entries for the exercise's modes and skips
 * null entries. A ViewBase entry listens to its button itself; a MouseTool entry gets a listener
 * that puts it into the kernel's modeHolder. setKernel must come before attachTo, which reads
 * kernel.exercise. The entries stay public so the owning window can remove them from the update
 * listeners later.
 */
package de.telnetec.ports;

import app.animation.AppletControls;
import app.animation.Localizer;
import app.animation.MenuEntry;
import app.animation.MenuUtil;
import app.animation.MouseTool;
import app.animation.ViewBase;

import de.telnetec.Cindy;

import java.awt.Button;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The tools of an exercise (Exercise.getModes, chosen in the exercise's menu editor) as a row of
 * buttons: a tool button makes the tool the current mode, an action button (the hint, restart,
 * undo) performs the action. The HTML export names it as the controls of an exercise applet;
 * outside an applet it stands in the exercise window.
 */
public class CustomControl implements AppletControls {
    public Cindy kernel;
    /**
     * Starts empty, so code that walks the entries before attachTo finds nothing.
     */
    public MenuEntry[] entries = new MenuEntry[0];

    public void setKernel(Cindy cindy) {
        kernel = cindy;
    }

    public void attachTo(Container applet) {
        Panel row = new Panel(new FlowLayout(FlowLayout.LEFT));
        entries = MenuUtil.createActions(kernel.exercise.getModes(), kernel);
        for (int i = 0; i < entries.length; i++) {
            final MenuEntry entry = entries[i];
            if (entry == null)
                continue;
            // Menu names carry their submenu ("Points/Midpoint"); the button shows the last part.
            String name = Localizer.translateName(entry.getClassName());
            // lastIndexOf gives -1 when there is no slash, so the whole name is kept.
            Button button = new Button(name.substring(name.lastIndexOf('/') + 1));
            if (entry instanceof ViewBase) {
                button.addActionListener((ViewBase) entry);
            } else if (entry instanceof MouseTool) {
                button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        kernel.modeHolder.setValue(entry);
                    }
                });
            }
            row.add(button);
        }
        applet.add(row);
        applet.validate();
    }
}
