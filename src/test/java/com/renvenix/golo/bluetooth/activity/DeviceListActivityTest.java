/*
 * Tests the Bluetooth device list that a diagnosis opens for a Bluetooth connector's serial.
 * Opening shows the bonded devices. A search clears the list, collects found devices without
 * duplicates and shows a progress text while it runs. The file also covers a Bluetooth reset, the
 * back key, a device without Bluetooth, and a picked device that carries the diagnosis to success.
 * Devices are Robolectric shadows with a set name and bond state, and rows renders the list as one
 * string so a whole list is compared at once.
 */
package com.renvenix.golo.bluetooth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo.inspection.DiagHost;
import com.renvenix.golo.inspection.main.DiagEnter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import braretro.cellcom.com.cn.R;
import unnamed.BluetoothAdapterHelper;

public class DeviceListActivityTest extends DiagHost {

	private BluetoothAdapter adapter;

	private BluetoothDevice device(String address, String name, int bondState) {
		BluetoothDevice device = adapter.getRemoteDevice(address);
		// The name and bond state set on the shadow are what the list rows show.
		shadowOf(device).setName(name);
		shadowOf(device).setBondState(bondState);
		return device;
	}

	/** Opens the device list the way startDiag does for a Bluetooth connector's serial. */
	private DeviceListActivity open() throws Exception {
		adapter = BluetoothAdapterHelper.getInstance().getAdapter();
		// The only bonded device, which the list shows on opening and which the pick test uses as
		// row 0.
		shadowOf(adapter).setBondedDevices(Collections.singleton(device("00:11:22:33:44:01", "96689-A", BluetoothDevice.BOND_BONDED)));
		vehicle("tuid-2", BT_SERIAL);
		DiagEnter.getInstance().startDiag("tuid-2", callBack, activity);
		// startDiag only starts the list; the test builds the activity from that intent.
		return Robolectric.buildActivity(DeviceListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
	}

	private static String rows(DeviceListActivity list) {
		ListView view = list.findViewById(R.id.bluetooth_device_list);
		StringBuilder sb = new StringBuilder();
		// Each row adds name, address, pair text and connect text, each followed by a space, then
		// a bar; an empty list gives "".
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			// getView with no convert view renders every row whether or not the ListView has laid
			// it out.
			ViewGroup row = (ViewGroup) view.getAdapter().getView(i, null, view);
			for (int id : new int[] { R.id.bluetooth_connect_listitem_name, R.id.bluetooth_connect_listitem_macaddr,
					R.id.bluetooth_connect_listitem_pair, R.id.bluetooth_connect_listitem_connectstatus }) {
				sb.append(((TextView) row.findViewById(id)).getText()).append(' ');
			}
			sb.append('|');
		}
		return sb.toString();
	}

	private static String progress() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The newest dialog's text while it shows, else ""; some dialog must have been shown
		// before this is called.
		return dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.diagnose_alert_dialog_content)).getText().toString() : "";
	}

	@Test
	public void listsBondedDevicesSearchesResetsAndGoesBack() throws Exception {
		DeviceListActivity list = open();
		assertTrue(adapter.isEnabled());
		assertEquals("96689-A 00:11:22:33:44:01 已配对 未连接 |", rows(list));

		list.findViewById(R.id.bluetooth_title_search).performClick();
		// Idling runs the posted work, so the progress dialog is up before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("正在搜索蓝牙设备…", progress());
		assertEquals("", rows(list));
		assertTrue(adapter.isDiscovering());
		BluetoothDevice found = device("00:11:22:33:44:02", "96689-B", BluetoothDevice.BOND_NONE);
		// 96689-B is sent twice and the bonded 96689-A once more; the list ends with one row each,
		// the found one first.
		for (BluetoothDevice d : new BluetoothDevice[] { found, found, adapter.getRemoteDevice("00:11:22:33:44:01") }) {
			list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
		}
		// The finish broadcast ends the search and dismisses the progress dialog.
		list.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("96689-B 00:11:22:33:44:02 未配对 未连接 |96689-A 00:11:22:33:44:01 已配对 未连接 |", rows(list));
		assertEquals("", progress());

		list.findViewById(R.id.bluetooth_title_reset).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("正在重置蓝牙…", progress());
		waitFor(() -> !adapter.isEnabled());
		// The reset turns the adapter off and then on again; the second wait also needs the dialog
		// gone.
		waitFor(() -> adapter.isEnabled() && progress().isEmpty());

		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back reaches the caller's callback once and finishes the list.
		assertEquals("[back]", events.toString());
		assertTrue(list.isFinishing());
	}

	@Test
	public void withoutBluetoothTheListOpensEmptyAndSearchDoesNothing() {
		// The list is built from a bare intent, and a search tap leaves it empty.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		list.findViewById(R.id.bluetooth_title_search).performClick();
		assertEquals("", rows(list));
	}

	@Test
	public void pickedConnectorDiagnosesOverBluetooth() throws Exception {
		// With this flag set, waitFor hands the socket the library connects to the connector.
		bluetoothConnector = true;
		connector();
		DeviceListActivity list = open();
		ListView view = list.findViewById(R.id.bluetooth_device_list);
		view.performItemClick(view.getAdapter().getView(0, null, view), 0, 0);
		// Picking the bonded row stores its address in the diag preferences and closes the list.
		assertEquals("00:11:22:33:44:01", list.getSharedPreferences("diag", Context.MODE_PRIVATE).getString("bt_address", ""));
		assertTrue(list.isFinishing());
		// The result over Bluetooth summarizes the same as over Wi-Fi.
		assertEquals(RESULT, summary(event("success 1 ")));
		assertTrue(events.indexOf("show 33 正在连接蓝牙接头") < events.indexOf("show 31 蓝牙接头连接成功"));
		assertFalse(events.toString().contains("failed"));
		// Waits for the re-arm before tearDown stops the connector.
		waitForRearm();
	}
}
