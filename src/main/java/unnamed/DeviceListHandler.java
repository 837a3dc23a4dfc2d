/*
 * Turns message codes into progress dialog calls on the device list activity: 1 shows the reset
 * text, 3 shows the searching text, and 2 and 4 dismiss the dialog. BluetoothScanTask sends 2 and
 * DeviceDiscoveryReceiver sends 4; other codes do nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.renvenix.golo.bluetooth.activity.DeviceListActivity;

/**
 * 设备列表相关界面的消息处理
 * 
 */
public final class DeviceListHandler extends Handler
{
    /**
     * 调用该类所属的Activity
     */
    private DeviceListActivity activity = null;
    
    /**
     * 设备列表相关界面的消息处理
     * @param activity
     */
    public DeviceListHandler(DeviceListActivity activity)
    {
        // The no-argument Handler constructor binds to the creating thread's looper, so this must
        // be built on a thread that has one.
        super();
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            case 1:
                int resId = ProtocolUtil.getResourceId(activity.getApplication(), "string", "reset_bluetooth_connect");
                DeviceListActivity.showProgress(activity, resId);
                break;
                
            case 2:
                DeviceListActivity.dismissProgress(activity);
                break;
                
            case 3:
                resId = ProtocolUtil.getResourceId(activity.getApplication(), "string", "bluetoothconnect_button_searching");
                DeviceListActivity.showProgress(activity, resId);
                break;
                
            case 4:
                DeviceListActivity.dismissProgress(activity);
                break;
        }
    }
}
