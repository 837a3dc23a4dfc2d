/*
 * Arms a read timeout and blocks the calling thread until its latch is signaled. It clears
 * BluetoothChatService.readData, registers the latch as replyLatch, replaces any running timer
 * with one that fires ReadTimeoutTask after DELAY, and then waits. Exceptions are ignored.
 */
package unnamed;

import com.renvenix.golo.inspection.diag.BluetoothChatService;

import java.util.Timer;

public final class ReadStarter implements Runnable
{
  private SignalLatch latch;
  byte[] buffer;
  private boolean started = false;

  public ReadStarter(SignalLatch latch)
  {
    this.latch = latch;
  }

  public final void run()
  {
	  try
	  {
		  BluetoothChatService.readData = "";
		  BluetoothChatService.replyLatch = this.latch;
		  if (BluetoothChatService.timer != null)
			  BluetoothChatService.timer.cancel();
		  BluetoothChatService.timer = new Timer();
		  BluetoothChatService.timer.schedule(new ReadTimeoutTask(this, this.latch), BluetoothChatService.DELAY);
		  this.latch.waitForSignal();
	  }
	  catch (Exception e)
	  {

	  }
  }
}
