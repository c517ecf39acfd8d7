/*
 * Keeps program-wide settings in static fields that the rest of the program reads directly. Either
 * initialize (application) or setup (applet) runs once at start. Both read the screen size and
 * derive smallScreen from it, then set the collaboration and bundle flags for their context. The
 * remaining flags keep their defaults unless other code assigns them. The paint helpers draw the
 * textured background, the panel frame and the fancy border that those flags select.
 */
package app.animation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.io.File;

/**
 * Settings of the whole program that are fixed at start: the platform, the screen and the look of
 * panels and borders. The application calls initialize, the applet setup.
 */
public class GlobalOptions {
  /**
   * True when running on a Macintosh.
   */
  public static boolean isMac = System.getProperty("os.name", "").startsWith("Mac");

  /**
   * Buttons and frames take the Macintosh images.
   */
  public static boolean macLook = isMac;

  /**
   * The program runs from a Macintosh application bundle; its files lie under Contents/Resources
   * of the install folder.
   */
  public static boolean macBundle = false;

  /**
   * The collaboration server may be started (the application, not the applet).
   */
  public static boolean collabEnabled = false;

  /**
   * Defaults to 1024x768 and keeps that value when the screen size cannot be read.
   */
  public static Dimension screenSize = new Dimension(1024, 768);

  /**
   * The screen is smaller than 640x480.
   */
  public static boolean smallScreen = false;

  /**
   * Colors are drawn with alpha instead of being mixed into the background.
   */
  public static boolean transparency = false;

  /**
   * Panels and dialogs paint the striped background of paintBackground (4 pixel rows).
   */
  public static boolean texturedBackground = false;

  /**
   * Hint panels are framed by paintFrame.
   */
  public static boolean framedPanels = false;

  public static Color frameColor = Color.gray;

  /**
   * Tool bars draw their border with drawFancyBorder instead of a plain raised rectangle.
   */
  public static boolean fancyBorders = false;

  /**
   * Views paint a decoration over their background.
   */
  public static boolean showDecoration = false;

  /**
   * Icons are shown in their own colors instead of through the light gray filter.
   */
  public static boolean fullColorIcons = false;

  /**
   * Images are not waited for when they are loaded.
   */
  public static boolean asyncImageLoading = false;

  /**
   * Every mouse button works in the views, not only the first.
   */
  public static boolean allButtons = false;

  public static boolean disableDoubleBuffer = false;

  /**
   * Called first by the application: reads the screen and enables the collaboration server.
   */
  public static void initialize() {
    readScreen();
    collabEnabled = true;
    // A bundle is recognized only on a Macintosh, and only when Contents/Resources is a folder
    // under the directory named by lax.root.install.dir, or under the working directory when that
    // property is unset.
    macBundle = isMac
        && new File(System.getProperty("lax.root.install.dir", "."), "Contents" + File.separator + "Resources").isDirectory();
  }

  /**
   * Called first by the applet: reads the screen. An applet neither runs the collaboration server
   * nor lives in a bundle.
   */
  public static void setup() {
    readScreen();
    // Both flags are reset explicitly, so setup leaves applet values even if initialize ran
    // earlier.
    collabEnabled = false;
    macBundle = false;
  }

  private static void readScreen() {
    try {
      // Any Throwable is caught, including errors from a headless toolkit, so a failure leaves the
      // previous size in place.
      screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    } catch (Throwable t) {
      // headless: the default size stays
    }
    // Example: a 600x800 screen counts as small because its width is under 640, while 640x480 does
    // not.
    smallScreen = screenSize.width < 640 || screenSize.height < 480;
  }

  /**
   * The textured background: light gray with a white line every fourth row.
   */
  public static void paintBackground(Graphics g, int width, int height) {
    g.setColor(Color.lightGray);
    g.fillRect(0, 0, width, height);
    g.setColor(Color.white);
    // Lines fall on rows 0, 4, 8 and so on, so a height of 10 gets white lines on rows 0, 4 and 8.
    for (int y = 0; y < height; y += 4) {
      g.drawLine(0, y, width, y);
    }
  }

  /**
   * A raised frame in frameColor around the whole area.
   */
  public static void paintFrame(Graphics g, int width, int height) {
    g.setColor(frameColor);
    g.fill3DRect(0, 0, width, height, true);
  }

  /**
   * A raised border of two rectangles, light outside and dark inside.
   */
  public static void drawFancyBorder(Graphics g, int width, int height) {
    g.setColor(Color.lightGray);
    g.fillRect(0, 0, width, height);
    g.setColor(Color.white);
    // The outer rounded rectangle covers pixels 0 to width-1 so it stays inside the area, and the
    // inner one is inset by one more pixel on every side.
    g.drawRoundRect(0, 0, width - 1, height - 1, 6, 6);
    g.setColor(Color.gray);
    g.drawRoundRect(1, 1, width - 3, height - 3, 6, 6);
  }
}
