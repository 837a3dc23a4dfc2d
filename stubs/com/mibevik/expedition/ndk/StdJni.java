/*
 * Stands in for the vendor's diagnosis engine (StdJni and its native library libSTD.so).
 * It runs one diagnosis against the connector: it asks the connector's version (21 05), then the
 * vehicle's data for the diagnosis mode (27 01 fault systems and 27 02 data streams for modes 0
 * and 1, 27 03 clear faults for mode 2), each frame through WriteTask, which waits for
 * ReadHandler's complete reply. From the replies it builds the result that
 * DiagResultParser.parseDiagResult reads.
 */
package com.mibevik.expedition.ndk;

import com.renvenix.golo.inspection.diag.BluetoothChatService;

import java.io.File;

import unnamed.ByteUtil;
import unnamed.ProtocolUtil;
import unnamed.SignalLatch;
import unnamed.WriteTask;

public class StdJni {

	/** Frame header of the engine's requests, as DiagCommandSender frames them. */
	private static final byte[] HEADER = { (byte) 0x55, (byte) 0xAA, (byte) 0xF0, (byte) 0xF8 };

	/** Reply bytes before a reply's data: header 4, length 2, sequence 1, command 2. */
	private static final int REPLY_HEAD = 9;

	private static String vehiclePath = "";

	private static int sequence = 0;

	/**
	 * Keeps the vehicle folder (ending in "/") the next run diagnoses.
	 */
	public void setCallbackEnv(String path) {
		vehiclePath = path;
	}

	/**
	 * Runs the diagnosis for mode. Modes 0 and 1 give a 6-byte head (55 AA F8 F0 and the length
	 * of what follows), then a type-1 segment with the fault systems and a type-3 segment with the
	 * data streams, each as type, 2-byte length, data. Mode 2 gives the connector's clear-faults
	 * reply as it came. Other modes read nothing and give no bytes. Null when the vehicle folder
	 * is missing or the connector does not answer.
	 */
	public byte[] runDiag(int mode) {
		if (!new File(vehiclePath).isDirectory()) {
			ProtocolUtil.logDebug("engine: no vehicle folder " + vehiclePath);
			return null;
		}
		if (request(new byte[] { 0x21, 0x05 }) == null) {
			return null;
		}
		if (mode == 2) {
			return request(new byte[] { 0x27, 0x03 });
		}
		if (mode != 0 && mode != 1) {
			return new byte[0];
		}
		byte[] faults = request(new byte[] { 0x27, 0x01 });
		byte[] streams = request(new byte[] { 0x27, 0x02 });
		if (faults == null || streams == null) {
			return null;
		}
		int len1 = faults.length - REPLY_HEAD - 1;
		int len2 = streams.length - REPLY_HEAD - 1;
		int body = 3 + len1 + 3 + len2;
		byte[] result = new byte[6 + body];
		result[0] = (byte) 0x55;
		result[1] = (byte) 0xAA;
		result[2] = (byte) 0xF8;
		result[3] = (byte) 0xF0;
		result[4] = (byte) (body >> 8);
		result[5] = (byte) body;
		int pos = segment(result, 6, 1, faults, len1);
		segment(result, pos, 3, streams, len2);
		return result;
	}

	private static int segment(byte[] result, int pos, int type, byte[] reply, int len) {
		result[pos++] = (byte) type;
		result[pos++] = (byte) (len >> 8);
		result[pos++] = (byte) len;
		System.arraycopy(reply, REPLY_HEAD, result, pos, len);
		return pos + len;
	}

	/**
	 * Sends command and returns the reply that answers it, trying three times; a reply left over
	 * from an earlier command, or none before WriteTask's timeout, counts as no answer.
	 */
	private static byte[] request(byte[] command) {
		for (int attempt = 0; attempt < 3; attempt++) {
			byte[] frame = frame(command);
			new WriteTask(new SignalLatch(), frame).run();
			String hex = BluetoothChatService.readData;
			if (hex != null && hex.length() > 0) {
				byte[] reply = ByteUtil.hexStringToBytes(hex);
				if (ProtocolUtil.checkResponse(frame, reply)) {
					return reply;
				}
			}
			if (BluetoothChatService.outputStream == null) {
				break;
			}
		}
		ProtocolUtil.logDebug("engine: no answer to " + ByteUtil.toHexString(command));
		return null;
	}

	/**
	 * Header, length (command plus checksum), sequence, command, XOR of the bytes from index 2.
	 */
	private static synchronized byte[] frame(byte[] command) {
		byte[] frame = new byte[HEADER.length + 3 + command.length + 1];
		System.arraycopy(HEADER, 0, frame, 0, HEADER.length);
		int length = command.length + 1;
		frame[4] = (byte) (length >> 8);
		frame[5] = (byte) length;
		frame[6] = (byte) sequence++;
		System.arraycopy(command, 0, frame, 7, command.length);
		byte sum = 0;
		for (int i = 2; i < frame.length - 1; i++) {
			sum ^= frame[i];
		}
		frame[frame.length - 1] = sum;
		return frame;
	}
}
