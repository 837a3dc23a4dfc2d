/*
 * Starts a diagnosis for a TUID and reports the outcome through a DiagCallBack held by a lazily
 * created singleton. A start method stores the callback and context and looks up a "serial,path"
 * string with UnZipFileUtils.getSNbyTuid. It checks that the path exists, builds a DiagModel and
 * sets ConnectMode from the serial number, then opens DeviceListActivity or starts
 * DiagnoseService. diagFailed and diagCancel stop DiagnoseService and drop the singleton, so the
 * next getInstance builds a fresh one.
 */
package com.renvenix.golo.inspection.main;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import com.renvenix.golo.bluetooth.activity.DeviceListActivity;
import com.renvenix.golo.inspection.diag.DiagnoseService;
import com.renvenix.golo.inspection.interfaces.DiagCallBack;
import com.renvenix.golo.inspection.model.DiagModel;

import java.io.File;

import unnamed.ConnectMode;
import unnamed.DiagCommandSender;
import unnamed.ProtocolUtil;

/**
 * 诊断入口
 * 
 */
public class DiagEnter {

	private BluetoothSocket bluetoothSocket;
	private static DiagEnter instance = null;
	private DiagModel diagModel = null;
	private DiagCallBack diagCallBack = null;
	private Context context = null;
	/**
	 * Static, so it outlives a dropped singleton; each start method resets it and diagCancel sets
	 * it.
	 */
	private static boolean userCancel = false;

	private DiagEnter() {

	}

	/**
	 * Synchronized so concurrent first calls share one object; once diagFailed or diagCancel nulls
	 * the field, the next call creates one with no callback or context.
	 */
	public synchronized static DiagEnter getInstance() {
		if (instance == null) {
			instance = new DiagEnter();
		}
		return instance;
	}

