package app.animation;

/**
 * Document defines an interface for objects that can be refreshed.
 */
public interface Document {
    /**
     * Implementations report a result; FontSet's refresh always returns true.
     */
    boolean refresh();
}
