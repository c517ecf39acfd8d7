/*
 * Message target that adds a flush operation alongside dispatch.
 */
package app.animation;

public interface FlushableTarget extends MessageTarget
{
	public void flush();

	public void dispatch(Message m);
}
