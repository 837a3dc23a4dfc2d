/*
 * Reads the Bluetooth input stream one chunk per message, rebuilds the chunks into reply frames,
 * and then posts message 0 to itself so reading continues. Chunks build up in remainData, which is
 * searched as hex text for the reply header. A frame is complete once the buffered bytes reach
 * BluetoothChatService.totalLength, which starts at 7 and gains the two-byte length field. A
 * complete reply resets the shared parse fields and releases the waiting writer when it answers
 * the sent frame. It also drives mode set: success sends the read command, and failure sends mode
 * set again.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvenix.golo.inspection.diag.BluetoothChatService;
import com.renvenix.golo.inspection.main.DiagEnter;

import java.io.EOFException;
import java.io.IOException;

/**
 * 读取线程
 */
public final class ReadHandler extends Handler
{
    /**
     * 读取线程启动标志
     */
    private boolean active = false;
    
    /**
     * 已读字节数
     */
    private int count;
    
    /**
     * 读取缓冲区
     */
    private byte[] buffer = new byte[1024];
    
    /**
     * 剩余部分用于下次的数据合并
     */
    private byte[] remainData = new byte[] {};
    
    /**
     * 读取线程
     */
    public ReadHandler(BluetoothChatService service, Looper looper)
    {
        // All reading happens on this looper's thread, and each read blocks that thread.
        super(looper);
        this.service = service;
    }
    
    private BluetoothChatService service;
    
