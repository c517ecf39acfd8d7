/*
 * Opens the help page for the current mouse tool in a browser.
 */
package de.telnetec.actions;

import app.animation.Browser;
import app.animation.ComponentUtils;
import app.animation.GlobalOptions;
import app.animation.Localizer;
import app.animation.MouseTool;
import app.animation.ViewBase;
import app.animation.ViewPort;

import de.telnetec.Cindy;

public class Help extends ViewBase {
    public void perform(ViewPort view) {
	String p = Cindy.getPreferences().getInstallDir();
	String hs = Localizer.translate("root.help");
	// On the Mac the help path gets the application bundle's resource prefix.
	if (GlobalOptions.isMac)
	    hs = "/Contents/Resources/".concat(hs);
	// With no install directory, the path consists only of the translated key and any prefix.
	if (p != null) {
	    p = p.concat(hs);
	    hs = p;
	}
	// The path becomes a file URL, which translateHelp then combines with the active tool's class
	// name.
	hs = Localizer.translateHelp(
            ComponentUtils.toFileUrl(hs), 
            ((MouseTool)kernel.modeHolder.value).getClassName());

	Browser.openInBrowser(hs);
    }
}
