/*
 * Sends one frame over the shared output stream and blocks until its latch is signaled. Before
 * writing, it publishes the frame as BluetoothChatService.send, clears readData and registers its
 * latch as replyLatch. After writing, it replaces any running timer with one that runs
 * TimeoutResendTask after DELAY. With no output stream it returns at once; on IOException it logs
 * and returns without waiting.
 */
package unnamed;

import com.renvenix.golo.inspection.diag.BluetoothChatService;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Timer;

//发送数据线程
public final class WriteTask implements Runnable
{
  private OutputStream stream;
  private SignalLatch latch;
  byte[] frame;

  public WriteTask(SignalLatch latch, byte[] frame)
  {
    this.latch = latch;
    this.frame = frame;
  }

  public final void run()
  {
	  try
	  {
		  if (BluetoothChatService.outputStream != null) {
			  this.stream = BluetoothChatService.outputStream;
			  BluetoothChatService.send = frame;
			  BluetoothChatService.readData = "";
			  BluetoothChatService.replyLatch = this.latch;
			  
			  this.stream.write(frame);
			  if (BluetoothChatService.timer != null) {
				  BluetoothChatService.timer.cancel();
			  }

			  BluetoothChatService.timer = new Timer();
			  BluetoothChatService.timer.schedule(new TimeoutResendTask(this, this.latch), BluetoothChatService.DELAY);
			  this.latch.waitForSignal();
		  }
	  }
	  catch (IOException e)
	  {
	      ProtocolUtil.logDebug("Exception during write" + e);
	  }
  }
}