    /**
     * 读取数据流,得到指令回复
     */
    public final void handleMessage(Message msg)
    {
        byte[] commandData = null;
        try
        {
            if (BluetoothChatService.inputStream == null)
            {
                ProtocolUtil.logWarning("---------------->  inputStream == null");
                // quit and return skip the repost at the end, so reading stops here.
                service.quit();
                return;
            }
            else
            {
                // Reads at most 1024 bytes and blocks until data arrives, the stream ends or an
                // error occurs.
                count = BluetoothChatService.inputStream.read(buffer);// 获得数据长度
                // -1 is the end of the stream: the far end closed the link, handled as a read
                // error below.
                if (count < 0)
                {
                    throw new EOFException();
                }
                commandData = new byte[count];
                System.arraycopy(buffer, 0, commandData, 0, count);// 获取命令
                ProtocolUtil.logWarning("---------------->222 bluetoothchatservice  读取到了数据:" + ByteUtil.bytesToHexString(commandData));
            }
            
            if (remainData != null && remainData.length > 0)// 返回的上次还剩余的一部分继续合并
            {
                // Bytes left over from earlier reads go in front of the new ones, so a frame split
                // across reads is joined.
                remainData = BluetoothChatService.getMergeBytes(remainData, commandData);
            }
            else
            {
                remainData = commandData;
            }
            String remainString = ByteUtil.bytesToHexString(remainData);
            String replyHeader = "55aaf8f0";
            int index = remainString.indexOf(replyHeader);
            // A header found after the start drops the bytes before it: for 00 11 55 AA F8 F0 … it
            // sits at index 4 and the first two bytes go. At index 0 nothing changes, and with no
            // header all bytes are kept.
            if (remainString.length() > 8 && index > 0)
            {// 以包头开始截取数据
                remainString = remainString.substring(index);
                remainData = ByteUtil.hexStringToBytes(remainString);// 转换上次剩余的一部分byte值。
            }
            // receivedLength is the number of buffered bytes, since each byte is two hex characters.
            BluetoothChatService.receivedLength = remainString.length() / 2;// >一个字节时，触发包头判断的条件。
            if (BluetoothChatService.receivedLength > 0)
            {
                // Data starting with 55 but lacking AA, or shorter than 6 bytes, stays in
                // remainData for the next read.
                boolean same55 = remainString.substring(0, 2).equalsIgnoreCase("55");//
                if (same55)
                {
                    boolean sameAA = (BluetoothChatService.receivedLength >= 2 && remainString.substring(2, 4).equalsIgnoreCase("aa"));//
                    if (sameAA)
                    {
                        if (BluetoothChatService.receivedLength >= 6)
                        {// 截取指令长度域
                            // Hex characters 8 to 11 are bytes 4 and 5, the length field that
                            // DiagCommandSender.send fills with payload length plus one.
                            String lengthStr = remainString.substring(8, 12);//
                            // 指令的长度
                            BluetoothChatService.length = ByteUtil.hexStringToInt(lengthStr);//
                            /** 首次进入时，lengh 固定为7 后面数据长度依次叠加 */
                            if (BluetoothChatService.totalLength == 7)
                            {//
                                // The 7 check adds the length once per frame, so later reads of
                                // the same frame do not add it again. A 3-byte payload has length
                                // 4 and total 11: at 8 bytes it waits, and at 11 bytes it is
                                // complete.
                                BluetoothChatService.totalLength += BluetoothChatService.length;
                            }
                            
                            // 已收到完整指令时处理
                            if (BluetoothChatService.receivedLength >= BluetoothChatService.totalLength)
                            {//
                                // 截取完整的数据
                                String reply = ByteUtil.bytesToHexString(remainData).substring(0, BluetoothChatService.totalLength * 2);
                                
                                ProtocolUtil.logDebug("------------->222 接收到的完整指令:" + reply);
                                
                                // Back to the start values that TimeoutResendTask also sets, so
                                // the next frame is parsed from scratch.
                                BluetoothChatService.totalLength = 7;
                                BluetoothChatService.length = 0;
                                BluetoothChatService.receivedLength = 0;
                                remainData = new byte[] {};
                                
                                BluetoothChatService.readEnd = true;// 指令接收完毕,将可以发送下一条指令
                                commandData = ByteUtil.hexStringToBytes(reply);
                                // Only the reply to the frame that WriteTask sent ends its
                                // wait; the reply to another command, such as the read command
                                // sent after mode set below, leaves the waiting request alone.
                                if (BluetoothChatService.send != null && ProtocolUtil.checkResponse(BluetoothChatService.send, commandData))
                                {
                                    BluetoothChatService.readData = reply;
                                    // 取消指令超时定时器
                                    if (BluetoothChatService.timer != null)
                                    {
                                        BluetoothChatService.timer.cancel();
                                    }
                                    if (BluetoothChatService.replyLatch != null)
                                    {
                                        BluetoothChatService.replyLatch.signal();
                                    }
                                }
                                
                                ProtocolUtil.logInfo("-----------> 是否可以开始解析数据流:false");
                                
                                BluetoothChatService.parseDpuVersion(service, commandData);
                                //-------------------------------------------
                                // 模式设置
                                //---------------------------------------------
                                if (BluetoothChatService.isRunning(service))
                                {
                                    // Bytes 7 and 8 are the first two payload bytes after the
                                    // 7-byte head; this matches replies whose second payload byte
                                    // is 9, as in modeSetCmd.
                                    if (commandData.length > 9 && commandData[7] == 97 && commandData[8] == 9)
                                    {
                                        ProtocolUtil.logWarning("-----------> 接头模式设置回复 <----------");
                                        // Byte 9, the third payload byte, carries the result.
                                        if (commandData.length > 10 && commandData[9] == 1)
                                        {// 模式设置成功
                                            ProtocolUtil.logWarning("-----------> 模式设置成功 <----------");
                                            // HeartbeatThread repeats mode set only while
                                            // isRunning(service) holds, and so does this block.
                                            BluetoothChatService.setRunning(service, false);// 不再进行客户端的设置
                                            try
                                            {// 等待
                                                // The sleep blocks this looper for 3 s, so nothing
                                                // is read until it ends and incoming bytes wait in
                                                // the stream.
                                                Thread.sleep(3000);
                                            }
                                            catch (InterruptedException e)
                                            {
                                            }
                                            // 发送循环查询并发送数据指令
                                            if (DiagEnter.getInstance().getContext() != null)
                                            {
                                                DiagCommandSender.getInstance(DiagEnter.getInstance().getContext()).send(DiagCommandSender.readCmd);
                                            }
                                            // 发送成功累计次数
                                            DiagCommandSender.successCount++;
                                            // 停止模式设置定时器
                                            BluetoothChatService.stopTimerFor(service);
                                            // 停止心跳包
                                            BluetoothChatService.notifyModeSet(service);
                                        }
                                        else if (commandData.length > 10 && commandData[9] == 7)
                                        {
                                        } // 回复为 7 时不处理
                                        else if (commandData.length > 10 && commandData[9] != 1)
                                        {
                                            ProtocolUtil.logWarning("-----------> 模式设置失败, 重发 <----------");
                                            if (DiagEnter.getInstance().getContext() != null)
                                            {
                                                DiagCommandSender.getInstance(DiagEnter.getInstance().getContext()).send(DiagCommandSender.modeSetCmd);// 发送心跳包
                                            }
                                        }
                                    }
                                }
                                //---------------------------------------------------------------
                            }
                        }
                    }
                }
                else
                {
                    // 请记得初始化标示位否则一旦遇到一次错误指令，所有以后发送的都会被误判成 " 错误指令 "
                    BluetoothChatService.receivedLength = 0;// 初始化标示位
                    buffer = new byte[1024];// //这里一定要新建buffer。否则之前buffer里面已有值
                }
            }
            // 重新分配读取缓冲区
            buffer = new byte[1024];
            
        }
        catch (IOException e)
        {
            // A read error or the end of the stream clears the running flag and closes the
            // service; errors from close are ignored.
            try
            {
                ProtocolUtil.logWarning("------> ReadHandlerThread  Exception <--");
                BluetoothChatService.setRunning(service, false);
                service.close();
            }
            catch (Exception e1)
            {
            }
        }
        // 发消息，读取下一条指令。
        if (BluetoothChatService.getReadHandler(service) != null)
        {
            // Posting 0 runs handleMessage again on this looper, which keeps reading going; the
            // error path also reaches this point.
            BluetoothChatService.getReadHandler(service).sendEmptyMessage(0);
        }
    }
}
