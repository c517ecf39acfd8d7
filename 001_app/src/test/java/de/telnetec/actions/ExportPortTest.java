/*
 * Checks that the image ExportPort takes from the view, once saved by ImageSaver into a temporary
 * directory, has the port's size and shows point A: the pixel at A's screen position differs from
 * the background, while the pixel 30 pixels to the right of and below it is background.
 */
package de.telnetec.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import app.animation.ImageSaver;
import de.telnetec.Sketch;
import de.telnetec.geometry.PGPoint;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportPortTest {
    @TempDir
    File dir;

    /** ExportPort's own path: the view's image, written where the user chose. */
    @Test
    void theViewIsWrittenAsAnImageIntoTheChosenFile() throws Exception {
        Sketch sketch = new Sketch();
        try {
            PGPoint a = (PGPoint) sketch.point(1, 1);
            File chosen = new File(dir, "view.png");

            // as the menu action does, on the event thread
            java.awt.Image[] view = new java.awt.Image[1];
            // A one-element array carries the image out of the lambda, which cannot assign a local
            // variable.
            java.awt.EventQueue.invokeAndWait(() -> view[0] = sketch.port.getExtraImage());
            ImageSaver.save(view[0], chosen.getPath());

            BufferedImage image = ImageIO.read(chosen);
            assertEquals(sketch.port.getWidth(), image.getWidth());
            assertEquals(sketch.port.getHeight(), image.getHeight());
            Point p = new Point();
            // hitTest writes A's pixel position into p.
            sketch.port.hitTest(a.coords, p);
            // getRGB returns ARGB values; the mask compares only the red, green and blue bytes.
            int background = sketch.port.theme.getBackground().getRGB() & 0xffffff;
            assertEquals(background, image.getRGB(p.x + 30, p.y + 30) & 0xffffff);
            assertNotEquals(background, image.getRGB(p.x, p.y) & 0xffffff);
        } finally {
            sketch.close();
        }
    }
}
