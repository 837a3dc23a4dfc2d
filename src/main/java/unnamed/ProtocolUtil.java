/*
 * Packs outgoing diagnostic frames, checks that a received frame answers the one sent, and decodes
 * reply payloads into strings or DiagInfoModel lists. The two system parsers walk the payload with
 * a moving cursor and stop early when a declared length runs past the data. Both add each declared
 * fault count to the static DiagResultParser.faultCount, which is not reset here and so grows
 * across calls. The remaining methods are stateless helpers for language codes, resource ids,
 * logging and file search.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.renvenix.golo.inspection.model.DiagInfoModel;

import java.io.File;
import java.util.ArrayList;

/**
 * 诊断通信报文的组包、应答校验与解析工具
 */
public class ProtocolUtil {

	public ProtocolUtil() {
	}

	/**
	 * Matching ignores case. HK and TW both give HK, AR and EG both give AR, and any unrecognised
	 * code gives EN. A null code throws, because equalsIgnoreCase is called on it.
	 */
	public static String toLangCode(String langCode) {
		if (langCode.equalsIgnoreCase("CN"))
			return "CN";
		else if (langCode.equalsIgnoreCase("JP"))
			return "JP";
		else if (langCode.equalsIgnoreCase("DE"))
			return "DE";
		else if (langCode.equalsIgnoreCase("HK") || langCode.equalsIgnoreCase("TW"))
			return "HK";
		else if (langCode.equalsIgnoreCase("FR"))
			return "FR";
		else if (langCode.equalsIgnoreCase("PT"/* 葡萄牙 */))
			return "PT";
		else if (langCode.equalsIgnoreCase("RU"))
			return "RU";
		else if (langCode.equalsIgnoreCase("IT"))
			return "IT";
		else if (langCode.equalsIgnoreCase("ES"))
			return "ES";
		else if (langCode.equalsIgnoreCase("PL"/* 波兰 */))
			return "PL";
		else if (langCode.equalsIgnoreCase("TR"))
			return "TR";
		else if (langCode.equalsIgnoreCase("NL"/* 荷兰 */))
			return "NL";
		else if (langCode.equalsIgnoreCase("GR"/* 希腊 */))
			return "GR";
		else if (langCode.equalsIgnoreCase("HU"/* 匈牙利 */))
			return "HU";
		else if (langCode.equalsIgnoreCase("AR") || langCode.equalsIgnoreCase("EG"))
			// 阿拉伯,开罗(中东)
			return "AR";
		else if (langCode.equalsIgnoreCase("DA"))
			// 北欧(丹麦)
			return "DA";
		else if (langCode.equalsIgnoreCase("FA"))
			// 波斯
			return "FA";
		else if (langCode.equalsIgnoreCase("KO"))
			// 韩
			return "KO";
		else if (langCode.equalsIgnoreCase("FI"))
			// 芬兰
			return "FI";
		else if (langCode.equalsIgnoreCase("SV"))
			// 瑞典
			return "SV";
		else if (langCode.equalsIgnoreCase("CS"))
			// 捷克
			return "CS";
		else
			return "EN";
	}

	/**
	 * 
	 * 动态获取资源R描述文件中的android属性值
	 * 
	 * @param context
	 *            上下文
	 * @param resourceType
	 *            资源属性类型
	 * @param keyName
	 *            查找的key
	 * 
	 */
	public static int getResourceId(Context context, String resourceType,
			String keyName) {
		// Reads the static int field keyName from the nested class, named resourceType, of the R
		// class under the context's package name. For example ("drawable", "icon") reads
		// R$drawable.icon. Every caught reflection failure leaves the result at 0.
		int resId = 0;
		String packageName = context.getPackageName();
		try {
			String path = packageName + ".R";
			Class r = Class.forName(path);
			Class[] clazzs = r.getClasses();
			Class target = null;
			for (int i = 0; i < clazzs.length; i++) {
				// Nested class names have the form package.R$type, so index 1 of the split is the
				// resource type.
				if (clazzs[i].getName().split("\\$")[1].equals(resourceType)) {
					target = clazzs[i];
					break;
				}
			}
			if (target != null) {
				resId = target.getField(keyName).getInt(target);
			}
		} catch (ClassNotFoundException e) {
		} catch (IllegalArgumentException e) {
		} catch (SecurityException e) {
		} catch (IllegalAccessException e) {
		} catch (NoSuchFieldException e) {
		}
		return resId;
	}

