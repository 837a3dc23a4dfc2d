/*
 * Keeps the one shared list of DeviceEntity rows for the device list, filled from discovery, bond
 * changes and bonded devices. addDevice appends a device unless its address matches a stored one,
 * and it accepts any name. updateDevice acts only on devices whose name contains a known
 * substring; it then replaces the row with the same address or appends a new one.
 * loadBondedDevices passes the adapter's bonded set through addDevice and does nothing when there
 * is no Bluetooth adapter.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙设备管理类
 * 
 */
public final class BluetoothDeviceManager
{
    /**
     * 蓝牙设备管理类实例
     */
    private static BluetoothDeviceManager instance = null;
    
    /**
     * 已扫描设备列表
     */
    private List devices = new ArrayList();
    
    /**
     * 已知设备名称部分字符串
     */
    private static List knownNames = new ArrayList();
    
    /**
     * 蓝牙设备管理类
     */
    private BluetoothDeviceManager()
    {
        super();
        // The static list is filled here, so the name filter in updateDevice is empty until
        // getInstance has run once. The instance check lets the constructor run once, so each name
        // is added once. Matching is by substring, so "96" alone accepts any name containing those
        // two digits, such as "X96A".
        knownNames.add("launch");
        knownNames.add("LAUNCH");
        knownNames.add("DBS");
        knownNames.add("96749");
        knownNames.add("96689");
        knownNames.add("96629");
        knownNames.add("96779");
        knownNames.add("96789");
        knownNames.add("golo");
        knownNames.add("Golo");
        knownNames.add("GOLO");
        knownNames.add("96");
        knownNames.add("98");
    }
    
    /**
     * 获取实例
     * @return 蓝牙设备管理类实例
     */
    public final static synchronized BluetoothDeviceManager getInstance()
    {
        if (instance == null)
        {
            instance = new BluetoothDeviceManager();
        }
        
        return instance;
    }
    
    /**
     * 获取设备列表
     * @return 设备列表
     */ 
    public final List getDevices()
    {
        // Returns the list itself, not a copy, so later adds and clears show through to whoever
        // holds it.
        return devices;
    }
    
    /**
     * 清除设备列表
     */
    public final void clearDevices()
    {
        devices.clear();
    }
    
    /**
     * 添加设备到列表中
     * @param device 要添加的设备
     */
    public final synchronized void addDevice(BluetoothDevice device)
    {
        // Starts as present, so a device with a null address is never added. Otherwise a device
        // counts as present when its address contains a stored address, so a device found twice
        // gives one row.
        boolean deviceExist = true;
        String deviceAddr = device.getAddress();
        if (deviceAddr != null)
        {
            deviceExist = false;
            for (int i = 0; i < devices.size(); i++)
            {
                if (deviceAddr.contains(((DeviceEntity) devices.get(i)).getAddress()))
                {
                    deviceExist = true;
                    break;
                }
            }
        }
        
        if (!deviceExist)
        {
            devices.add(new DeviceEntity(device.getName(), device.getAddress(), 1, device.getBondState()));
        }
    }
    
    /**
     * 更新列表中某设备的板对状态
     * @param  device             蓝牙设备
     */
    public final void updateDevice(BluetoothDevice device)
    {
        boolean deviceExist = false;
        String deviceName = device.getName();
        if (deviceName != null)
        {
            for (int i = 0; i < knownNames.size(); i++)
            {
                if (deviceName.contains((CharSequence) knownNames.get(i)))
                {
                    deviceExist = true;
                    break;
                }
            }
        }
        
        if (deviceExist)
        {
            // Replacing the old row in place keeps its position in the list while the row shows
            // the new bond state.
            DeviceEntity updatedEntity = new DeviceEntity(device.getName(), device.getAddress(), 1, device.getBondState());
            // 按地址查找列表中已有的设备
            int index = -1;
            String deviceAddr = updatedEntity.getAddress();
            for (int i = 0; deviceAddr != null && i < devices.size(); i++)
            {
                if (deviceAddr.equals(((DeviceEntity) devices.get(i)).getAddress()))
                {
                    index = i;
                    break;
                }
            }
            if (index != -1)
            {
                devices.set(index, updatedEntity);
            }
            else
            {
                devices.add(updatedEntity);
            }
        }
    }
    
    /**
     * 把已配对的设备加入到设备列表
     */
    public final void loadBondedDevices()
    {
        // A device without Bluetooth has no adapter and so no bonded devices.
        if (BluetoothAdapterHelper.getInstance().getAdapter() == null)
        {
            return;
        }
        // Going through addDevice means a bonded device that discovery already found is not listed
        // twice.
        for (BluetoothDevice bluetoothDevice : BluetoothAdapterHelper.getInstance().getAdapter().getBondedDevices())
        {
            addDevice(bluetoothDevice);
        }
    }
}
