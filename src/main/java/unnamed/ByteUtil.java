/*
 * Static conversions between bytes, ints, hex strings and text. Hex output always comes from
 * toHexString, and hex input goes through hexStringToBytes. Text is decoded as GB18030 by toText
 * or as US-ASCII by bytesToString, and the remaining methods forward to these.
 */
package unnamed;

import java.nio.charset.Charset;

/**
 * 字节、十六进制与文字之间的转换
 */
public final class ByteUtil
{
    /**
     * Texts from the device and from the GGP libraries are GB18030.
     */
    private static final Charset GB18030 = Charset.forName("GB18030");

    private static final String HEX = "0123456789ABCDEF";

    /**
     * Big-endian: {0x01, 0x02} gives 258.
     */
    public static int bytesToInt(byte[] bytes)
    {
        int value = 0;
        for (int i = 0; i < bytes.length; i++)
        {
            // Each byte is masked to 0..255 before joining, so 0xFF adds 255, not -1. Past four
            // bytes the earliest ones shift out of the int, and an empty array gives 0.
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    public static int toInt(byte[] bytes)
    {
        return bytesToInt(bytes);
    }

    public static byte toByte(int value)
    {
        // Keeps the low 8 bits: 300 gives 44.
        return (byte) value;
    }

    /**
     * Four hex digits, e.g. 7 gives "0007".
     */
    public static String intToHex(int value)
    {
        // Only the low 16 bits are kept: -1 gives "FFFF" and 0x12345 gives "2345".
        return String.format("%04X", value & 0xFFFF);
    }

    public static byte[] hexToBytes(String hex)
    {
        return hexStringToBytes(hex);
    }

    public static String bytesToHex(byte[] bytes)
    {
        return toHexString(bytes);
    }

    public static String byteToHex(byte b)
    {
        return toHexString(new byte[] { b });
    }

    /**
     * Unsigned: (byte) 0xF0 gives 240.
     */
    public static int byteToInt(byte b)
    {
        return b & 0xFF;
    }

    /**
     * Upper-case hex, two digits a byte; null gives "".
     */
    public static String toHexString(byte[] bytes)
    {
        if (bytes == null)
        {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++)
        {
            // The nibble masks undo sign extension: (byte) 0xF0 is -16, -16 >> 4 is -1, and -1
            // masked with 0x0F is 15, giving "F0".
            sb.append(HEX.charAt((bytes[i] >> 4) & 0x0F)).append(HEX.charAt(bytes[i] & 0x0F));
        }
        return sb.toString();
    }

    /**
     * Lower-case hex, two digits a byte.
     */
    public static String bytesToHexString(byte[] bytes)
    {
        return toHexString(bytes).toLowerCase();
    }

    /**
     * "55aa" gives {0x55, 0xAA}; either case.
     */
    public static byte[] hexStringToBytes(String hex)
    {
        // An odd length drops the last digit, so "ABC" gives one byte; a null string throws.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
        {
            // Non-hex digits throw NumberFormatException; "FF" parses to 255, which the cast
            // stores as -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static int hexStringToInt(String hex)
    {
        // More than eight digits, or a value above 7FFFFFFF, throws NumberFormatException.
        return Integer.parseInt(hex, 16);
    }

    /**
     * ASCII text, as the DPU version is sent.
     */
    public static String bytesToString(byte[] bytes)
    {
        return new String(bytes, Charset.forName("US-ASCII"));
    }

    /**
     * GB18030 text; null gives "".
     */
    public static String toText(byte[] bytes)
    {
        if (bytes == null)
        {
            return "";
        }
        return new String(bytes, GB18030);
    }

    /**
     * Hex digits of GB18030 text back to the text.
     */
    public static String hexToString(String hex)
    {
        return toText(hexStringToBytes(hex));
    }

    /**
     * A byte as two upper-case hex digits, e.g. 1 gives "01".
     */
    public static String toHexByte(byte b)
    {
        return byteToHex(b);
    }
}
