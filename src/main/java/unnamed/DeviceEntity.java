/*
 * Holds one row of the device list: name, address, connection state and bond state, set at
 * construction and read through getters.
 */
package unnamed;

import java.io.Serializable;

/**
 * 设备实体
 */
public final class DeviceEntity implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * 设备名称
     */
    private String name;
    
    /**
     * 设备地址
     */
    private String address;
    
    /**
     * 设备连接状态
     */
    private int connectState;
    
    /**
     * 设备配对状态
     */
    private int bondState;
    
    /**
     * 设备实体
     * @param name     设备名称
     * @param address  设备地址
     */
    public DeviceEntity(String name, String address, int connectState, int bondState)
    {
        super();
        this.name = name;
        this.address = address;
        // 连接状态参数不使用，始终为未连接
        this.connectState = 1;
        // Holds a BluetoothDevice bond constant, which DeviceListAdapter turns into paired or not
        // paired text.
        this.bondState = bondState;
    }
    
    /**
     * This form leaves name and address null and both states 0, and DeviceListAdapter shows
     * connection state 0 as a failed connection.
     */
    public DeviceEntity()
    {
        super();
    }
    
    /**
     * 获取设备名称
     * @return  设备名称
     */
    public final String getName()
    {
        return name;
    }
    
    /**
     * 获取设备地址
     * @return 设备地址
     */
    public final String getAddress()
    {
        return address;
    }

    /**
     * 设备连接状态
     * @return  设备连接状态
     */
    public final int getConnectState()
    {
        return connectState;
    }

    /**
     * 设备配对状态
     * @return  设备配对状态
     */
    public final int getBondState()
    {
        return bondState;
    }

    @Override
    public final String toString()
    {
        return "DeviceEntity [name=" + name + ", addreass=" + address + ", connectState=" + connectState + ", bondState=" + bondState + "]";
    }
}
