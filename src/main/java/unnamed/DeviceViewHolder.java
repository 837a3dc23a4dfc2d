/*
 * Caches the four TextViews of one device list row so getView looks them up once per inflated
 * view.
 */
package unnamed;

import android.widget.TextView;

/**
 * 设备列表项视图
 */
final class DeviceViewHolder
{
    /**
     * 设备名称
     */
    TextView nameView;
    
    /**
     * 设备地址
     */
    TextView addressView;
    
    /**
     * 连接状态
     */
    TextView connectStateView;
    
    /**
     * 配对状态
     */
    TextView bondStateView;
    
    DeviceViewHolder(DeviceListAdapter adapter)
    {
    }
}
