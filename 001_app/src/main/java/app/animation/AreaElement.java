/*
 * A numeric element whose coordinate text is its value formatted by FormatSettings.appendArea.
 */
package app.animation;

public class AreaElement extends NumberElement {
    private static String typeName="PGArea";

    public String getCoordString() {
        StringBuffer sb=new StringBuffer(30);
        FormatSettings.appendArea(sb, value);
        return sb.toString();
    }
}
