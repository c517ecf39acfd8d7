/*
 * Opens a URL in the system browser through BrowserLauncher after logging it; on any exception it
 * logs a warning and shows a message dialog by its title and message keys.
 */
package app.animation;

import de.telnetec.toolkit.BrowserLauncher;

import org.apache.log4j.Category;

public class Browser {

	public static final Category log = Category.getInstance("cinderella.IO");

	static public void openInBrowser(String url) {
		try {
			log.info(url);
			BrowserLauncher.openURL(url);
		} catch (Exception e) {
			log.warn("trouble launching browser", e);
			Dialogs.showMessage("NoBrowserTitle", "NoBrowserMsg");
		}
	}
}
