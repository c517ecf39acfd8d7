/*
 * Signals readiness by setting ready and waking every thread that waits on this latch.
 */
package app.animation;

public class ReadyLatch
{
  public boolean ready;

  public synchronized void signalReady()
  {
    this.ready = true;
    notifyAll();
  }
}
