package app.animation;

/**
 * What a MessageTarget receives through dispatch, for example the FilterChain that a pixel target
 * hands its pixels through. It declares no members; each target knows the messages it takes.
 */
public interface Message {
}
