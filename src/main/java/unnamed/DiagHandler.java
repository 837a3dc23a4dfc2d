/*
 * Turns numbered connection-status messages into dialog and state updates on the thread whose
 * looper the handler is bound to. Each message is dropped unless DiagEnter has both a context and
 * a diagnostic callback. Values 1 and 2 show or hide the service's loading dialog. Values 3 to 5
 * record the connection state in BluetoothChatService and report a success, failure or connecting
 * text chosen by ConnectMode.mode. Value 7 dismisses the callback's dialog and then has the
 * service load its native library.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.renvenix.golo.inspection.diag.BluetoothChatService;
import com.renvenix.golo.inspection.diag.DiagnoseService;
import com.renvenix.golo.inspection.main.DiagEnter;

public final class DiagHandler extends Handler{
	private DiagnoseService diagnoseService;

	/**
	 * The implicit no-argument super constructor binds the handler to the creating thread's
	 * Looper, so that thread must have one.
	 */
	public DiagHandler(DiagnoseService diagnoseService){
		this.diagnoseService = diagnoseService;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Later cases dereference both the context and the callback, so without this guard they
		// could throw.
		if(DiagEnter.getInstance().getContext()!=null&&DiagEnter.getInstance().getDiagCallBack()!=null){
		switch (msg.what) {
		case 1:
			diagnoseService.showLoadingDialog("正在连接蓝牙...");
			ProtocolUtil.logDebug("CREADE_DIAGLOG");
			break;
		case 2:
			diagnoseService.dismissLoadingDialog();
			break;
		case 3:
			// The stored state equals msg.what, and it is set before any text is shown.
			BluetoothChatService.getInstance().setState(3);
			// mode 0 is the Wi-Fi connection, anything else Bluetooth
			if (ConnectMode.mode == 0) {
				final String connected = DiagEnter.getInstance().getContext().getString(ProtocolUtil
						.getResourceId(DiagEnter.getInstance().getContext(), "string", "wifi_callback_connect_success"));
				// Each mode uses its own code series, 20 to 22 for Wi-Fi and 31 to 33 for
				// Bluetooth, in the order success, failure, connecting.
				DiagEnter.getInstance().diagShowDiaglog(connected, 20);
			} else {
				final String connected = DiagEnter.getInstance().getContext().getString(ProtocolUtil
						.getResourceId(DiagEnter.getInstance().getContext(), "string", "bluetooth_callback_connect_success"));
				DiagEnter.getInstance().diagShowDiaglog(connected, 31);
			}
			break;
		case 4:
			BluetoothChatService.getInstance().setState(4);
			if (ConnectMode.mode == 0) {
				final String connectFailed = DiagEnter.getInstance().getContext().getString(ProtocolUtil
						.getResourceId(DiagEnter.getInstance().getContext(), "string", "wifi_callback_connect_failed"));
				// Failures go to diagFailed rather than diagShowDiaglog.
				DiagEnter.getInstance().diagFailed(connectFailed, 21);
			} else {
				final String connectFailed = DiagEnter.getInstance().getContext().getString(ProtocolUtil
						.getResourceId(DiagEnter.getInstance().getContext(), "string", "bluetooth_callback_connect_failed"));
				DiagEnter.getInstance().diagFailed(connectFailed, 32);
			}
			break;
		case 5:
			BluetoothChatService.getInstance().setState(5);
			if (ConnectMode.mode == 0) {
				final String connecting = DiagEnter.getInstance().getContext().getString(ProtocolUtil
						.getResourceId(DiagEnter.getInstance().getContext(), "string", "wifi_callback_connecting"));

				DiagEnter.getInstance().diagShowDiaglog(connecting, 22);
			} else {
				final String connecting = DiagEnter.getInstance().getContext().getString(ProtocolUtil
						.getResourceId(DiagEnter.getInstance().getContext(), "string", "bluetooth_callback_connecting"));
				DiagEnter.getInstance().diagShowDiaglog(connecting, 33);
			}
			break;

		case 7:
			DiagEnter.getInstance().getDiagCallBack().diagDialogDismiss();
			// This runs only after the callback's diagDialogDismiss returns.
			diagnoseService.loadSoLibrary();
			break;
		// Any other value, including 6, is ignored.
		default:
			break;
		}}
	}
}
