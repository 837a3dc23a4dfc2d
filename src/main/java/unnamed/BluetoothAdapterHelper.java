package unnamed;

import android.bluetooth.BluetoothAdapter;

/**
 * 蓝牙适配器工具
 */
public final class BluetoothAdapterHelper
{
    /**
     * 蓝牙适配器工具实例
     */
    private static BluetoothAdapterHelper instance = null;
    
    /**
     * 蓝牙适配器实例
     */
    private BluetoothAdapter adapter = null;
    
    /**
     * 蓝牙适配器工具
     */
    private BluetoothAdapterHelper()
    {
        super();
        // Null on devices without Bluetooth; enable, disable, startScan and stopScan do nothing in
        // that case.
        this.adapter = BluetoothAdapter.getDefaultAdapter();
    }
    
    /**
     * 获取蓝牙适配器工具实例
     * @return  蓝牙适配器工具实例
     */
    public final static synchronized BluetoothAdapterHelper getInstance()
    {
        // Lazy singleton; the synchronized method keeps two threads from creating two instances.
        if (instance == null)
        {
            instance = new BluetoothAdapterHelper();
        }
        
        return instance;
    }
    
    /**
     * 获取蓝牙适配器
     * @return  蓝牙适配器
     */
    public final BluetoothAdapter getAdapter()
    {
        return adapter;
    }
    
    /**
     * 启用蓝牙适配器
     */
    public final synchronized void enableAdapter()
    {
        if (adapter != null && !adapter.isEnabled())
        {
            // enable() only starts switching on; callers that need the adapter ready must wait, as
            // BluetoothScanTask does.
            adapter.enable();
        }
    }
    
    /**
     * 禁用蓝牙适配器
     */
    public final synchronized void disableAdapter()
    {
        if (adapter != null && adapter.isEnabled())
        {
            adapter.disable();
        }
    }
    
    /**
     * 开始扫描
     */
    public final synchronized void startScan()
    {
        if (adapter == null)
        {
            return;
        }
        if (!adapter.isEnabled())
        {
            // 启用蓝牙
            enableAdapter();
            // enable() only starts switching on and discovery fails until the adapter is on, so
            // this waits for it, up to 2.5 s as BluetoothScanTask does.
            for (int i = 0; i < 25 && !adapter.isEnabled(); i++)
            {
                try
                {
                    Thread.sleep(100L);
                }
                catch (InterruptedException e)
                { }
            }
        }
        // A running discovery is cancelled first, so startDiscovery begins a fresh scan.
        if (adapter.isDiscovering())
        {
            // 取消发现
            adapter.cancelDiscovery();
        }
        // 开始发现
        adapter.startDiscovery();
    }
    
    /**
     * 停止扫描
     */
    public final synchronized void stopScan()
    {
        if (adapter != null && adapter.isEnabled() && adapter.isDiscovering())
        {
            adapter.cancelDiscovery();
        }
    }
}
