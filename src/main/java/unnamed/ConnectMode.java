package unnamed;

/**
 * 接头连接方式：1 蓝牙，0 WIFI
 */
public final class ConnectMode
{
    /**
     * Connector kind found from the serial number (ProtocolUtil.getCodeType).
     */
    public static int type = 0;

    /**
     * Connection to dial; DiagEnter sets it together with type.
     */
    public static int mode = 0;
}
