/*
 * midpoint writes into its first argument even when that argument is also an input: (0, 0) and (4,
 * 2) give (2, 1) in a itself.
 */
package app.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class VectorMathTest {
    @Test
    void midpointMayOverwriteItsOwnInput() {
        DoublePoint a = new DoublePoint(0, 0);
        DoublePoint b = new DoublePoint(4, 2);
        assertSame(a, VectorMath.midpoint(a, a, b));
        assertEquals(2.0, a.getX());
        assertEquals(1.0, a.getY());
    }
}
