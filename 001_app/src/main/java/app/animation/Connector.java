/*
 * Models a connection point on a HardwareElement. Its screen position is the inherited px/py
 * offset plus the parent's xPos/yPos. Its value comes from the inherited owner when one is set,
 * and otherwise from its own value field. getMode returns that value when it is a NodeMode and
 * NodeMode.NONE otherwise.
 */
package app.animation;

public class Connector extends Handle {

    public int state = 0;

    public Object value = null;
    public String name;
    public HardwareElement parent;


    public boolean isSelected() {
        return true;
    }

    /**
     * State 2 makes the connector its own owner. Any other state returns the inherited owner,
     * which may be null.
     */
    public Connector getOwner() {
        if (state == 2)
            return this;
        return super.owner;
    }

    public Object getValue() {
        if (super.owner != null)
            return super.owner.getValue();
        return value;
    }

    public NodeMode getMode() {
        Object val = getValue();
        if (val instanceof NodeMode)
            return (NodeMode) val;
        return NodeMode.NONE;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setOn(boolean val) {
        if (val)
            value = NodeMode.ON;
        else
            value = NodeMode.OFF;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setParent(HardwareElement parent) {
        this.parent = parent;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScreenX() {
        return super.px + ((HardwareElement) parent).xPos;
    }

    public int getScreenY() {
        return super.py + ((HardwareElement) parent).yPos;
    }

    /**
     * Hits only when both coordinates lie strictly within 5 pixels. A connector at (100,50) is hit
     * by (104,46) but not by (105,50), because 105 - 5 < 100 fails.
     */
    public Object hitTest(int scrX, int scrY) {
        int sx = super.px + ((HardwareElement) parent).xPos;
        int sy = super.py + ((HardwareElement) parent).yPos;
        if (scrX - 5 < sx && scrY - 5 < sy && sx < scrX + 5 && sy < scrY + 5)
            return this;
        return null;
    }

    public String toString() {
        return parent.label + "_" + name;
    }

    /**
     * The copy keeps the name, position and state but gets no parent, owner or value. Call
     * setParent before getScreenX, hitTest or toString on the copy.
     */
    public Connector copy() {
        Connector conn = new Connector();
        conn.setName(name);
        conn.setPosition(getX(), getY());
        conn.setState(getState());
        return conn;
    }

    public boolean isDominant() {
        return super.flags > 1;
    }

    public void reset() {
        setFlags(0);
        setOwner((Connector) null);
        setValue((Object) null);
    }



}
