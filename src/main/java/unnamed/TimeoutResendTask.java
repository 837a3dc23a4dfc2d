/*
 * When this timer task fires, it resets the BluetoothChatService parse fields to the start values
 * ReadHandler sets after a complete reply. It also clears the WriteTask frame and signals the
 * latch so whatever waits on it goes on.
 */
package unnamed;

import com.renvenix.golo.inspection.diag.BluetoothChatService;

import java.util.TimerTask;

/**
 * 命令超时重发任务
 * 
 */
final class TimeoutResendTask extends TimerTask
{
    /**
     * 读写线程
     */
    private WriteTask writeTask;
    
    /**
     * 发收同步信号
     */
    private SignalLatch signalLatch;
    
    /**
     * 命令超时重发任务
     * @param writeTask      写线程
     * @param signalLatch    发收同步信号
     */
    public TimeoutResendTask(WriteTask writeTask, SignalLatch signalLatch)
    {
        this.writeTask   = writeTask;
        this.signalLatch = signalLatch;
    }

    /**
     * 执行命令超时重发动作
     */
    @Override
    public final void run()
    {
        BluetoothChatService.readEnd     = true;
        BluetoothChatService.totalLength = 7;
        BluetoothChatService.length      = 0;
        BluetoothChatService.receivedLength = 0;
        writeTask.frame = new byte[1024];
        signalLatch.signal();
        ProtocolUtil.logDebug("超时重发！");
    }
}
