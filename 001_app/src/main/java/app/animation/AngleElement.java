/*
 * Number element whose coordinate text shows the inherited complex value formatted as an angle,
 * with the Greek alpha as its type code.
 */
package app.animation;

import de.telnetec.math.Complex;

public class AngleElement extends NumberElement {
	private static String typeName = "PGAngle";
	public Complex angle = new Complex();
	
	public String getCoordString() {
        StringBuffer cStr = new StringBuffer(30);

        FormatSettings.appendAngle(cStr,value);

        return cStr.toString();
    }
    public String getTypeCode()
    {
        return "\u03b1"; //char - alpha
    }

}
