/*
 * Builds command frames, writes them to BluetoothChatService.outputStream, and holds the command
 * payloads and shared counters used by the read and heartbeat code. send wraps a payload in the
 * four-byte header, a two-byte length, a one-byte sequence number and an XOR checksum. The
 * instance starts a "timer_out" HandlerThread whose CommandTimeoutHandler can call send from that
 * thread. bytesToInt and getCountryCode are standalone helpers.
 */
package unnamed;

import android.content.Context;
import android.os.HandlerThread;

import com.renvenix.golo.inspection.diag.BluetoothChatService;

import java.io.IOException;
import java.util.Locale;

/**
 * 诊断命令发送
 */
public final class DiagCommandSender
{
    /**
     * 诊断命令发送实例
     */
    private static DiagCommandSender instance = null;

    /**
     * 消息线程
     */
    private HandlerThread thread;
    
    /**
     * 诊断命令计数器
     */
    private int sequence = 0;
    
    /**
     * 指令超时标志
     */
    public static boolean timedOut = false;
    
    /**
     * 命令头
     */
    private static byte[] header = new byte[] { (byte) 0x55, (byte) 0xAA, (byte) 0xF0, (byte) 0xF8 };
    
    /**
     * 模式设置指令
     */
    public static final byte[] modeSetCmd = new byte[] { (byte) 0x21, (byte) 0x09, (byte) 0x01 };
    
    /**
     * 模式重置指令
     */
    public static final byte[] modeResetCmd = new byte[] { (byte) 0x21, (byte) 0x09, (byte) 0x07 };
    
    /**
     * 接头查询并发送成功指令标识
     */
    public static final byte[] readCmd = new byte[] { (byte) 0x21, (byte) 0x11 };
    
    /**
     * 接头查询并发送成功指令标识
     */
    public static final byte[] pingCmd = new byte[] { (byte) 0x21, (byte) 0x05 };
    
    /**
     * 接头查询并发送成功累计次数
     */
    public static int successCount = 0;
    
    /**
     * bytes数组转换为int数值
     */
    public static int bytesToInt(byte[] bytes)
    {
        // Right-aligns the last four bytes into a big-endian int and pads missing high bytes with
        // zero. {0x01, 0x02} gives 0x0102 = 258. A longer array keeps only its last four bytes, an
        // empty one gives 0, and four 0xFF bytes give -1.
        int addr = 0;
        byte[] newBytes = new byte[4];
        int i = newBytes.length - 1;
        int j = bytes.length - 1;
        while (i >= 0)
        {
            if (j >= 0)
            {
                newBytes[i] = bytes[j];
            }
            else
            {
                newBytes[i] = 0;
            }
            i--;
            j--;
        }
        
        int offset = 0;
        addr = ((newBytes[offset + 0] & 0xFF) << 24) +
               ((newBytes[offset + 1] & 0xFF) << 16) +
               ((newBytes[offset + 2] & 0xFF) << 8) +
                (newBytes[offset + 3] & 0xFF);
        return addr;
    }

    /**
     * 获取diag当前界面语言
     * @return  语言
     */
    public static String getCountryCode()
    {
        // 取的是手机的
        String country = Locale.getDefault().getCountry();
        return ProtocolUtil.toLangCode(country);
    }

    /**
     * 诊断命令发送
     * 
     * @param context 运行界面的上下文
     */
    private DiagCommandSender(Context context)
    {
        super();
        // thread is null in every new instance, so each construction starts a HandlerThread;
        // getInstance reuses the instance once it exists and does not store the context.
        if (thread == null)
        {
            thread = new HandlerThread("timer_out");
            thread.start();
            new CommandTimeoutHandler(this, thread.getLooper());// 开始线程，并设置一个looper到线程中。
        }
    }

    /**
     * 诊断命令发送
     * 
     * @param context
     * @return
     */
    public final static DiagCommandSender getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new DiagCommandSender(context);
        }
        
        return instance;
    }

    /**
     * 组织数据帧并发送
     * 
     * @param output 命令数据
     */
    public final void send(byte[] output)
    {
        try
        {
            // Size is header 4 + length 2 + sequence 1 + payload + checksum 1, so modeSetCmd gives
            // an 11-byte frame and an empty payload gives 8 bytes.
            byte[] frame = new byte[header.length + 3 + output.length + 1];// 最后一位是校验和
            System.arraycopy(header, 0, frame, 0, header.length);
            int length = output.length + 1;
            byte[] len = new byte[] { (byte) (length >>> 24), (byte) (length >>> 16), (byte) (length >>> 8), (byte) length };
            // Only the low 16 bits of payload length plus one are sent; modeSetCmd has 3 bytes, so
            // bytes 4 and 5 are 00 04.
            frame[4] = len[2];
            frame[5] = len[3];
            // The sequence wraps in the byte cast, so a count of 256 is sent as 0.
            frame[6] = (byte) sequence;// 序号域
            
            System.arraycopy(output, 0, frame, 7, output.length);
            
            // 校验和，"异或"校验
            byte checkSum = 0;
            // XORs every byte from index 2 up to the one before the checksum, so the first two
            // header bytes are left out.
            for (int i = 2; i < frame.length - 1; i++)
            {
                if (i == 2)
                {
                    checkSum = frame[i];
                }
                else
                {
                    checkSum = (byte) (checkSum ^ frame[i]);
                }
            }
            frame[frame.length - 1] = checkSum;
            
            if (BluetoothChatService.outputStream != null)
            {
                BluetoothChatService.outputStream.write(frame);
                
                StringBuffer dataStr = new StringBuffer();
                for (int i = 0; i < frame.length; i++)
                {
                    String opdata = Integer.toHexString(frame[i] & 0xFF);
                    if (opdata.length() == 1)
                    {
                        opdata = '0' + opdata;
                    }
                    dataStr.append(opdata.toUpperCase() + " . ");
                }
                ProtocolUtil.logWarning("---> 发送的数据:" + dataStr.toString());
                // The counter moves only after a successful write; a missing stream or an
                // IOException leaves it unchanged.
                sequence++;
            }
            else
            {
                ProtocolUtil.logWarning("---> 写入失败  <----   output = null");
            }
        }
        catch (IOException e)
        {
            ProtocolUtil.logDebug("--------------> 发送数据失败.");
        }
    }
}
