/*
 * Sends the mode set command every 500 ms while BluetoothChatService.isRunning(service) holds,
 * skipping a round when DiagEnter has no context. ReadHandler calls setRunning(service, false)
 * after a successful mode set reply or a read error.
 */
package unnamed;

import com.renvenix.golo.inspection.diag.BluetoothChatService;
import com.renvenix.golo.inspection.main.DiagEnter;

/**
 * 心跳保持线程
 */
public final class HeartbeatThread extends Thread
{
    /**
     * 蓝牙连接控制 实体
     */
    private BluetoothChatService service;
    
    /**
     * 心跳保持线程
     */
    public HeartbeatThread(BluetoothChatService service)
    {
        super();
        this.service = service;
    }
    
    @Override
    public final void run()
    {
        super.run();
        while (BluetoothChatService.isRunning(service))
        {
            if (DiagEnter.getInstance().getContext() != null)
            {
                DiagCommandSender.getInstance(DiagEnter.getInstance().getContext()).send(DiagCommandSender.modeSetCmd);
            }
            try
            {
                Thread.sleep(500L);
            }
            catch (InterruptedException e)
            {
            }
        }
    }
}
