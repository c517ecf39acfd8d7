/*
 * Prints the open views into one AWT print job named after the program's last label.
 */
package de.telnetec.actions;

import app.animation.ComponentUtils;
import app.animation.ViewBase;
import app.animation.ViewPort;

import java.awt.PrintJob;
import java.awt.Toolkit;

public class Print extends ViewBase {

    public void perform(ViewPort view) {
        actionLog.debug("Obtaining Printjob");
        // The dialog's parent frame comes from the triggering event; a null job means nothing is
        // printed.
        PrintJob pj =
            Toolkit.getDefaultToolkit().getPrintJob(
                ComponentUtils.getFrame(event),
                " " + kernel.program.lastLabel,
                null);
        actionLog.debug("Got Printjob " + pj);
        if (pj != null) {
            ViewPort p[] = kernel.viewManager.getPorts();
            // Only the first portCount entries of the ports array are printed, in order, all into
            // the same job.
            for (int i = 0; i < kernel.viewManager.portCount; i++) {
                actionLog.debug("Printing port " + p[i]);
                p[i].printPort(pj);
                actionLog.debug("Printed port " + p[i]);
            }
            actionLog.debug("Ending printjob ");
            // end() finishes the job once every port has printed into it.
            pj.end();
            actionLog.debug("done");
        }
    }

}
