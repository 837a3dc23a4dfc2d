/*
 * Base for the diagnosis tests. Before each test it clears the library's singletons and Bluetooth
 * streams. It records each callback as a string in events and writes the vehicle files and serial
 * mapping that startDiag looks up. It also builds a DiagConnector with faults and data streams,
 * answering on a loopback address or a shadow Bluetooth socket. waitFor is the loop every test
 * waits through: each pass idles the main looper, creates or destroys DiagnoseService when the app
 * asks, and serves a newly connected Bluetooth socket. summary, OBD_BUCKETS and RESULT reduce a
 * success JSON to one string so a whole diagnosis is compared at once.
 */
package com.renvenix.golo.inspection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import com.renvenix.golo.inspection.diag.BluetoothChatService;
import com.renvenix.golo.inspection.diag.DiagnoseService;
import com.renvenix.golo.inspection.interfaces.DiagCallBack;
import com.renvenix.golo.inspection.main.DiagEnter;
import com.renvenix.golo.inspection.main.UnZipFileUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import connector.DiagConnector;
import unnamed.BluetoothAdapterHelper;
import unnamed.BluetoothDeviceManager;
import unnamed.DiagResultParser;
import unnamed.SharedPrefsHelper;

/**
 * Plays the library's caller and the system around it: an Activity as context, a callback that
 * records what it is told, the service started and stopped when asked, and the connector
 * stand-in (Wi-Fi on a random loopback address, or Bluetooth on the socket the library dials).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DiagHost {

	/**
	 * The serials stored for a tuid: the tests pair WIFI_SERIAL with listen and BT_SERIAL with the
	 * device list.
	 */
	protected static final String WIFI_SERIAL = "98765432100";
	protected static final String BT_SERIAL = "966890012345";

	/**
	 * Synchronized so adds from other threads and the test's reads do not interleave; iterating
	 * must hold the list's lock, as find does.
	 */
	protected final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	protected Activity activity;
	protected DiagConnector connector;
	/** Set by Bluetooth tests: the connector answers on the socket the library connects. */
	protected boolean bluetoothConnector;
	/**
	 * The socket last handed to the connector, or the one present at setup, so each new socket is
	 * served once.
	 */
	private Object servedSocket;
	/**
	 * The service waitFor built from a start intent, null when none is running.
	 */
	private ServiceController<DiagnoseService> service;

	protected final DiagCallBack callBack = new DiagCallBack() {
		public void diagSuccess(int mode, String json) {
			events.add("success " + mode + " " + json);
		}

		public void diagFailed(String msg, int errorCode) {
			events.add("failed " + errorCode + " " + msg);
		}

		public void diagDialogShow(String msg, int flag) {
			events.add("show " + flag + " " + msg);
		}

		public void diagDialogDismiss() {
			events.add("dismiss");
		}

		public void diagBackPressed() {
			events.add("back");
		}
	};

	@Before
	public void setUpHost() {
		// The library's singletons outlive a test in Robolectric's shared class loader.
		for (Class<?> c : new Class<?>[] { DiagEnter.class, DiagResultParser.class, SharedPrefsHelper.class,
				BluetoothAdapterHelper.class, BluetoothDeviceManager.class }) {
			ReflectionHelpers.setStaticField(c, "instance", null);
		}
		// Static streams left from a previous Bluetooth session would otherwise be reused.
		BluetoothChatService.outputStream = null;
		BluetoothChatService.inputStream = null;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_CONNECT",
				"android.permission.BLUETOOTH_SCAN");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Recording the setup socket means waitFor serves only sockets connected during the test.
		servedSocket = ReflectionHelpers.getField(BluetoothChatService.getInstance(), "bluetoothSocket");
	}

	@After
	public void tearDownHost() throws Exception {
		// Null in tests that never called connector().
		if (connector != null) {
			connector.stop();
		}
		// Lets the read threads of this test end before the next test connects.
		long end = System.currentTimeMillis() + 5000;
		// At most 5 seconds in 20 ms steps; a read_bt thread still alive after that is left and
		// the next test starts anyway.
		while (System.currentTimeMillis() < end && readThreadAlive()) {
			Thread.sleep(20);
		}
	}

	private static boolean readThreadAlive() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("read_bt") && t.isAlive()) {
				return true;
			}
		}
		return false;
	}

	/** "system=code/state,...;" for each fault system, then "name=value unit;" for each stream. */
	protected static String summary(String event) throws Exception {
		// Parsing from the first brace skips the "success 1 " prefix of the event.
		JSONObject json = new JSONObject(event.substring(event.indexOf('{')));
		StringBuilder sb = new StringBuilder();
		JSONArray faults = json.getJSONArray("faults");
		for (int i = 0; i < faults.length(); i++) {
			JSONArray list = faults.getJSONObject(i).getJSONArray("sysFaults");
			sb.append(faults.getJSONObject(i).getString("system")).append('=');
			for (int j = 0; j < list.length(); j++) {
				JSONObject f = list.getJSONObject(j);
				sb.append(j > 0 ? "," : "").append(f.getString("code")).append('/').append(f.getString("state"));
				// clearState is added only when non-empty: P1234/Current has none, while a fault
				// with one reads code/state/clearState.
				sb.append(f.getString("clearState").isEmpty() ? "" : "/" + f.getString("clearState"));
			}
			sb.append(';');
		}
		JSONArray datas = json.getJSONArray("datas");
		for (int i = 0; i < datas.length(); i++) {
			JSONObject d = datas.getJSONObject(i);
			sb.append(d.getString("name")).append('=').append(d.getString("value")).append(' ').append(d.getString("unit")).append(';');
		}
		// fSize leads; RESULT starts with 9, the count of faults connector() sets: eight OBD codes
		// and P1234.
		return json.getInt("fSize") + " " + sb;
	}

	/**
	 * The eight OBD faults of connector() grouped by system, with P0171 and P0199 in the same
	 * first group.
	 */
	protected static final String OBD_BUCKETS = "燃油和空气计量系统=P0171/已确认故障码,P0199 from device/已确认故障码;"
			+ "点火系统及缺火=P0300/待定故障码;辅助排放控制系统=P0420/永久故障码;车速和怠速控制系统=P0500/已确认故障码;"
			+ "电脑输出电路=P0606/已确认故障码;网络通信=U1000/已确认故障码;其他系统=P0700/已确认故障码;";

	/**
	 * After the groups come the vehicle system and fault named by the GGP file, then two streams;
	 * the third item connector() sets, 0x999, is not among them.
	 */
	protected static final String RESULT = "9 " + OBD_BUCKETS + "Engine control module=P1234/Current;"
			+ "Engine speed=850 rpm;Engine coolant temperature=86 deg C;";

	/** A vehicle folder with its library, stored for tuid with serial as the caller does. */
	protected File vehicle(String tuid, String serial) throws Exception {
		File folder = new File(activity.getFilesDir(), "CR_VII/VEHICLES/TOYOTA/V10.50");
		folder.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(folder, "TOYOTA_EN.GGP"));
		out.write(("1\t00000101\tEngine control module\n6\t01011234\tP1234\tCamshaft position sensor circuit\n"
				+ "7\t00000001\tCurrent\n").getBytes("US-ASCII"));
		out.close();
		HashMap<String, String> map = new HashMap<String, String>();
		// The value is the serial and the folder path joined by a comma.
		map.put(tuid, serial + "," + folder.getAbsolutePath());
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		list.add(map);
		UnZipFileUtils.saveSerialNo(list, activity.getFilesDir() + "/serialNo.txt");
		return folder;
	}

	/** The connector with OBD faults in every bucket, a vehicle system and OBD data streams. */
	protected DiagConnector connector() {
		connector = new DiagConnector().system(0xFFFFFFFF, 0)
				.fault(0x00000171, 3, true, "P0171").fault(0x00000300, 7, true, "P0300")
				.fault(0x00000420, 0x0A, false, "P0420").fault(0x00000500, 3, true, "P0500")
				.fault(0x00000606, 3, true, "P0606").fault(0x0000D000, 3, true, "U1000")
				.fault(0x00000700, 3, true, "P0700").fault(0x00000199, 3, true, "P0199 from device")
				.system(0x00000101, 1).fault(0x01011234, 1, true, "P1234")
				.streams(0xFFFFFFFF).item(0x0000010C, "850").item(0x00000105, "86").item(0x00000999, "1");
		// RESULT is the summary this setup is expected to produce.
		return connector;
	}

	/** Listens as the Wi-Fi connector on a random loopback address that diag.wifi.address names. */
	protected void listen() throws Exception {
		String address = randomLoopback();
		connector.listen(address);
		// The property is set after listen, so the address it names already has a listener.
		System.setProperty("diag.wifi.address", address);
	}

	/** Another build on this machine may use 127.0.0.1 at the same time. */
	protected static String randomLoopback() {
		Random r = new Random();
		// The second and fourth octets are 1 to 250 and the third 0 to 249, so the address never
		// ends in .0.
		return "127." + (1 + r.nextInt(250)) + "." + r.nextInt(250) + "." + (1 + r.nextInt(250));
	}

	/** Runs the main looper, the service's start and stop, until the condition holds. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Idling first runs posted callbacks, whose work may start or stop the service.
			shadowOf(Looper.getMainLooper()).idle();
			Intent start = shadowOf(app).getNextStartedService();
			if (start != null) {
				// Robolectric does not run started services by itself, so the start intent becomes
				// a created service given start id 1.
				service = Robolectric.buildService(DiagnoseService.class, start).create().startCommand(0, 1);
			}
			// A stop request destroys the service built here, so DiagnoseService.running can be
			// checked after a stop.
			if (shadowOf(app).getNextStoppedService() != null && service != null) {
				service.destroy();
				service = null;
			}
			Object socket = ReflectionHelpers.getField(BluetoothChatService.getInstance(), "bluetoothSocket");
			// Only Bluetooth tests serve, and only a socket not seen before.
			if (bluetoothConnector && socket != null && socket != servedSocket) {
				servedSocket = socket;
				serve((BluetoothSocket) socket);
			}
			if (condition.call()) {
				return;
			}
			// After 30 seconds the test fails, listing the events so far.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; events " + events);
			}
			Thread.sleep(10);
		}
	}

	protected void serve(BluetoothSocket socket) {
		// The connector reads what the library writes to the socket and feeds what the library
		// reads.
		connector.serve(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
	}

	/** The first event starting with prefix, waiting for it. */
	protected String event(final String prefix) throws Exception {
		waitFor(() -> find(prefix) != null);
		// Events are only ever added, so the second lookup returns the same first match.
		return find(prefix);
	}

	private String find(String prefix) {
		synchronized (events) {
			for (String e : events) {
				if (e.startsWith(prefix)) {
					return e;
				}
			}
		}
		return null;
	}

	/** Waits until the library re-armed the connector after its result (mode set, read). */
	protected void waitForRearm() throws Exception {
		// 2111 is already among the commands of the diagnosis itself, so it must arrive at least
		// twice for the re-arm to be seen.
		waitFor(() -> Collections.frequency(connector.received(), "2111") >= 2);
	}
}
