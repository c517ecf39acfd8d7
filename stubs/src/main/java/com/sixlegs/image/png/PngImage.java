/*
 * Stand-in for the PNG decoder com.sixlegs.image.png.PngImage, which no registry serves.
 * Written from its one caller (ImageCache): it reads a PNG from a stream through javax.imageio
 * and is the ImageProducer that the caller hands to Toolkit.createImage.
 */
package com.sixlegs.image.png;

import java.awt.image.BufferedImage;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class PngImage implements ImageProducer {
    private final ImageProducer source;

    public PngImage(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) {
            throw new IOException("not a PNG image");
        }
        source = image.getSource();
    }

    public void addConsumer(ImageConsumer ic) {
        source.addConsumer(ic);
    }

    public boolean isConsumer(ImageConsumer ic) {
        return source.isConsumer(ic);
    }

    public void removeConsumer(ImageConsumer ic) {
        source.removeConsumer(ic);
    }

    public void startProduction(ImageConsumer ic) {
        source.startProduction(ic);
    }

    public void requestTopDownLeftRightResend(ImageConsumer ic) {
        source.requestTopDownLeftRightResend(ic);
    }
}
