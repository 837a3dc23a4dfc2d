/*
 * Resets Bluetooth by switching the adapter off, waiting 2.5 s, switching it on and waiting 2.5 s
 * more. It then sends message 2 so DeviceListHandler dismisses the progress dialog. It blocks its
 * thread for about five seconds; an interrupt only shortens a wait.
 */
package unnamed;

import com.renvenix.golo.bluetooth.activity.DeviceListActivity;

/**
 * 蓝牙扫描任务（先关闭蓝牙，再打开）
 * 
 */
public final class BluetoothScanTask implements Runnable
{
    /**
     * 调用该类所属的Activity
     */
    private DeviceListActivity activity = null;
    
    /**
     * 蓝牙扫描任务
     * @param activity  调用该类所属的Activity
     */
    public BluetoothScanTask(DeviceListActivity activity)
    {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        // 禁用蓝牙适配器
        BluetoothAdapterHelper.getInstance().disableAdapter();
        try
        {
            Thread.sleep(2500L);
        }
        catch (InterruptedException e)
        { }
        
        // 启用蓝牙适配器
        BluetoothAdapterHelper.getInstance().enableAdapter();
        try
        {
            Thread.sleep(2500L);
        }
        catch (InterruptedException e)
        { }
        
        // 发消息，关闭进度提示框
        DeviceListActivity.getHandler(activity).sendEmptyMessage(2);
    }
}
