/*
 * Lists Bluetooth devices held by the shared BluetoothDeviceManager and lets the user pick one to
 * start diagnosis. onCreate wires the two buttons and the list to this activity, builds an adapter
 * from the manager's devices, enables Bluetooth, loads bonded devices and registers a receiver for
 * discovery and bond-state broadcasts, which onDestroy unregisters. The reset button queues
 * message 1 and runs a scan task on a new thread; the search button queues message 3, clears the
 * devices and starts a scan. Tapping a row saves that device's address under "bt_address", starts
 * DiagnoseService and closes the screen. Static accessors expose the adapter, handler and progress
 * dialog to code that holds an instance.
 */
package com.renvenix.golo.bluetooth.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.renvenix.golo.inspection.diag.DiagnoseService;
import com.renvenix.golo.inspection.main.DiagEnter;

import unnamed.BluetoothAdapterHelper;
import unnamed.BluetoothDeviceManager;
import unnamed.BluetoothScanTask;
import unnamed.DeviceDiscoveryReceiver;
import unnamed.DeviceEntity;
import unnamed.DeviceListAdapter;
import unnamed.DeviceListHandler;
import unnamed.DiagnoseDialog;
import unnamed.ProtocolUtil;
import unnamed.SharedPrefsHelper;

/**
 * @ClassName: DeviceListActivity
 * @Description: Bluetooth scanning device list
 * @Feature::设备检索-蓝牙
 */
@SuppressWarnings("rawtypes")
public class DeviceListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Button resetButton = null;
	private Button searchButton = null;
	private DeviceListAdapter adapter = null;
	private ListView listView = null;
	private Context context = null;
	private DiagnoseDialog progressDialog = null;
	/**
	 * Built with this activity when the field is initialized, so every message onClick posts is
	 * handled by DeviceListHandler for this instance.
	 */
	private Handler handler = new DeviceListHandler(DeviceListActivity.this);
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
	 * because unregistering a receiver that was never registered throws.
	 */
	private BroadcastReceiver receiver = new DeviceDiscoveryReceiver(DeviceListActivity.this);

	/**
	 * Static access to the private adapter for code that holds this activity; it is null until
	 * onCreate has run.
	 */
	public static DeviceListAdapter getAdapter(DeviceListActivity deviceListActivity) {
		return deviceListActivity.adapter;
	}

	public static Handler getHandler(DeviceListActivity deviceListActivity) {
		return deviceListActivity.handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout and view ids are resolved from a type and a name string at runtime, so
		// renaming one of these resources fails only when the screen opens, not at compile time.
		setContentView(ProtocolUtil.getResourceId(getApplication(), "layout", "bluetooth_device_list"));
		context = this;
		listView = (ListView) findViewById(ProtocolUtil.getResourceId(getApplication(), "id", "bluetooth_device_list"));
		resetButton = (Button) findViewById(ProtocolUtil.getResourceId(getApplication(), "id", "bluetooth_title_reset"));
		searchButton = (Button) findViewById(ProtocolUtil.getResourceId(getApplication(), "id", "bluetooth_title_search"));
		resetButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		// onItemClick indexes the manager's device list by row position, so that list and the
		// adapter's rows must stay in the same order.
		adapter = new DeviceListAdapter(BluetoothDeviceManager.getInstance().getDevices(), DeviceListActivity.this);
		listView.setAdapter(adapter);
		BluetoothAdapterHelper.getInstance().enableAdapter();
		BluetoothDeviceManager.getInstance().loadBondedDevices();
		// These are the actions the registered receiver gets: device found, discovery started and
		// finished, and bond state changed.
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
        // A click from any view other than the two buttons does nothing.
        if(resetButton.equals(v)) {
                // Message 1 is only queued to the handler; BluetoothScanTask then runs off the
                // main thread, so it must not touch views directly.
                handler.sendEmptyMessage(1);
                new Thread(new BluetoothScanTask(DeviceListActivity.this)).start();
        } else if(searchButton.equals(v)) {
                handler.sendEmptyMessage(3);
                // The list is cleared and the adapter refreshed straight away, so the rows stay
                // empty until the scan reports devices again.
                BluetoothDeviceManager.getInstance().clearDevices();
                BluetoothAdapterHelper.getInstance().startScan();
                adapter.notifyDataSetChanged();
        }
	}

	/**
	 * Each call builds a new dialog and stores it in the field; res must be a string resource id,
	 * read through the dialog's activity.
	 */
	public static void showProgress(DeviceListActivity deviceListActivity, int res) {
		deviceListActivity.progressDialog = new DiagnoseDialog(deviceListActivity);
		deviceListActivity.progressDialog.setContent(deviceListActivity.progressDialog.activity.getResources().getString(res));
		deviceListActivity.progressDialog.show();
	}

	/**
	 * Does nothing when no dialog has been created or it is already hidden; the field is kept, and
	 * the next showProgress replaces it.
	 */
	public static void dismissProgress(DeviceListActivity deviceListActivity) {
		if(deviceListActivity.progressDialog != null && deviceListActivity.progressDialog.dialog.isShowing()) {
			deviceListActivity.progressDialog.dialog.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		listView.setClickable(false);
		// The returned instance is discarded; this call sets up the static helper so the putValue
		// below can use it.
		SharedPrefsHelper.getInstance(context);
		// position is the tapped row in the same list the adapter shows;
		// BluetoothChatService reads this address back under the "bt_address" key.
		SharedPrefsHelper.putValue("bt_address", ((DeviceEntity) BluetoothDeviceManager.getInstance().getDevices().get(position)).getAddress());
		// DiagnoseService.onStart calls BluetoothChatService.connect, so the address has to be
		// stored before this line starts the service.
		context.startService(new Intent(context, DiagnoseService.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back tells the diagnosis callback and closes the screen, and returning true skips the
		// default back handling; every other key goes to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			DiagEnter.getInstance().getDiagCallBack().diagBackPressed();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
