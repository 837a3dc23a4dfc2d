/*
 * Stands in for the diagnostic connector (DPU), a device. It serves the framed commands over TCP
 * (the Wi-Fi connector: 127.0.0.1 or the given loopback address, port WIFI_CONNECT_PORT) or over
 * a pair of streams (the Bluetooth connector, through Robolectric's Bluetooth socket shadow).
 *
 * Requests: 55 AA F0 F8, length (command + checksum), sequence, command, XOR checksum of the
 * bytes from index 2. Replies: 55 AA F8 F0, length, the request's sequence, the command with its
 * first hex digit set to 6, data, checksum. Answers, from the vehicle data given to it:
 *   21 09 01 mode set -> 61 09 01;  21 09 07 mode reset -> 61 09 07;  21 11 read -> 61 11 01
 *   21 05 version     -> 61 05, boot and DPU version texts (2-byte length, NUL-ended text each)
 *   27 01 faults      -> 67 01, systems (id, type, faults: id, state, text)
 *   27 02 streams     -> 67 02, data stream systems (id, items: id, value)
 *   27 03 clear       -> 67 03, systems with their states; clearable faults are then gone
 */
package connector;

import com.renvenix.golo.inspection.diag.BluetoothChatService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DiagConnector {

	private static final Charset GB18030 = Charset.forName("GB18030");

	private static final class Item {
		int id;
		int state;
		int clearable;
		byte[] text;
	}

	private static final class Sys {
		int id;
		int type;
		final List<Item> items = new ArrayList<Item>();
	}

	private final List<Sys> faultSystems = new ArrayList<Sys>();
	private final List<Sys> streamSystems = new ArrayList<Sys>();
	private Sys last;
	private String bootVersion = "BOOT V1.00";
	private String dpuVersion = "DPU V1.02.003";
	private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	private final List<Socket> sockets = Collections.synchronizedList(new ArrayList<Socket>());
	private ServerSocket server;
	private volatile boolean stopped;

	/** Adds a fault system (FFFFFFFF is the generic OBD system); faults added next belong to it. */
	public synchronized DiagConnector system(int id, int type) {
		last = new Sys();
		last.id = id;
		last.type = type;
		faultSystems.add(last);
		return this;
	}

	/** A fault of the last system: its id, state, whether a clear removes it, and its text. */
	public synchronized DiagConnector fault(int id, int state, boolean clearable, String text) {
		Item item = new Item();
		item.id = id;
		item.state = state;
		item.clearable = clearable ? 1 : 0;
		item.text = text.getBytes(GB18030);
		last.items.add(item);
		return this;
	}

	/** Adds a data stream system; items added next belong to it. */
	public synchronized DiagConnector streams(int id) {
		last = new Sys();
		last.id = id;
		streamSystems.add(last);
		return this;
	}

	/** A data stream of the last system with its value as text. */
	public synchronized DiagConnector item(int id, String value) {
		Item item = new Item();
		item.id = id;
		item.text = value.getBytes(GB18030);
		last.items.add(item);
		return this;
	}

	public synchronized DiagConnector version(String boot, String dpu) {
		bootVersion = boot;
		dpuVersion = dpu;
		return this;
	}

	/** The commands received so far, in upper-case hex (e.g. "210907"). */
	public List<String> received() {
		synchronized (received) {
			return new ArrayList<String>(received);
		}
	}

	/** Listens as the Wi-Fi connector on address, port WIFI_CONNECT_PORT. */
	public void listen(String address) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(address, BluetoothChatService.WIFI_CONNECT_PORT));
		Thread accept = new Thread("connector-accept") {
			@Override
			public void run() {
				while (!stopped) {
					try {
						final Socket socket = server.accept();
						sockets.add(socket);
						serve(socket.getInputStream(), socket.getOutputStream());
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	/** Serves one link (e.g. a Bluetooth socket's two ends) on its own thread until stop. */
	public void serve(final InputStream in, final OutputStream out) {
		Thread session = new Thread("connector-session") {
			@Override
			public void run() {
				try {
					while (!stopped) {
						byte[] request = readFrame(in);
						byte[] reply = answer(request);
						if (reply != null) {
							out.write(reply);
							out.flush();
						}
					}
				} catch (IOException e) {
					// link closed
				}
			}
		};
		session.setDaemon(true);
		session.start();
	}

	/** Stops listening; open TCP links are reset, as when the device is switched off. */
	public void stop() {
		stopped = true;
		try {
			if (server != null) {
				server.close();
			}
		} catch (IOException e) {
		}
		synchronized (sockets) {
			for (Socket socket : sockets) {
				try {
					socket.setSoLinger(true, 0);
					socket.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Reads the next request with a good checksum; returns sequence, command and data. */
	private byte[] readFrame(InputStream in) throws IOException {
		while (true) {
			int matched = 0;
			byte[] header = { (byte) 0x55, (byte) 0xAA, (byte) 0xF0, (byte) 0xF8 };
			while (matched < header.length) {
				int b = readByte(in);
				if ((byte) b == header[matched]) {
					matched++;
				} else {
					matched = (byte) b == header[0] ? 1 : 0;
				}
			}
			int length = (readByte(in) << 8) | readByte(in);
			byte[] body = new byte[1 + length];
			for (int i = 0; i < body.length; i++) {
				body[i] = (byte) readByte(in);
			}
			byte sum = (byte) (0xF0 ^ 0xF8 ^ (length >> 8) ^ length);
			for (int i = 0; i < body.length - 1; i++) {
				sum ^= body[i];
			}
			if (length >= 1 && sum == body[body.length - 1]) {
				byte[] request = new byte[body.length - 1];
				System.arraycopy(body, 0, request, 0, request.length);
				return request;
			}
		}
	}

	/**
	 * A Bluetooth pipe wakes its reader only on flush, and reports "write end dead" while the
	 * thread that wrote last has ended; it is polled instead.
	 */
	private int readByte(InputStream in) throws IOException {
		if (in instanceof PipedInputStream) {
			while (in.available() == 0) {
				if (stopped) {
					throw new IOException("stopped");
				}
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
			}
		}
		int b = in.read();
		if (b < 0) {
			throw new IOException("link closed");
		}
		return b;
	}

	/** The reply frame to request (sequence, command, data), or null for an unknown command. */
	private synchronized byte[] answer(byte[] request) {
		StringBuilder hex = new StringBuilder();
		for (int i = 1; i < request.length; i++) {
			hex.append(String.format("%02X", request[i] & 0xFF));
		}
		received.add(hex.toString());
		String command = hex.toString();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		if (command.equals("210901") || command.equals("210907")) {
			data.write(request[3]);
		} else if (command.equals("2111")) {
			data.write(1);
		} else if (command.equals("2105")) {
			text(data, bootVersion);
			text(data, dpuVersion);
		} else if (command.equals("2701")) {
			systems(data, faultSystems, true, false);
		} else if (command.equals("2702")) {
			systems(data, streamSystems, false, false);
		} else if (command.equals("2703")) {
			systems(data, faultSystems, true, true);
			for (Sys sys : faultSystems) {
				for (int i = sys.items.size() - 1; i >= 0; i--) {
					if (sys.items.get(i).clearable == 1) {
						sys.items.remove(i);
					}
				}
			}
		} else {
			return null;
		}
		return reply(request[0], (byte) (0x60 | (request[1] & 0x0F)), request[2], data.toByteArray());
	}

	private static void text(ByteArrayOutputStream data, String text) {
		byte[] bytes = text.getBytes(Charset.forName("US-ASCII"));
		u16(data, bytes.length + 1);
		data.write(bytes, 0, bytes.length);
		data.write(0);
	}

	/**
	 * Fault systems: count, then id, type, [state,] fault count and the faults (id, state,
	 * [clearable,] text length, text). Data stream systems: count, then id, item count and the
	 * items (id, value length, value). The bracketed fields are in the clear-faults reply only.
	 */
	private static void systems(ByteArrayOutputStream data, List<Sys> systems, boolean faults, boolean clear) {
		u16(data, systems.size());
		for (Sys sys : systems) {
			u32(data, sys.id);
			if (faults) {
				data.write(sys.type);
				if (clear) {
					data.write(sys.items.isEmpty() ? 0 : 1);
				}
			}
			u16(data, sys.items.size());
			for (Item item : sys.items) {
				u32(data, item.id);
				if (faults) {
					u32(data, item.state);
					if (clear) {
						data.write(item.clearable);
					}
				}
				u16(data, item.text.length);
				data.write(item.text, 0, item.text.length);
			}
		}
	}

	private static void u16(ByteArrayOutputStream data, int value) {
		data.write(value >> 8);
		data.write(value);
	}

	private static void u32(ByteArrayOutputStream data, int value) {
		u16(data, value >>> 16);
		u16(data, value & 0xFFFF);
	}

	private static byte[] reply(byte sequence, byte cmd1, byte cmd2, byte[] data) {
		int length = 2 + data.length + 1;
		byte[] frame = new byte[7 + length];
		frame[0] = (byte) 0x55;
		frame[1] = (byte) 0xAA;
		frame[2] = (byte) 0xF8;
		frame[3] = (byte) 0xF0;
		frame[4] = (byte) (length >> 8);
		frame[5] = (byte) length;
		frame[6] = sequence;
		frame[7] = cmd1;
		frame[8] = cmd2;
		System.arraycopy(data, 0, frame, 9, data.length);
		byte sum = 0;
		for (int i = 2; i < frame.length - 1; i++) {
			sum ^= frame[i];
		}
		frame[frame.length - 1] = sum;
		return frame;
	}
}
