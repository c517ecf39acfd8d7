/*
 * A PGLocus subclass that adds nothing but a private static type name.
 */
package app.animation;

import de.telnetec.geometry.PGLocus;

public class LocusIntervalElement extends PGLocus {
   private static String typeName="PGLocusInterval";
}
