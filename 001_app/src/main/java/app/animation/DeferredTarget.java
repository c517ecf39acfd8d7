package app.animation;

/**
 * Class for post-hoc registering a MessageTarget. Every message dispatch has to wait until a
 * non-null target has been set.
 */


public class DeferredTarget implements MessageTarget
{
	public MessageTarget target;
	public ReadyLatch lock= new ReadyLatch();

	public MessageTarget getTarget() throws NoTargetException
	{
		waitForTarget();
		if (target == null)
		{
			throw new NoTargetException();
		}
		return target;
	}

	public void dispatch(Message m)
	{
		waitForTarget();
		target.dispatch(m);
	}


	/**
	 * Interrupts are swallowed and waiting goes on; setting target alone wakes no one without a
	 * notify on this object.
	 */
	public synchronized void waitForTarget()
	{
		while (target == null)
		{
			try
			{
				this.wait();
			}
			catch (InterruptedException x)
			{
			}
		}
	}
}
