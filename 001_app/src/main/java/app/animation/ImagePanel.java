/*
 * Component that paints its image stretched to the component's current size, then draws the Cindy
 * version string near its top-left corner.
 */
package app.animation;

import de.telnetec.Cindy;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class ImagePanel extends Component
{
    public Image image;

    public ImagePanel() {
    }

    public ImagePanel(Image image) {
        this.image = image;
    }

    public void paint(Graphics g) {
        Dimension dimension = getSize();
        g.drawImage(image, 0, 0, dimension.width, dimension.height, this);
        g.drawString(Cindy.version, 10, 15);
    }
}
