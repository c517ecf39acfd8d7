package app.animation;

/**
 * Whatever a GeometryBase hands its drawing to (GeometryBase.applyDrawing); the view of a
 * graphics element implements it.
 */
public interface DrawTarget {
}
