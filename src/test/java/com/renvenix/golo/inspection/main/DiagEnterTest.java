/*
 * Tests DiagEnter's entry points against the connector. A full Wi-Fi diagnosis is checked for its
 * callback order and commands. Failure 15 covers an unknown tuid or a deleted vehicle folder, and
 * failure 21 covers an address where nothing listens. A diagnosis also runs over a Bluetooth
 * socket the caller supplies, and a cancel resets the mode and stops the service without a result.
 * Every wait goes through DiagHost's waitFor, which also runs the service.
 */
package com.renvenix.golo.inspection.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.widget.ListView;

import com.renvenix.golo.bluetooth.activity.DeviceListActivity;
import com.renvenix.golo.inspection.DiagHost;
import com.renvenix.golo.inspection.diag.BluetoothChatService;
import com.renvenix.golo.inspection.diag.DiagnoseService;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.BluetoothAdapterHelper;
import unnamed.DiagCommandSender;

public class DiagEnterTest extends DiagHost {

	@Test
	public void wifiDiagnosisReportsBucketsVehicleSystemAndStreams() throws Exception {
		vehicle("tuid-1", WIFI_SERIAL);
		connector();
		listen();
		DiagEnter.getInstance().startDiag("tuid-1", callBack, activity);
		String success = event("success 1 ");
		assertEquals(RESULT, summary(success));
		// The callbacks come in this order: connecting (22), connected (20), dismiss, then the
		// result.
		assertTrue(events.indexOf("show 22 正在连接") < events.indexOf("show 20 连接成功"));
		assertTrue(events.indexOf("show 20 连接成功") < events.indexOf("dismiss"));
		assertTrue(events.indexOf("dismiss") < events.indexOf(success));
		// 210901 is the first command received; cancel later sends 210907.
		assertEquals("210901", connector.received().get(0));
		assertTrue(connector.received().containsAll(java.util.Arrays.asList("2111", "2105", "2701", "2702")));
		waitForRearm();
		// The service has stopped by the time the re-arm is seen.
		assertFalse(DiagnoseService.running);
	}

	@Test
	public void unknownTuidOrMissingVehicleFolderFailsWith15() throws Exception {
		DiagEnter.getInstance().startDiag("never-stored", callBack, activity);
		assertEquals("failed 15 未找到该车的诊断配置，请先下载车型软件", events.get(0));
		// A stored tuid whose folder was deleted fails the same way.
		UnZipFileUtils.deleteDirectory(vehicle("tuid-1", WIFI_SERIAL).getPath());
		DiagEnter.getInstance().startDiag("tuid-1", callBack, activity);
		assertEquals("failed 15 未找到该车的诊断配置，请先下载车型软件", events.get(1));
		// Neither failure starts the service.
		assertNull(shadowOf(activity).getNextStartedService());
	}

	@Test
	public void noConnectorListeningFailsWith21() throws Exception {
		vehicle("tuid-1", WIFI_SERIAL);
		// A new random address where nothing listens makes the connection fail.
		System.setProperty("diag.wifi.address", randomLoopback());
		DiagEnter.getInstance().startDiag("tuid-1", callBack, activity);
		assertEquals("failed 21 WIFI接头连接失败", event("failed"));
		assertFalse(DiagnoseService.running);
	}

	@Test
	public void callersBluetoothSocketCarriesTheDiagnosis() throws Exception {
		vehicle("tuid-2", BT_SERIAL);
		BluetoothDevice device = BluetoothAdapterHelper.getInstance().getAdapter().getRemoteDevice("00:11:22:33:44:55");
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(BluetoothChatService.MY_UUID);
		socket.connect();
		// Connected and served before startDiagMobile, so the socket the caller passes already has
		// a peer.
		connector().serve(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
		BluetoothAdapterHelper.getInstance().getAdapter().enable();
		// Bonded so the list that startDiagMobile opens shows it as row 0.
		shadowOf(BluetoothAdapterHelper.getInstance().getAdapter()).setBondedDevices(java.util.Collections.singleton(device));
		DiagEnter.getInstance().startDiagMobile("tuid-2", callBack, activity, socket);
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		ListView view = list.findViewById(braretro.cellcom.com.cn.R.id.bluetooth_device_list);
		view.performItemClick(view.getAdapter().getView(0, null, view), 0, 0);
		assertEquals(RESULT, summary(event("success 1 ")));
		// Flag 31 is the Bluetooth connection's success message.
		assertNotNull(event("show 31 蓝牙接头连接成功"));
		waitForRearm();
	}

	@Test
	public void cancelSendsModeResetAndStopsTheService() throws Exception {
		vehicle("tuid-1", WIFI_SERIAL);
		connector();
		listen();
		// The count before starting, to detect the mode set that completes after the cancel.
		final int armed = DiagCommandSender.successCount;
		DiagEnter.getInstance().startDiag("tuid-1", callBack, activity);
		// Cancel only after the first mode set arrived and the service is running.
		waitFor(() -> connector.received().contains("210901") && DiagnoseService.running);
		DiagEnter.getInstance().diagCancel();
		waitFor(() -> connector.received().contains("210907") && !DiagnoseService.running);
		// The read thread finishes the mode set it had begun, and no diagnosis follows.
		waitFor(() -> DiagCommandSender.successCount > armed);
		// The pause and one more pass give late work a chance to show, so the absence checks below
		// have weight.
		Thread.sleep(300);
		waitFor(() -> true);
		// 2105 never arrives, so no diagnosis ran after the cancel.
		assertFalse(connector.received().contains("2105"));
		// The cancel also clears the context DiagEnter held.
		assertNull(DiagEnter.getInstance().getContext());
		assertFalse(events.toString().contains("dismiss") || events.toString().contains("success"));
	}
}
