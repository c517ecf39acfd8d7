/*
 * Value objects for connector modes that are compared by their code: 1 default, 2 off, 3 on, 4
 * none.
 */
package app.animation;

public class NodeMode implements ColorIndexed {
    public static NodeMode OFF = new NodeMode(2);
    public static NodeMode ON = new NodeMode(3);


    public static NodeMode DEFAULT = new NodeMode(1);
    public static NodeMode NONE = new NodeMode(4);
    public int code = 1;

    public int getCode() {
        return code;
    }

    public boolean isOn() {
        return code == 3;
    }

    public NodeMode(int code) {
        this.code = code;
    }

    public NodeMode() {
        code = 1;
    }

    /**
     * Equality compares codes, not identity. The argument is cast directly, so it must be a
     * non-null NodeMode.
     */
    public boolean equals(Object o) {
        return ((NodeMode) o).code == code;
    }

    public int hashCode() {
        return code;
    }

}
