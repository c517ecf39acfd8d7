/*
 * Holds two shared image factories set up once in a static block. The primary is a
 * DefaultImageFactory, and the fallback is an optional factory class loaded by name.
 */
package app.animation;

public class ImageFactories
{
    public static ImageFactory primaryFactory;
    public static ImageFactory fallbackFactory;
    public static boolean initialized;

    static
    {
        try {
            primaryFactory = new DefaultImageFactory();
            try {
                fallbackFactory = (ImageFactory) Class.forName("com.sun.jimi.core.OneshotJimiImageFactory").newInstance();
            } catch (Exception e) {
                // When that class cannot be loaded or created, the fallback is the primary
                // factory.
                fallbackFactory = primaryFactory;
            }
            initialized = false;
        } catch (Exception e) {
        }
    }

    public static ImageFactory getPrimaryFactory() {
        return primaryFactory;
    }

    public static ImageFactory getFallbackFactory()
    {
        return fallbackFactory;
    }
}
