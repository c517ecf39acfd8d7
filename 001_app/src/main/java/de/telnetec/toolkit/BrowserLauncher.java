/*
 * openURL first checks that the platform's Desktop supports browsing. It then hands the address to
 * Desktop.browse, after toURI has resolved a relative address against the install folder from
 * Cindy's preferences.
 */
package de.telnetec.toolkit;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;

import de.telnetec.Cindy;

/**
 * Opens an address in the user's web browser, through the desktop's browse action. A machine
 * whose desktop offers no browser makes this throw, and the caller (app.animation.Browser) then
 * tells the user so.
 * <p>
 * Callers hand over file URLs (the help page, an exported HTML page) or the translation of a
 * key (OpenURL). An address without a scheme names a file of the install folder, as the shipped
 * manual.url does.
 */
public class BrowserLauncher {

    public static void openURL(String url) throws IOException {
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
            throw new IOException("no browser to open " + url);
        Desktop.getDesktop().browse(toURI(url));
    }

    /**
     * The address as the browser gets it: "file:///p/help.html" and "http://host/x" stay as they
     * are, "help.html" becomes the file help.html of the install folder.
     */
    public static URI toURI(String url) {
        // URI.create throws IllegalArgumentException for text that is not a valid URI, such as a
        // path with a space in it, and nothing here catches it.
        URI uri = URI.create(url);
        if (uri.isAbsolute())
            return uri;
        return new File(Cindy.getPreferences().getInstallDir(), url).toURI();
    }
}
