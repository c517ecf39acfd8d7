/*
 * An identity transformation: transform returns the given object itself, and writeTransform emits
 * an empty PostScript procedure, for example "/tr2 {} def" for mode 2.
 */
package app.animation;

import de.telnetec.geometry.AbstractDockablePG;

public class Transformation extends AbstractDockablePG {
    private static String typeName="PGTransformationLike";

    public AffineMatrix transform(AffineMatrix source) {
        return source;
    }

    public void writeTransform(int mode) {
        PostScriptWriter.writeLine("/tr"+mode+" {} def");
    }
}
