/*
 * Signals that making or writing an image failed, with or without a message.
 */
package app.animation;

/**
 * Failure while an image is made or written.
 */
public class ImageException extends Exception {
    public ImageException() {
    }

    public ImageException(String message) {
        super(message);
    }
}
