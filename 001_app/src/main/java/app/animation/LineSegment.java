package app.animation;

/**
 * Adds no members to ElementListenerBase and serves only as a type tag.
 */
public interface LineSegment extends ElementListenerBase
{
}
