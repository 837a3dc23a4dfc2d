/*
 * When it fires, marks the read as ended, resets the shared length counters in
 * BluetoothChatService and gives the starter a fresh 1024-byte buffer. It then signals the latch,
 * so the waiting ReadStarter returns.
 */
package unnamed;

import com.renvenix.golo.inspection.diag.BluetoothChatService;

import java.util.TimerTask;

final class ReadTimeoutTask extends TimerTask
{
  public ReadTimeoutTask(ReadStarter starter, SignalLatch latch)
  {
	  this.starter = starter;
	  this.latch = latch;
  }

  private ReadStarter starter;
  private SignalLatch latch;

  public final void run()
  {
	  BluetoothChatService.readEnd = true;
	  BluetoothChatService.totalLength = 7;
	  BluetoothChatService.length = 0;
	  BluetoothChatService.receivedLength = 0;
	  this.starter.buffer = new byte[1024];
	  this.latch.signal();
  }
}
