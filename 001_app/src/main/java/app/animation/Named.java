/*
 * Marker interface with no members, which SettingsValue implements.
 */
package app.animation;

public interface Named
{
}
