package app.animation;

/**
 * Adds no members. It only gives LocusData a second type name.
 */
public interface ElementHandle extends LocusData {
    
}
