/*
 * Empty marker type: implementing classes gain no members, only the type.
 */
package app.animation;

public interface MarkerInterface
{
}
