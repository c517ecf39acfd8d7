package de.telnetec.toolkit;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

/**
 * Opens a URL in the user's web browser: through the desktop's browse action where the platform
 * offers it, else through the platform's opener command (open on Mac OS, the URL handler on
 * Windows, xdg-open elsewhere).
 */
public class BrowserLauncher {

    public static void openURL(String url) throws IOException {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            Desktop.getDesktop().browse(URI.create(url));
            return;
        }
        String os = System.getProperty("os.name", "").toLowerCase();
        String[] command;
        if (os.startsWith("mac"))
            command = new String[] { "open", url };
        else if (os.startsWith("windows"))
            command = new String[] { "rundll32", "url.dll,FileProtocolHandler", url };
        else
            command = new String[] { "xdg-open", url };
        Runtime.getRuntime().exec(command);
    }
}
