package unnamed;

/**
 * buildFrame writes type and subCommand into the header, and parsePacket reads payload.
 */
public final class Packet {

	// 消息类型
	public byte type;
	// 命令标识
	public int subCommand;
	// 数据域
	public byte[] payload;

}
