/*
 * A numeric element shown as its value formatted by FormatSettings.appendDistance, with the
 * abbreviation "dist".
 */
package app.animation;

public class DistanceElement extends NumberElement {
    private static String typeName="PGDistance";

    public String getCoordString() {
        StringBuffer sb=new StringBuffer(30);
        FormatSettings.appendDistance(sb, value);
        return sb.toString();
    }

    public String getAbbreviation() {
        return "dist";
    }
}