	public static void logDebug(String message) {
		LogWriter.debug("weige", message);
	}

	/**
	 * The literal text "null", in any case, also counts as empty.
	 */
	public static boolean isNullOrEmpty(String param) {
		if (param == null)
			return true;
		else if (param.equalsIgnoreCase("null"))
			return true;
		else if (param.length() <= 0)
			return true;
		else
			return false;
	}

	public static void logVerbose(String message) {
		Log.v("weige", message);
	}

	public static void logInfo(String message) {
		LogWriter.info("weige", message);
	}

	/**
	 * Returns 1 for ids that start with any of four fixed prefixes, else 0.
	 */
	public static int getCodeType(String diagId) {
		if (diagId.startsWith("96689") || diagId.startsWith("96749")
				|| diagId.startsWith("96989") || diagId.startsWith("96959"))
			return 1;
		else
			return 0;
	}

	public static void logWarning(String message) {
		LogWriter.warn("weige", message);
	}

	/**
	 * Lays the frame out as a two-byte total length, the type byte, the sub-command narrowed to
	 * one byte by ByteUtil.toByte, and then the data. The length counts the whole frame including
	 * its own two bytes, so 3 data bytes give a 7-byte frame with length 7. Null data gives a
	 * 4-byte frame that holds only the header.
	 */
	public static byte[] buildFrame(byte[] data, Packet cmd) {

		if (data == null) {
			data = new byte[0];
		}

		byte msgType = cmd.type;
		byte subCmd = ByteUtil.toByte(cmd.subCommand);
		// 待发送的协议总长度
		byte[] lengthBytes = ByteUtil.hexToBytes(ByteUtil.intToHex(4 + data.length));
		byte[] frame = new byte[4 + data.length];
		int index = 0;
		frame[index++] = lengthBytes[0];
		frame[index++] = lengthBytes[1];

		frame[index++] = msgType;
		frame[index++] = subCmd;

		// index is 4 after the header, so index - 4 walks data from 0 in step with i.
		for (int i = 4; i < data.length + 4; i++) {
			frame[i] = data[index++ - 4];
		}

		return frame;
	}

