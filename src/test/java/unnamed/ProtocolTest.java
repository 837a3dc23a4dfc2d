/*
 * Checks the link protocol from both ends. It covers DiagCommandSender's framing of commands,
 * ReadHandler's rebuilding of replies from BluetoothChatService's stream, ProtocolUtil's matching
 * of a reply to the command sent, and the byte and text conversions. BluetoothChatService keeps
 * its streams and buffers in static fields, so each test sets the ones it uses before acting.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Message;

import com.renvenix.golo.inspection.DiagHost;
import com.renvenix.golo.inspection.diag.BluetoothChatService;
import com.renvenix.golo.inspection.main.DiagEnter;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ProtocolTest extends DiagHost {

	private static byte[] bytes(String hex) {
		// Spaces are removed first so frames can be written grouped by field, as in "55AAF0F8 0004
		// 07 210901 25".
		return ByteUtil.hexStringToBytes(hex.replace(" ", ""));
	}

	private static String hex(byte[] bytes) {
		return ByteUtil.toHexString(bytes);
	}

	@Test
	public void senderFramesWithHeaderLengthSequenceAndXorChecksum() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BluetoothChatService.outputStream = out;
		DiagCommandSender.getInstance(activity).send(DiagCommandSender.modeSetCmd);
		DiagCommandSender.getInstance(activity).send(DiagCommandSender.readCmd);
		byte[] frames = out.toByteArray();
		// The sequence byte follows the four header bytes and the two length bytes. It is read
		// rather than assumed, and the second frame must carry the next value, wrapped by & 0xFF
		// so that 0xFF is followed by 0x00.
		int seq = frames[6] & 0xFF;
		// F0^F8^00^04^21^09^01 = 25 and F0^F8^00^03^21^11 = 3B, each then XORed with the sequence.
		assertEquals(String.format("55AAF0F80004%02X210901%02X55AAF0F80003%02X2111%02X", seq, 0x25 ^ seq,
				(seq + 1) & 0xFF, 0x3B ^ ((seq + 1) & 0xFF)), hex(frames));
	}

	@Test
	public void readHandlerRebuildsSplitReplyAfterNoiseAndBroadcastsDpuVersion() throws Exception {
		vehicle("tuid-1", WIFI_SERIAL);
		DiagEnter.getInstance().startDiag("tuid-1", callBack, activity);
		final List<String> versions = new ArrayList<String>();
		activity.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				versions.add(intent.getStringExtra("dpuVersion"));
			}
		}, new IntentFilter("DPU_VERSION"), Context.RECEIVER_NOT_EXPORTED);
		String reply = "55aaf8f00020076105000b" + hex("BOOT V1.00".getBytes()).toLowerCase() + "00000e"
				+ hex("DPU V1.02.003".getBytes()).toLowerCase() + "005a";
		// The read command's reply comes first: it does not answer the version request that waits.
		final LinkedList<byte[]> reads = new LinkedList<byte[]>(Arrays.asList(bytes("55aaf8f00004086111017b"),
				bytes("0102" + reply.substring(0, 10)), bytes(reply.substring(10))));
		BluetoothChatService.inputStream = new InputStream() {
			public int read() {
				return -1;
			}

			public int read(byte[] b, int off, int len) {
				// Each read call hands over exactly one queued chunk, so each handleMessage below
				// sees one piece of the stream; -1 marks the end once the queue is empty.
				byte[] next = reads.poll();
				if (next == null) {
					return -1;
				}
				System.arraycopy(next, 0, b, off, next.length);
				return next.length;
			}
		};
		// send is the pending request with sequence 07 that replies are matched against. readData
		// is cleared so the assertions see only this test's bytes.
		BluetoothChatService.totalLength = 7;
		BluetoothChatService.readData = "";
		BluetoothChatService.send = bytes("55AAF0F8 0003 07 2105 2A");
		BluetoothChatService service = new BluetoothChatService();
		ReadHandler handler = new ReadHandler(service, Looper.getMainLooper());
		handler.handleMessage(Message.obtain());
		assertEquals("", BluetoothChatService.readData);
		handler.handleMessage(Message.obtain());
		// The stray 0102 plus the reply's first five bytes do not yet make a frame, so readData
		// stays empty until the rest arrives, and it then holds the reply without the 0102.
		assertEquals("", BluetoothChatService.readData);
		handler.handleMessage(Message.obtain());
		assertEquals(reply, BluetoothChatService.readData);
		// The DPU_VERSION broadcast is delivered through the main looper, so the looper is idled
		// before versions is checked. "DPU V1.02.003" arrives as 1.02.003.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("1.02.003"), versions);
		// A version reply that ends after its boot text carries no DPU version.
		BluetoothChatService.parseDpuVersion(service, bytes("55AAF8F0 000D 07 6105 0008 424F4F5420563100 00"));
		// The far end closes the stream: the link stops instead of the read thread crashing.
		handler.handleMessage(Message.obtain());
		assertFalse(BluetoothChatService.isRunning(service));
	}

	@Test
	public void checkResponseNeedsHeaderLengthSequenceAndReplyCommand() {
		byte[] send = bytes("55AAF0F8 0004 07 210901 25");
		// A reply matches when its header, length and sequence equal the command's and its command
		// starts with 61 for the sent 21. Each false case below changes one of these fields, and
		// null never matches.
		assertTrue(ProtocolUtil.checkResponse(send, bytes("55AAF8F0 0004 07 610901 00")));
		assertFalse(ProtocolUtil.checkResponse(send, bytes("55AAF8F0 0104 07 610901 00")));
		assertFalse(ProtocolUtil.checkResponse(send, bytes("55AAF8F0 0004 08 610901 00")));
		assertFalse(ProtocolUtil.checkResponse(send, bytes("55AAF8F0 0004 07 620901 00")));
		assertFalse(ProtocolUtil.checkResponse(send, bytes("55ABF8F0 0004 07 610901 00")));
		assertFalse(ProtocolUtil.checkResponse(send, null));
	}

	@Test
	public void protocolUtilConversions() throws Exception {
		Packet packet = new Packet();
		packet.type = 0x10;
		packet.subCommand = 0x20;
		// The result is seven bytes long and starts with that length: two length bytes, type,
		// sub-command and three payload bytes.
		assertEquals("00071020010203", hex(ProtocolUtil.buildFrame(new byte[] { 1, 2, 3 }, packet)));
		packet.payload = bytes("05" + hex("ABS".getBytes()) + "00" + hex("防抱死".getBytes("GB18030")));
		// The first byte is read as a decimal number, then text up to a zero byte, then the rest
		// as GB18030 text; a zero right after the first byte gives an empty middle string.
		assertArrayEquals(new String[] { "5", "ABS", "防抱死" }, ProtocolUtil.parsePacket(packet));
		packet.payload = bytes("01 00 78");
		assertArrayEquals(new String[] { "1", "", "x" }, ProtocolUtil.parsePacket(packet));
		assertEquals(258, DiagCommandSender.bytesToInt(new byte[] { 1, 2 }));
		// With more than four bytes only the last four count, so 01 02 03 04 05 gives 0x02030405,
		// while 01 02 gives 0x0102, which is 258.
		assertEquals(0x02030405, DiagCommandSender.bytesToInt(new byte[] { 1, 2, 3, 4, 5 }));
		assertEquals(1, ProtocolUtil.getCodeType(BT_SERIAL));
		assertEquals(0, ProtocolUtil.getCodeType(WIFI_SERIAL));
		assertEquals("HK", ProtocolUtil.toLangCode("tw"));
		// One complete system, then a second cut short inside its fault: only the first is kept.
		assertEquals(1, ProtocolUtil.parseSystemList(bytes("0002 FFFFFFFF 00 0001 00000300 00000003 0001 41"
				+ " 00000101 01 0001 0000")).size());
		// A clear-faults reply's system with no faults left is kept, and so is the one after it.
		assertEquals(2, ProtocolUtil.parseSystemStates(bytes("55AAF8F0 0013 07 6703 0002 00000101 01 00 0000"
				+ " FFFFFFFF 00 00 0000")).size());
	}
}
