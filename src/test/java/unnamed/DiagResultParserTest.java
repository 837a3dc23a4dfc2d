package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvenix.golo.inspection.DiagHost;
import com.renvenix.golo.inspection.main.DiagEnter;

import org.junit.Test;

import connector.DiagConnector;

public class DiagResultParserTest extends DiagHost {

	/**
	 * These are the six buckets that come between the fuel-and-air bucket and the four system
	 * buckets, all empty; tests fill one of them with replace.
	 */
	private static final String EMPTY_OBD = "点火系统及缺火=;辅助排放控制系统=;车速和怠速控制系统=;电脑输出电路=;网络通信=;其他系统=;";

	@Test
	public void clearFaultsRunReportsObdBucketsWithClearStates() throws Exception {
		vehicle("tuid-1", WIFI_SERIAL);
		connector = new DiagConnector().system(0xFFFFFFFF, 0).fault(0x00000171, 3, true, "P0171")
				.fault(0x00000199, 3, true, "P0199 from device").fault(0x00000420, 0x0A, false, "P0420");
		listen();
		DiagEnter.getInstance().startDiag("tuid-1", callBack, activity);
		// Mode 2 is set right after startDiag, and the success event carries it as "success 2 ".
		DiagEnter.getInstance().getDiagModel().setMode(2);
		assertEquals("3 燃油和空气计量系统=P0171/已确认故障码/01,P0199 from device/已确认故障码;"
				+ EMPTY_OBD.replace("辅助排放控制系统=", "辅助排放控制系统=P0420/永久故障码/00"), summary(event("success 2 ")));
		assertTrue(connector.received().contains("2703"));
		waitForRearm();
	}

	/** The engine's result as LoadSoTask hands it over, for a started diagnosis. */
	private void parse(int... bytes) throws Exception {
		vehicle("tuid-1", WIFI_SERIAL);
		DiagEnter.getInstance().startDiag("tuid-1", callBack, activity);
		byte[] data = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			data[i] = (byte) bytes[i];
		}
		DiagResultParser.getInstance(activity).parseDiagResult(data);
	}

	@Test
	public void segmentLongerThanTheResultFailsWith12() throws Exception {
		parse(0x55, 0xAA, 0xF8, 0xF0, 0, 8, 1, 0, 40, 0, 1, 0, 0, 0, 0);
		assertEquals("[failed 12 诊断数据解析错误]", events.toString());
	}

	@Test
	public void resultWithoutSystemsGivesElevenEmptyBuckets() throws Exception {
		parse(0x55, 0xAA, 0xF8, 0xF0, 0, 10, 1, 0, 2, 0, 0, 3, 0, 2, 0, 0);
		// The fuel-and-air bucket, the six of EMPTY_OBD and the four system buckets make the
		// eleven of the test's name, all empty.
		assertEquals("0 燃油和空气计量系统=;" + EMPTY_OBD + "动力系统=;底盘系统=;车身系统=;网络系统=;",
				summary(events.get(0)));
	}
}
