/*
 * Saves an AWT image by first waiting for it to load and copying it into an RGB buffer, then
 * choosing a writer from the lower-cased file extension. TGA files are written byte by byte here.
 * Every other extension is passed to ImageIO, and a format it cannot write becomes an IOException.
 */
package app.animation;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes an image to a file in the format its extension names: .png, .jpg, .bmp through
 * javax.imageio, .tga (uncompressed true colour) by its own writer.
 */
public class ImageSaver {

    public static void save(Image image, String fileName) throws IOException {
        BufferedImage rgb = toRgb(image);
        File file = new File(fileName);
        String name = fileName.toLowerCase();
        // A name without a dot yields the whole lower-cased name as the format.
        String format = name.substring(name.lastIndexOf('.') + 1);
        if (format.equals("tga")) {
            writeTga(rgb, file);
            return;
        }
        if (format.equals("jpeg"))
            format = "jpg";
        // ImageIO.write returns false rather than throwing when it has no writer, so that case is
        // turned into an IOException here.
        if (!ImageIO.write(rgb, format, file))
            throw new IOException("no writer for " + format);
    }

    private static BufferedImage toRgb(Image image) throws IOException {
        if (image == null)
            throw new IOException("no image");
        MediaTracker tracker = new MediaTracker(new Canvas());
        tracker.addImage(image, 0);
        try {
            // Waiting makes the size known; before loading finishes, getWidth and getHeight can
            // return -1.
            tracker.waitForID(0);
        } catch (InterruptedException e) {
            throw new IOException("interrupted while loading the image");
        }
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        if (w <= 0 || h <= 0)
            throw new IOException("image has no size");
        // TYPE_INT_RGB has no alpha, so transparent pixels end up as the buffer's initial black.
        BufferedImage rgb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics g = rgb.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return rgb;
    }

    private static void writeTga(BufferedImage image, File file) throws IOException {
        int w = image.getWidth();
        int h = image.getHeight();
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            byte[] header = new byte[18];
            header[2] = 2; // uncompressed true colour
            // Width and height are stored low byte first, so a width of 300 is written as the
            // bytes 44 and 1.
            header[12] = (byte) (w & 0xff);
            header[13] = (byte) (w >> 8);
            header[14] = (byte) (h & 0xff);
            header[15] = (byte) (h >> 8);
            header[16] = 24; // bits per pixel
            header[17] = 0x20; // first row at the top
            out.write(header);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int p = image.getRGB(x, y);
                    // Each pixel is written blue, green, red, the byte order of 24-bit TGA data,
                    // and alpha is dropped.
                    out.write(p & 0xff);
                    out.write((p >> 8) & 0xff);
                    out.write((p >> 16) & 0xff);
                }
            }
        } finally {
            // The stream is closed in finally, so a failed write does not leave the file open.
            out.close();
        }
    }
}
