/*
 * Checked exception, so every caller of getTarget must handle it.
 */
package app.animation;

/**
 * Thrown by DeferredTarget.getTarget when it holds no target to hand out.
 */
public class NoTargetException extends Exception {
    public NoTargetException() {
        super("no message target set");
    }
}
