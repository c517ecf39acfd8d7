package app.animation;

/**
 * Adds no members to ElementListener and serves only as a type tag.
 */
public interface LineSegment extends ElementListener
{
}
