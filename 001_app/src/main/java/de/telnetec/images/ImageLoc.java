package de.telnetec.images;

/**
 * Marker class that anchors the image resources: ImageCache loads each PNG with
 * ImageLoc.class.getResourceAsStream(name), so the images lie beside this class in the package
 * de.telnetec.images (src/main/resources/de/telnetec/images).
 */
public class ImageLoc {
}
