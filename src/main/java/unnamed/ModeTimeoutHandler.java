/*
 * On message 0, which reports that setting the mode timed out, logs and reports the connection as
 * failed through onConnectFailed. Other codes are ignored, and it runs on the looper passed in.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvenix.golo.inspection.diag.BluetoothChatService;

public final class ModeTimeoutHandler extends Handler {
	/**
	 * 蓝牙连接控制 实体
	 */
	private BluetoothChatService service;

	public ModeTimeoutHandler(BluetoothChatService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			ProtocolUtil.logWarning("------------> set mode  timer out  <-----------");
			BluetoothChatService.onConnectFailed(service);
			break;
		default:
			break;
		}
	}
}
