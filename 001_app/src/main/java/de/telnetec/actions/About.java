/*
 * Builds an about message from a translated text, the version, the free heap size and, when a
 * collaboration server socket exists, its port and address. The message is then shown in a dialog,
 * and all of this runs on a separate thread.
 */
package de.telnetec.actions;

import app.animation.Dialogs;
import app.animation.Localizer;
import app.animation.ViewBase;
import app.animation.ViewPort;

import de.telnetec.Cindy;

import java.net.ServerSocket;

public class About extends ViewBase {

    public void perform(ViewPort view) {
        // Running on a new thread lets perform return at once instead of waiting while the message
        // is built and shown.
        new Thread() {
            public void run() {
                showAboutDialog();
            }
        }.start();
    }

    private void showAboutDialog() {
        StringBuffer buf =
            new StringBuffer(Localizer.translate("aboutMessageDemo"));
        buf.append("|Version: ");
        buf.append(Cindy.version);
        buf.append("|");
        // Requests a garbage collection so that the free memory figure read next leaves out
        // unreachable objects, where the JVM honours the request.
        System.gc();
        buf.append("Free Memory: ");
        buf.append(Runtime.getRuntime().freeMemory());
        buf.append(" bytes.");

        ServerSocket ss = null;

        // The server and its socket may each be null, so the network line is added only when both
        // are present.
        if (kernel.getCollabServer() != null)
            ss = kernel.getCollabServer().getServerSocket();
        if (ss != null) {
            buf.append("|Running as server on port ");
            buf.append(ss.getLocalPort());
            buf.append(" on IP ");
            buf.append(ss.getInetAddress().toString());
        }

        Dialogs.showMessage("aboutTitleDemo", buf.toString());
    }
}
