/*
 * Handles two messages on the looper it is given: 1000 clears DiagCommandSender.timedOut and logs,
 * and 1001 makes the sender send a frame with an empty payload. Other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class CommandTimeoutHandler extends Handler {

	private DiagCommandSender sender;

	public CommandTimeoutHandler(DiagCommandSender sender, Looper looper) {
		super(looper);
		this.sender = sender;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 数据流超时时
		case 1000:
			DiagCommandSender.timedOut = false;
			ProtocolUtil.logInfo("---------------> 数据流超时了.......");
			break;
		// 发送空指令
		case 1001:
			sender.send(new byte[0]);
			break;
		default:
			break;
		}
	}
}
