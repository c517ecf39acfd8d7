/*
 * Holds an array of message targets with head, cursor and count fields and a listener message. The
 * single-target constructor wraps its target in a one-element array, and both constructors set
 * head to zero and count to the array length.
 */
package app.animation;

/**
 * Holds a set of message targets.
 */

public class TargetQueue
{
	public MessageTarget targets[];

	public int head;

	public int cursor = 0;

	public int count;

	public Message listener;

	public TargetQueue(MessageTarget target)
	{
		this(new MessageTarget[] {target});
	}

	public TargetQueue(MessageTarget targets[])
	{
		this.targets = targets;
		this.head = 0;
		this.count = targets.length;
	}

	public void setListener(Message listener)
	{
		this.listener = listener;
	}
}
