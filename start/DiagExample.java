import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.renvenix.golo.inspection.diag.DiagnoseService;
import com.renvenix.golo.inspection.interfaces.DiagCallBack;
import com.renvenix.golo.inspection.main.DiagEnter;
import com.renvenix.golo.inspection.main.UnZipFileUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import connector.DiagConnector;

/**
 * The diagnosis library's start: plays the library's caller in Robolectric (Chinese locale). It
 * writes a vehicle folder with its library, stores a tuid's serial number and folder, starts the
 * Wi-Fi connector stand-in with fault data on 127.0.0.1, points diag.wifi.address at it, calls
 * DiagEnter.startDiag from an Activity and prints each callback, ending with the JSON.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class DiagExample {

	/**
	 * Callbacks add to this list while the polling loop reads it, hence the synchronized list.
	 */
	private final List<String> done = Collections.synchronizedList(new ArrayList<String>());

	@Test
	public void diagnose() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// The vehicle package as unpacked: a folder with the vehicle's library (GB18030 texts).
		File vehicle = new File(activity.getFilesDir(), "CR_VII/VEHICLES/TOYOTA/V10.50");
		vehicle.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(vehicle, "TOYOTA_CN.GGP"))) {
			out.write(("1\t00000101\t发动机控制模块\n"
					+ "6\t01011234\tP1234\t凸轮轴位置传感器电路故障\n"
					+ "7\t00000001\t当前故障\n").getBytes("GB18030"));
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// This is the "serialNo,folder" form that UnZipFileUtils stores, pointing here at the
		// folder written above.
		map.put("tuid-0001", "98765432100," + vehicle.getAbsolutePath());
		List<HashMap<String, String>> serials = new ArrayList<HashMap<String, String>>();
		serials.add(map);
		UnZipFileUtils.saveSerialNo(serials, activity.getFilesDir() + "/serialNo.txt");

		// The second system's id and its fault's id match the 00000101 and 01011234 lines of the
		// library file written above; the first system's faults have no line there.
		DiagConnector connector = new DiagConnector()
				.system(0xFFFFFFFF, 0)
				.fault(0x00000171, 3, true, "P0171")
				.fault(0x00000300, 3, true, "P0300")
				.fault(0x00000420, 7, true, "P0420")
				.fault(0x0000D000, 0x0A, false, "U1000")
				.fault(0x00000700, 3, true, "P0700")
				.system(0x00000101, 1)
				.fault(0x01011234, 1, true, "P1234")
				.streams(0xFFFFFFFF)
				.item(0x0000010C, "850")
				.item(0x0000010D, "0")
				.item(0x00000105, "86");
		connector.listen("127.0.0.1");
		System.setProperty("diag.wifi.address", "127.0.0.1");
		System.out.println("connector stand-in on 127.0.0.1:1234, diag.wifi.address=127.0.0.1");

		DiagEnter.getInstance().startDiag("tuid-0001", new DiagCallBack() {
			public void diagSuccess(int mode, String json) {
				// The JSON is printed with an indent of two; text that does not parse as a JSON
				// object is printed raw.
				try {
					System.out.println("diagSuccess(" + mode + ", json):\n" + new JSONObject(json).toString(2));
				} catch (Exception e) {
					System.out.println("diagSuccess(" + mode + ", " + json + ")");
				}
				done.add("success");
			}

			public void diagFailed(String msg, int errorCode) {
				System.out.println("diagFailed(" + msg + ", " + errorCode + ")");
				done.add("failed");
			}

			public void diagDialogShow(String msg, int flag) {
				System.out.println("diagDialogShow(" + msg + ", " + flag + ")");
			}

			public void diagDialogDismiss() {
				System.out.println("diagDialogDismiss()");
			}

			public void diagBackPressed() {
				System.out.println("diagBackPressed()");
			}
		}, activity);

		// Plays the system: runs the main looper and starts/stops the service when asked.
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<DiagnoseService> service = null;
		long end = System.currentTimeMillis() + 60000;
		// The loop stops after a minute or on a failure. After a success it keeps going until the
		// connector has received 2111 at least twice, so a success with only one 2111 received
		// still idles on.
		while (System.currentTimeMillis() < end && !done.contains("failed")
				&& (done.isEmpty() || Collections.frequency(connector.received(), "2111") < 2)) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent start = shadowOf(app).getNextStartedService();
			if (start != null) {
				// Taking the intent off the started-service queue means each request builds one
				// service, created and then given a start command with start id 1 as the system
				// would.
				service = Robolectric.buildService(DiagnoseService.class, start).create().startCommand(0, 1);
			}
			if (shadowOf(app).getNextStoppedService() != null && service != null) {
				service.destroy();
				service = null;
			}
			// The pause gives other threads time to work between passes of the loop.
			Thread.sleep(20);
		}
		connector.stop();
	}
}