	/**
	 * Accepts a reply only when all of these hold: it starts with 0x55 0xAA and has more than 8
	 * bytes. Bytes 4-5 declare a positive length, and the reply holds at least that length + 7
	 * bytes. Index 6 repeats the sent target byte. Bytes 7-8 carry a command whose first hex digit
	 * is 6 and whose other three digits match the sent command. send needs at least 9 bytes, since
	 * bytes 6 to 8 are read first.
	 */
	public static boolean checkResponse(byte[] send, byte[] receive) {
		// 发送目标对象
		int sendTarget;
		// 发送数据域
		byte[] sendDataField;

		// 获取发送的请求指令
		sendTarget = ByteUtil.byteToInt(send[6]);
		String sendCommand = ByteUtil.bytesToHex(new byte[] { send[7], send[8] });
		// 首先判断发送的报文数据长度只存在长度字节时
		if (send.length > 6) {
			// 获取数据长度
			int contentLenth = ByteUtil
					.bytesToInt(new byte[] { send[4], send[5] });
			// 获取发送的数据域
			if (contentLenth > 0 && send.length >= contentLenth + 7) {
				int k = 0;
				sendDataField = new byte[contentLenth - 3];
				for (int i = 9; i < contentLenth + 9 - 3; i++) {
					sendDataField[k++] = send[i];
				}
			}
		}

		// A null or empty reply returns false, and each failing check below also returns false at
		// once.
		if (receive != null && receive.length > 0) {
			// 检测标志符
			if (receive.length > 1
					&& ByteUtil.byteToHex(receive[0]).equalsIgnoreCase("55")) {
				if (receive.length > 2
						&& ByteUtil.byteToHex(receive[1]).equalsIgnoreCase("aa")) {
					// 首先判断接收到的报文数据长度只存在长度字节时
					if (receive.length > 8) {
						// 获取数据长度
						int contentLenth = ByteUtil.bytesToInt(new byte[] {
								receive[4], receive[5] });
						if (contentLenth > 0
								&& receive.length >= contentLenth + 7) {
							// 获取接收的请求指令
							if (ByteUtil.byteToInt(receive[6]) == sendTarget) {
								// For example, the sent command 21 03 is the hex 2103. A reply
								// command 61 03 gives 6103 and passes, while 6203 or 2103 fails.
								String receiveCommand = ByteUtil.bytesToHex(new byte[] {
										receive[7], receive[8] });
								// 应答命令字首位为6,其余与发送命令字相同
								if (receiveCommand.substring(0, 1).equalsIgnoreCase("6")
										&& receiveCommand.substring(1).equalsIgnoreCase(
												sendCommand.substring(1))) {
									return true;
								}else{
									return false;
								}
							}else{
								return false;
							}
						}else{
							return false;
						}
					}else{
						return false;
					}
				}else{
					return false;
				}
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	/*
	 * 使用00来分割字节
	 */
	public static String[] splitNullTerminated(String hex) {
		// Splits hex text at each 00 byte, drops the 00s and writes empty pieces as ---. For
		// example 41420043 gives [4142, 43] and 0041 gives [---, 41]. Null or empty input gives an
		// empty array.
		if (hex == null || hex.length() <= 0)
			return new String[0];
		StringBuffer result = new StringBuffer();
		int begin = 0;
		int hexLen = hex.length();
		for (int i = 0; i < hexLen / 2; i++) {
			// 该字节是00则分割字节
			if (hex.substring(i * 2, i * 2 + 2).equalsIgnoreCase("00")) {
				String s = hex.substring(begin, i * 2);
				if (s == null || s.length() <= 0)
					s = "---";
				result.append(s);
				begin = i * 2 + 2;
				result.append(" ");
			}
			// 添加最后一字串
			if (i == hexLen / 2 - 1) {
				// On the last byte, appends the text after the final separator. For 414200 that
				// text is empty, and split drops the trailing space, so the result is just [4142].
				result.append(hex.substring(begin));
			}
		}
		return result.toString().split(" ");
	}

	/**
	 * fields[0] gets the first payload byte as a decimal string. The rest is split at 00 bytes and
	 * read as text pairs into fields[1] and fields[2], and empty pieces become "". payload must
	 * not be null. An empty payload leaves all three entries null, and a lone type byte leaves the
	 * last two null.
	 */
	public static String[] parsePacket(Packet packet) {
		String[] fields = new String[3];
		byte[] data = packet.payload;
		int dataLength = data.length;

		if (dataLength > 0) {
			// 系统类型
			int sysTypeFlag = ByteUtil.byteToInt(data[0]);
			fields[0] = sysTypeFlag + "";
			byte[] textBytes = new byte[dataLength - 1];
			for (int i = 0; i < textBytes.length; i++) {
				textBytes[i] = data[i + 1];
			}
			if (textBytes.length > 0) {
				String[] segments = splitNullTerminated(ByteUtil
						.bytesToHex(textBytes));
				// Each complete pair overwrites fields[1] and fields[2], so only the last pair is
				// kept and an unpaired final piece is skipped. With pieces [41, 42, 43] the result
				// holds the text of 41 and 42.
				for (int i = 0; i + 1 < segments.length; i += 2) {
					if (segments[i].equalsIgnoreCase("---"))
						fields[1] = "";
					else
						fields[1] = ByteUtil.hexToString(segments[i]);
					if (segments[i + 1].equalsIgnoreCase("---"))
						fields[2] = "";
					else
						fields[2] = ByteUtil.hexToString(segments[i + 1]);
					logDebug("case 6 diaglog: "
							+ fields[2] + " ,type: " + sysTypeFlag);
				}
			}
		}
		return fields;
	}

	/**
	 * Matching ignores case, and HK and TW both give 4. AR, EG and KO, which toLangCode accepts,
	 * fall through to 0 like unknown codes.
	 */
	public static int toLangId(String langCode) {
		if (langCode.equalsIgnoreCase("CN"))
			return 1;
		else if (langCode.equalsIgnoreCase("JP"))
			return 2;
		else if (langCode.equalsIgnoreCase("DE"))
			return 3;
		else if (langCode.equalsIgnoreCase("HK") || langCode.equalsIgnoreCase("TW"))
			return 4;
		else if (langCode.equalsIgnoreCase("FR"))
			return 5;
		else if (langCode.equalsIgnoreCase("PT"/* 葡萄牙 */))
			return 6;
		else if (langCode.equalsIgnoreCase("RU"))
			return 7;
		else if (langCode.equalsIgnoreCase("IT"))
			return 8;
		else if (langCode.equalsIgnoreCase("ES"))
			return 9;
		else if (langCode.equalsIgnoreCase("PL"/* 波兰 */))
			return 10;
		else if (langCode.equalsIgnoreCase("TR"))
			return 11;
		else if (langCode.equalsIgnoreCase("NL"/* 荷兰 */))
			return 12;
		else if (langCode.equalsIgnoreCase("GR"/* 希腊 */))
			return 13;
		else if (langCode.equalsIgnoreCase("HU"/* 匈牙利 */))
			return 14;
		else if (langCode.equalsIgnoreCase("DA"))
			// 北欧(丹麦)
			return 18;
		else if (langCode.equalsIgnoreCase("FA"))
			// 波斯
			return 19;
		else if (langCode.equalsIgnoreCase("FI"))
			// 芬兰
			return 21;
		else if (langCode.equalsIgnoreCase("SV"))
			// 瑞典
			return 22;
		else if (langCode.equalsIgnoreCase("CS"))
			// 捷克
			return 23;
		else
			return 0;
	}

	/**
	 * 解析诊断软件系统
	 * 
	 */
	public static ArrayList parseSystemList(byte[] data) {
		// Data layout: a two-byte system count, then for each system a 4-byte id, a type byte, a
		// two-byte fault count and that many faults. Each fault is a 4-byte id, a 4-byte state, a
		// two-byte text length and the text. For example, 00 01 01 02 03 04 05 00 00 yields one
		// model with id 01020304, type 05 and no faults. Null data, or data shorter than 2 bytes,
		// gives an empty list.
		logDebug("------------>全部数据:" + ByteUtil.bytesToHex(data));
		ArrayList Systemlist = new ArrayList();
		if (data == null || data.length < 2) {
			return Systemlist;
		}
		logDebug("------------> a1:" + data[0] + "  -->a2:" + data[1]);
		// 系统个数
		byte[] a1 = new byte[] { data[0], data[1] };
		int systemCount = ByteUtil.bytesToInt(a1);// 总共个数
		// 游标位置
		int begin = a1.length;
		logDebug("------------> 系统数量:" + systemCount + "  -->begin:"
				+ begin);

		for (int k = 0; k < systemCount; k++) {
			// 创建一个系统对象
			DiagInfoModel infoModel = new DiagInfoModel();

			// Each system header needs 7 bytes. When the data runs out, the systems finished so
			// far are returned and the partly read one is dropped.
			if (!hasBytes(data, begin, 4 + 1 + 2)) {
				return Systemlist;
			}
			// 系统id
			byte[] sysID_byte = new byte[4];
			logDebug("------------ 系统ID -->begin:" + begin);
			System.arraycopy(data, begin, sysID_byte, 0, sysID_byte.length);
			begin += sysID_byte.length;
			infoModel.setSysID(sysID_byte);
			logDebug("------------ 系统ID -->end:" + begin);
			// 系统类型
			byte sysType = data[begin];
			begin++;
			infoModel.setSysType(sysType);
			logDebug("------------ 系统类型 -->end:" + begin);
			// 故障码数量
			byte[] number_byte = new byte[2];
			System.arraycopy(data, begin, number_byte, 0, number_byte.length);
			int number = ByteUtil.bytesToInt(number_byte);
			begin += number_byte.length;
			// The declared count is added to DiagResultParser.faultCount before its faults are
			// read, so it counts even if parsing stops early.
			infoModel.setFaultNumber(number_byte);
			// 故障汇总
			DiagResultParser.faultCount += number;
			logDebug("------------> 故障码数量:" + number
					+ "  -->begin:" + begin);
			for (int i = 0; i < number; i++) {// 解析故障id
				if (!hasBytes(data, begin, 4 + 4 + 2)) {
					return Systemlist;
				}
				byte[] faultID = new byte[4];// 故障码ID
				System.arraycopy(data, begin, faultID, 0, faultID.length);
				begin += faultID.length;
				logDebug("------------ 故障码ID :"
						+ ByteUtil.bytesToHex(faultID));
				infoModel.addFaultID(faultID);
				logDebug("------------ 故障码ID -->end:"
						+ begin);
				// 故障id对应的状态
				byte[] state = new byte[4];
				System.arraycopy(data, begin, state, 0, state.length);
				begin += state.length;
				infoModel.addfaultState(state);
				logDebug("------------ 故障码状态 -->end:"
						+ begin);
				// 故障字符串长度
				byte[] length_byte = new byte[2];
				System.arraycopy(data, begin, length_byte, 0,
						length_byte.length);
				begin += length_byte.length;
				infoModel.addFaultLength(length_byte);
				logDebug("------------ 字符串长度 -->end:"
						+ begin);
				logDebug("------------ 字符串16进制 :"
						+ ByteUtil.bytesToHex(length_byte));
				int length = ByteUtil.bytesToInt(length_byte);
				logDebug("------------ 字符串长度 :" + length);
				if (!hasBytes(data, begin, length)) {
					return Systemlist;
				}
				// 故障码字符串
				byte[] tempFaultStr = new byte[length];
				System.arraycopy(data, begin, tempFaultStr, 0,
						tempFaultStr.length);
				begin += tempFaultStr.length;
				infoModel.addFaultStr(tempFaultStr);
				logDebug("------------ 字符串 -->end:" + begin);
			}
			// 添加一个系统对象模型
			Systemlist.add(infoModel);
		}

		return Systemlist;
	}

	/**
	 * True when count is non-negative and the count bytes starting at begin lie inside data. The
	 * check uses data.length - begin, so begin + count cannot overflow.
	 */
	private static boolean hasBytes(byte[] data, int begin, int count) {
		return count >= 0 && begin >= 0 && begin <= data.length
				&& data.length - begin >= count;
	}

	/**
	 * Returns the absolute path of the first folder entry whose lower-cased name contains ggpName
	 * plus .ggp, or an empty string when none matches. The match is by containment, so a name like
	 * x.ggp.bak also matches. listFiles gives no fixed order, so when several names match, which
	 * one is returned is not fixed.
	 */
	public static String findGgpFile(String fileUrl, String ggpName) {
		File file = new File(fileUrl);
		String path = "";
		File[] files = file.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().toLowerCase()
					.contains(ggpName.toLowerCase() + ".ggp")) {
				path = files[i].getAbsolutePath();
				break;
			}
		}
		return path;
	}

	/**
	 * 解析诊断软件系统
	 * 
	 */
	public static ArrayList parseSystemStates(byte[] data) {
		// Same layout as parseSystemList, with three differences. The first 9 bytes are skipped
		// and the system count is read at bytes 9-10. Each system has a state byte after its type.
		// Each fault has a current-state byte after its 4-byte state. Data shorter than 11 bytes
		// gives an empty list.
		logDebug("------------>全部数据:" + ByteUtil.bytesToHex(data));
		ArrayList Systemlist = new ArrayList();
		if (data == null || data.length < 11) {
			return Systemlist;
		}
		logDebug("------------> a1:" + data[0] + "  -->a2:" + data[1]);
		// 系统个数
		byte[] a1 = new byte[] { data[9], data[10] };
		int systemCount = ByteUtil.bytesToInt(a1);// 总共个数
		// 游标位置
		int begin = 9 + a1.length;
		logDebug("------------> 系统数量:" + systemCount + "  -->begin:"
				+ begin);

		for (int k = 0; k < systemCount; k++) {
			// 创建一个系统对象
			DiagInfoModel infoModel = new DiagInfoModel();

			if (!hasBytes(data, begin, 4 + 1 + 1 + 2)) {
				return Systemlist;
			}
			// 系统id
			byte[] sysID_byte = new byte[4];
			logDebug("------------ 系统ID -->begin:" + begin);
			System.arraycopy(data, begin, sysID_byte, 0, sysID_byte.length);
			begin += sysID_byte.length;
			infoModel.setSysID(sysID_byte);
			logDebug("------------ 系统ID -->end:" + begin);
			// 系统类型
			byte sysType = data[begin];
			begin++;
			infoModel.setSysType(sysType);
			logDebug("------------ 系统类型 -->end:" + begin);
			// 系统状态
			byte sysState = data[begin];
			begin++;
			infoModel.setSysState(sysState);
			// 故障码数量
			byte[] number_byte = new byte[2];
			System.arraycopy(data, begin, number_byte, 0, number_byte.length);
			int number = ByteUtil.bytesToInt(number_byte);
			begin += number_byte.length;
			infoModel.setFaultNumber(number_byte);
			// 故障汇总
			DiagResultParser.faultCount += number;
			logDebug("------------> 故障码数量:" + number
					+ "  -->begin:" + begin);
			for (int i = 0; i < number; i++) {// 解析故障id
				if (!hasBytes(data, begin, 4 + 4 + 1 + 2)) {
					return Systemlist;
				}
				byte[] faultID = new byte[4];// 故障码ID
				System.arraycopy(data, begin, faultID, 0, faultID.length);
				begin += faultID.length;
				logDebug("------------ 故障码ID :"
						+ ByteUtil.bytesToHex(faultID));
				infoModel.addFaultID(faultID);
				logDebug("------------ 故障码ID -->end:"
						+ begin);
				// 故障id对应的状态
				byte[] state = new byte[4];
				System.arraycopy(data, begin, state, 0, state.length);
				begin += state.length;
				infoModel.addfaultState(state);
				logDebug("------------ 故障码状态 -->end:"
						+ begin);
				// 故障码状态
				byte currentState = data[begin];
				begin += 1;
				infoModel.addFaultCurrentState(currentState);
				// 故障字符串长度
				byte[] length_byte = new byte[2];
				System.arraycopy(data, begin, length_byte, 0,
						length_byte.length);
				begin += length_byte.length;
				infoModel.addFaultLength(length_byte);
				logDebug("------------ 字符串长度 -->end:"
						+ begin);
				logDebug("------------ 字符串16进制 :"
						+ ByteUtil.bytesToHex(length_byte));
				int length = ByteUtil.bytesToInt(length_byte);
				logDebug("------------ 字符串长度 :" + length);
				if (!hasBytes(data, begin, length)) {
					return Systemlist;
				}
				// 故障码字符串
				byte[] tempFaultStr = new byte[length];
				System.arraycopy(data, begin, tempFaultStr, 0,
						tempFaultStr.length);
				begin += tempFaultStr.length;
				infoModel.addFaultStr(tempFaultStr);
				logDebug("------------ 字符串 -->end:" + begin);
			}
			Systemlist.add(infoModel);
		}
		return Systemlist;
	}
}
