/*
 * Configures log4j once from the application preferences and hands out named categories, reporting
 * through its own category which levels each one has enabled.
 */
package app.animation;

import de.telnetec.Cindy;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;

public class LogUtil {
  private static Category log = Category.getInstance("Logging");

  private static boolean configured = false;

  public static void configureLogging() {
    // The flag turns repeat calls into no-ops until resetConfiguration clears it and configures
    // again.
    if (configured) return;
    configured = true;
    PropertyConfigurator.configure(Cindy.getPreferences().getProperties());
    log.info("Configured logging from File.");
  }
  
  public static void resetConfiguration() {
    configured = false;
    configureLogging();
  }

  public static Category getLogger(String name) {
    configureLogging();
    Category ret = Category.getInstance(name);
    if (ret.isInfoEnabled()) {
      log.info("info messages on "+name);
    }
    if (ret.isDebugEnabled()) {
      log.info("debug messages on "+name);
    }
    return ret;
  }
  
}
