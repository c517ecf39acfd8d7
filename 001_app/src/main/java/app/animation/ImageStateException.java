/*
 * ImageException subtype declared by the pixel-writing methods, with an optional message.
 */
package app.animation;

public class ImageStateException extends ImageException
{
    public ImageStateException()
    {
    }

    public ImageStateException(String message)
    {
        super(message);
    }
}
