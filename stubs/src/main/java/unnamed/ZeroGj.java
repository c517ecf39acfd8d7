// Stand-in for the installer host (not its code): loads an image resource, or null if missing.
package unnamed;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;
import javax.imageio.ImageIO;

public class ZeroGj {
    public static Image a_5(String resource) {
        URL url = resource == null ? null : ZeroGj.class.getClassLoader().getResource(resource);
        try {
            return url == null ? null : ImageIO.read(url);
        } catch (IOException e) {
            return null;
        }
    }
}
