/*
 * Abstract BaseAlgorithm subclass that declares no members of its own.
 */
package app.animation;

public abstract class DependentElement extends BaseAlgorithm {
}
