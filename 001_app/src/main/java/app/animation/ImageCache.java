/*
 * Loads PNG images from classpath resources and caches them by name in static hashtables. It also
 * builds button and frame images by centering an icon on a background image drawn into an
 * offscreen image from a shared AWT Frame. The three public getters go through getCachedImage,
 * which composes on a miss and keeps the result in a per-variant table. Icon and background both
 * come from loadCachedImage, which reads through loadImageFromResource. Loads are registered with
 * a MediaTracker created on the shared frame the first time an image is loaded.
 */
package app.animation;

import com.sixlegs.image.png.PngImage;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.io.InputStream;
import java.util.Hashtable;

import org.apache.log4j.Category;

public class ImageCache {
    public static final Category logger = Category.getInstance("cinderella.images");
    private static Frame sharedFrame;
    private static Hashtable imageCache = new Hashtable(100);
    private static Hashtable frameImageCache = new Hashtable(50);
    private static Hashtable buttonInactiveCache = new Hashtable(50);
    private static Hashtable buttonOffCache = new Hashtable(50);
    /**
     * The fallback backgrounds are chosen once, when the class initializes, from
     * GlobalOptions.macLook; later changes to that option do not affect them.
     */
    private static String frameFallbackName = GlobalOptions.macLook ? "osxbuttonon.png" : "frame.png";
    private static String buttonOffFallbackName = GlobalOptions.macLook ? "osxbuttonoff.png" : "empty.png";
    private static String buttonInactiveFallbackName = GlobalOptions.macLook ? "osxbuttonoff.png" : "empty.png";
    public static MediaTracker tracker;
    public static Class imageLocClass;

    public static Image getFrameImage(String path) {
        return getCachedImage(path, frameImageCache, frameFallbackName);
    }

    public static Image getOffButtonImage(String path) {
        return getCachedImage(path, buttonOffCache, buttonOffFallbackName);
    }

    public static Image getInactiveButtonImage(String path) {
        return getCachedImage(path, buttonInactiveCache, buttonInactiveFallbackName);
    }

    /**
     * A composed image is cached under the icon name in the variant's own table, so one name can
     * map to a different image per variant; a null result is not cached and is retried on the next
     * call.
     */
    private static Image getCachedImage(String key, Hashtable cache, String background) {
        Image image;
        if ((image = (Image) cache.get(key)) != null) {
            return image;
        }
        if (background != null && cache != null) {
            Image composedImage = createComposedImage(key, background);
            if (composedImage != null) {
                cache.put(key, composedImage);
            }
            return composedImage;
        }
        return loadCachedImage(key);
    }

    public static Image createComposedImage(String name, String background) {
        Image backgroundImage = loadCachedImage(background);
        int width;
        int height;
        if (backgroundImage != null) {
            width = backgroundImage.getWidth(null);
            height = backgroundImage.getHeight(null);
        } else {
            // Without a background image, the canvas defaults to 32×24 pixels.
            width = 32;
            height = 24;
        }

        Frame frame = getSharedFrame();
        Image image = frame.createImage(width, height);
        // Component.createImage returns null while the frame is not displayable; in that case the
        // background alone is returned, and getCachedImage caches it.
        if (image == null) {
            logger.debug("cannot create Image");
            return backgroundImage;
        }
        Graphics graphics = image.getGraphics();
        if (graphics == null) {
            logger.debug("cannot get graphics");
            return backgroundImage;
        }
        graphics.drawImage(backgroundImage, 0, 0, null);
        Image img = loadCachedImage(name);
        // Unless full-color icons are enabled, the icon is replaced by a copy passed through
        // DisabledColorFilter with light gray.
        if (!GlobalOptions.fullColorIcons && img != null) {
            Frame frame2 = getSharedFrame();
            img = frame2.createImage(new FilteredImageSource(img.getSource(), new DisabledColorFilter(
                    Color.lightGray)));
        }
        // A missing icon still yields the background-only image, which the caller caches under the
        // icon name.
        if (img == null) {
            logger.warn(new StringBuffer().append("cannot find ").append(name).toString());
            return image;
        }
        // Centers the icon: a 16×16 icon on a 32×24 canvas is drawn at (8, 4).
        int x = (width - img.getWidth(null)) / 2;
        int y = (height - img.getHeight(null)) / 2;
        graphics.drawImage(img, x, y, null);

        return image;
    }

    public static Image loadCachedImage(String name) {
        Image cachedImage;
        if ((cachedImage = (Image) imageCache.get(name)) != null) {
            return cachedImage;
        }
        Image loadedImage = loadImageFromResource(name);
        if (loadedImage != null) {
            imageCache.put(name, loadedImage);
        }
        return loadedImage;
    }

    /**
     * Checks the shared cache but never adds to it; loadCachedImage does that. The name is
     * resolved relative to the locator class's package unless it starts with '/', and a missing
     * resource returns null without a log entry.
     */
    public static Image loadImageFromResource(String name) {
        if (tracker == null) {
            Frame frame = getSharedFrame();
            tracker = new MediaTracker(frame);
        }
        Image image;
        if ((image = (Image) imageCache.get(name)) != null) {
            return image;
        }
        try {
            // The locator class is looked up by name once and kept in imageLocClass.
            Class c = imageLocClass != null ? imageLocClass : (imageLocClass = classForName("de.telnetec.images.ImageLoc"));

            InputStream is = c.getResourceAsStream(name);
            if (is != null) {
                PngImage pngImage = new PngImage(is);
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                image = toolkit.createImage(pngImage);
                logger.debug("got image, adding to tracker");
                tracker.addImage(image, 0);
            }
        } catch (Exception e) {
            logger.warn(new StringBuffer().append("Unable to read image. ").append(name).toString());
        }
        try {
            // Unless asynchronous loading is enabled, blocks until every image in the tracker has
            // finished, including earlier ones; an interrupt ends the wait and the image is
            // returned as it is.
            if (!GlobalOptions.asyncImageLoading) {
                tracker.waitForAll();
            }
        } catch (InterruptedException e) {
        }
        return image;
    }

    public static Frame getSharedFrame() {
        if (sharedFrame == null) {
            sharedFrame = new Frame("Cinderella");
        }
        return sharedFrame;
    }

    /**
     * Must run before the first image load to affect the tracker, which is bound to whichever
     * frame is current when the tracker is created.
     */
    public static void setSharedFrame(Frame frame) {
        sharedFrame = frame;
    }

    /**
     * Turns a missing class into an unchecked NoClassDefFoundError, so callers need no
     * checked-exception handling.
     */
    public static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
