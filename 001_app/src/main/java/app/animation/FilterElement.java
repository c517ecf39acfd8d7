package app.animation;

/**
 * One stage of a FilterChain.
 */
public interface FilterElement extends Message {
}
