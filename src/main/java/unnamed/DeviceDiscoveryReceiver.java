/*
 * Feeds Bluetooth broadcasts into the shared device list and the device list screen. A found
 * device goes through addDevice and a bond state change goes through updateDevice; either one
 * refreshes the activity's list adapter. The end of discovery sends message 4, which
 * DeviceListHandler handles by dismissing the progress dialog.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvenix.golo.bluetooth.activity.DeviceListActivity;

/**
 * 设备发现广播 接收器
 */
public final class DeviceDiscoveryReceiver extends BroadcastReceiver
{
    /**
     * 调用该类所属的Activity
     */
    private DeviceListActivity activity = null;
    
    /**
     * 设备发现广播 接收器
     */
    public DeviceDiscoveryReceiver(DeviceListActivity activity)
    {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action))
        {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            BluetoothDeviceManager.getInstance().addDevice(device);
            DeviceListActivity.getAdapter(activity).notifyDataSetChanged();
        }
        else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
        {
            DeviceListActivity.getHandler(activity).sendEmptyMessage(4);
        }
        else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action))
        {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // A bond change reaches the list only for names containing a known substring, so the
            // refresh may show no change.
            BluetoothDeviceManager.getInstance().updateDevice(device);
            DeviceListActivity.getAdapter(activity).notifyDataSetChanged();
        }
    }
}
