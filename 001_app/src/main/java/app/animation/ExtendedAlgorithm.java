/*
 * Marker interface that adds no members to LocusData.
 */
package app.animation;

public interface ExtendedAlgorithm extends LocusData {
}
