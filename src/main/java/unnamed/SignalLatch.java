/*
 * One-shot gate: after signal is called, every current and later waitForSignal returns. Interrupts
 * are ignored and the wait resumes.
 */
package unnamed;

public final class SignalLatch 
{
  
  private Boolean signaled = false;
  private boolean flagSet = false;
  public final synchronized void waitForSignal()
  {
	  while (!signaled)
	  {
		  try
		  {
			wait();
		  }
		  catch (InterruptedException e)
		  {
		  }
	  }
  }

  public final synchronized void signal()
  {
	  signaled = true;
	  notifyAll();
  }
}
