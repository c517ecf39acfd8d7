/*
 * Event object carrying a source, a text message and an integer value, both of which can be
 * changed after construction; listeners receive it through CinderEventListener.
 */
package app.animation;

import java.util.EventObject;

public class CinderEvent extends EventObject {
    private String message;
    public static int DEFAULT_LEVEL = 8;
    public int value;

    public CinderEvent(Object source, String message, int value) {
        super(source);
        setMessage(message);
        setValue(value);
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String msg) {
        this.message = msg;
    }

    /**
     * Prefixes the message with "ExE: "; the message must be non-null here or toString throws
     * NullPointerException.
     */
    public String toString() {
        return new StringBuffer().append("ExE: ").append(this.message.toString()).toString();
    }
}
