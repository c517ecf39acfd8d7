/*
 * An empty marker interface, implemented here by ProgressReporter.
 */
package app.animation;

public interface ProgressListener {
}
