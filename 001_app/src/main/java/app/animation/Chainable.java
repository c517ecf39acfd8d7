/*
 * Declares two operations: chain takes another Chainable, getNext returns one.
 */
package app.animation;

public interface Chainable {
    public void chain(Chainable next);
    public Chainable getNext();
}
