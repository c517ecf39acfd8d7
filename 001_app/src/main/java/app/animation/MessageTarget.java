/*
 * Single-method receiver that accepts each dispatched message.
 */
package app.animation;

public interface MessageTarget
{
	void dispatch(Message m);
}