	public void startDiag(String tuid, DiagCallBack diagCallBack, Context mContext) {
		userCancel = false;
		this.diagCallBack = diagCallBack;
		this.context = mContext;

		// If the callback or context is null or the TUID is empty, the method returns without
		// calling diagFailed, so no callback fires.
		if (this.diagCallBack != null && this.context != null && !ProtocolUtil.isNullOrEmpty(tuid)) {

			diagModel = new DiagModel();
			String SerialNo = "";
			String serialNoPathStr = "";

			String sNbyTuid = UnZipFileUtils.getSNbyTuid(context, tuid);
			// The stored value is expected as "serial,path"; e.g. "S1,/f/a" gives SerialNo "S1"
			// and path "/f/a". An empty lookup splits to one element, leaves both strings empty
			// and reaches the final else branch.
			String[] split = sNbyTuid.split(",");
			if (split.length >= 2) {
				SerialNo = split[0];
				serialNoPathStr = split[1];
			}

			if (SerialNo.length() > 0 && serialNoPathStr.length() > 0) {

				File SerialNoFile = new File(serialNoPathStr);
				// 判断序列号文件是否存在
				if (!SerialNoFile.exists()) {
					// The message is the string resource named diag_no_config_msg, resolved
					// through the singleton's stored context; the code 15 goes to the callback
					// unchanged.
					diagFailed(getInstance().getContext().getString(
							ProtocolUtil.getResourceId(context, "string", "diag_no_config_msg")), 15);
					return;
				}

				diagModel = new DiagModel(serialNoPathStr, SerialNo, 1, "2.0", "", "", "", "");
				if (diagModel == null) {
					diagFailed(getInstance().getContext().getString(
							ProtocolUtil.getResourceId(context, "string", "diag_no_config_msg")), 15);

				} else {
					// Both ConnectMode fields get the code type derived from the serial number;
					// only 1 and 0 start anything, and any other value ends the method with no
					// callback.
					ConnectMode.type = ConnectMode.mode = ProtocolUtil.getCodeType(diagModel.getSerialNo());

					// 根据连接模式启动蓝牙设备列表或诊断服务
					if (ConnectMode.type == 1) {
						// FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be
						// an Activity.
						context.startActivity(new Intent(context, DeviceListActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						return;
					} else if (ConnectMode.type == 0) {
						context.startService(new Intent(context, DiagnoseService.class));
					}
				}
			} else {
				diagFailed(getInstance().getContext().getString(ProtocolUtil.getResourceId(context, "string", "diag_no_config_msg")),
						15);
				return;
			}
		}
	}

	public void startDiagMobile(String tuid, DiagCallBack diagCallBack,
			Context mContext, BluetoothSocket bluetoothSocket) {
		userCancel = false;
		this.diagCallBack = diagCallBack;
		this.context = mContext;
		this.bluetoothSocket = bluetoothSocket;

		// Same flow as startDiag, but a null socket also returns silently; the socket was already
		// stored, so getBluetoothSocket returns it even then.
		if (this.diagCallBack != null && this.context != null
				&& !ProtocolUtil.isNullOrEmpty(tuid) && bluetoothSocket != null) {

			diagModel = new DiagModel();
			String SerialNo = "";
			String serialNoPathStr = "";

			String sNbyTuid = UnZipFileUtils.getSNbyTuid(context, tuid);
			String[] split = sNbyTuid.split(",");
			if (split.length >= 2) {
				SerialNo = split[0];
				serialNoPathStr = split[1];
			}

			if (SerialNo.length() > 0 && serialNoPathStr.length() > 0) {

				File SerialNoFile = new File(serialNoPathStr);
				// 判断序列号文件是否存在
				if (!SerialNoFile.exists()) {
					diagFailed(getInstance().getContext().getString(
							ProtocolUtil.getResourceId(context, "string",
									"diag_no_config_msg")),
							15);
					return;
				}

				diagModel = new DiagModel(serialNoPathStr, SerialNo, 1, "2.0",
						"", "", "", "");

				if (diagModel == null) {
					diagFailed(getInstance().getContext().getString(
							ProtocolUtil.getResourceId(context, "string",
									"diag_no_config_msg")),
							15);

				} else {
					ConnectMode.type = ConnectMode.mode = ProtocolUtil.getCodeType(diagModel
							.getSerialNo());

					// 根据连接模式启动蓝牙设备列表或诊断服务
					if (ConnectMode.type == 1) {
						context.startActivity(new Intent(context,
								DeviceListActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						return;
					} else if (ConnectMode.type == 0) {
						context.startService(new Intent(context,
								DiagnoseService.class));
					}
				}
			} else {
				diagFailed(getInstance().getContext().getString(
						ProtocolUtil.getResourceId(context, "string",
								"diag_no_config_msg")),
						15);
				return;
			}
		}
	}

	/**
	 * Notifies the callback, stops DiagnoseService, then drops the singleton; this object keeps
	 * its fields, so references already held still see the old callback and context.
	 */
	public void diagFailed(String error, int error_code) {
		if (diagCallBack != null) {
			diagCallBack.diagFailed(error, error_code);
		}
		if (context != null) {
			context.stopService(new Intent(context, DiagnoseService.class));
		}
		instance = null;
	}

	public void diagShowDiaglog(String msg, int flag) {
		if (diagCallBack != null) {
			diagCallBack.diagDialogShow(msg, flag);
		}
	}

	public DiagModel getDiagModel() {
		return diagModel;
	}

	/**
	 * Sets the shared cancel flag first and sends the mode reset command before stopping the
	 * service; the callback is not notified.
	 */
	public void diagCancel() {
		setUserCancel(true);
		if (context != null) {
			DiagCommandSender.getInstance(context).send(
					DiagCommandSender.modeResetCmd);
			context.stopService(new Intent(context, DiagnoseService.class));
		}
		instance = null;
	}

	public void setUserCancel(boolean type) {
		userCancel = type;
	}

	public boolean getUserCancel() {
		return userCancel;
	}

	public DiagCallBack getDiagCallBack() {
		return diagCallBack;
	}

	public Context getContext() {
		return context;
	}

	public BluetoothSocket getBluetoothSocket() {
		return bluetoothSocket;
	}

	public void setBluetoothSocket(BluetoothSocket bluetoothSocket) {
		this.bluetoothSocket = bluetoothSocket;
	}
}
