/*
 * Supplies three AffineMatrix values through separate first, second and third getters.
 */
package app.animation;

public interface PointSource {
    
    public AffineMatrix getFirst();
    public AffineMatrix getSecond();
    public AffineMatrix getThird();
}
