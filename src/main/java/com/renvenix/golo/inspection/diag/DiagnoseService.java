/*
 * Runs a diagnosis session as an Android service. onStart marks the service running, sends a
 * diagnosis mode to native code when one is needed and asks the shared BluetoothChatService to
 * connect with this service's DiagHandler; onDestroy clears the flag and closes that connection.
 * It also shows and hides a loading dialog on DiagEnter's context, and starts native library
 * loading on a worker thread.
 */
package com.renvenix.golo.inspection.diag;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.renvenix.golo.inspection.main.DiagEnter;
import com.mibevik.expedition.ndk.CarDiag;
import com.mibevik.expedition.ndk.StdJni;

import unnamed.DiagHandler;
import unnamed.DiagnoseDialog;
import unnamed.LoadSoTask;
import unnamed.ProtocolUtil;

@SuppressWarnings("deprecation")
public class DiagnoseService extends Service {

	public static boolean running = false;
	
	private DiagnoseDialog loadingDialog = null;

	/**
	 * Passed to connect, so the connection messages 3, 4, 5 and 7 are delivered to DiagHandler for
	 * this service.
	 */
	private Handler handler = new DiagHandler(DiagnoseService.this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		running = false;
		BluetoothChatService.getInstance().close();
		ProtocolUtil.logDebug("close ok ...");
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
		running = true;
		if(DiagEnter.getInstance().getContext()!=null){
			int mode = DiagEnter.getInstance().getDiagModel().getMode();
			// Mode 3 sets no mode; modes 1 and 2 and any other value each send their own byte
			// frame before the connection starts.
			if(mode != 3){
				byte[] dm = null;
				if(mode == 1){
					dm = new byte[]{(byte)'*', 3, 7, 1, 2, 3, 4, 5, 8, 11};
				}else if(mode == 2){
					dm = new byte[]{(byte)'*', 8, 7, 1, 2, 3, 4, 5, 8, 11};
				}else{
					dm = new byte[]{(byte)'*', 2, -1};
				}
				CarDiag.setDiagModeJNI(dm, dm.length);
			}			
			BluetoothChatService.getInstance().connect(handler);
		}
	}

	public final void showLoadingDialog(String msg) {
		dismissLoadingDialog();
		// The context is cast to Activity, so this works only while DiagEnter holds an activity,
		// not an application context.
		loadingDialog = new DiagnoseDialog((Activity) DiagEnter.getInstance().getContext());
		loadingDialog.setContent(msg);
		loadingDialog.show();
	}

	public final void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.dialog.isShowing()) {
			loadingDialog.dialog.dismiss();
		}
	}

	/**
     * 初始化SO库
     */
    public final void loadSoLibrary() {
    	ProtocolUtil.logInfo("Load so new  sdPaths--->"+DiagEnter.getInstance().getDiagModel().getFilePath());
		StdJni stdJni = new StdJni();
		// The path gets a trailing "/" and is set before LoadSoTask starts, so the task can rely
		// on it.
		stdJni.setCallbackEnv(DiagEnter.getInstance().getDiagModel().getFilePath() + "/");
    	new Thread(new LoadSoTask(this)).start();
    }
}
