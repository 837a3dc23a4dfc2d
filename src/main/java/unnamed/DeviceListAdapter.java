/*
 * Shows the device list, one DeviceEntity per row, with address, name, pairing text and connection
 * text. Layouts, view ids, drawables and strings are looked up by resource name through
 * ProtocolUtil.getResourceId. A row is inflated only when no recycled view is supplied, and its
 * views are cached in a DeviceViewHolder kept as the view's tag. The list passed in is read on
 * every call, so callers change it and then call notifyDataSetChanged.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 设备列表 适配器
 */
public final class DeviceListAdapter extends BaseAdapter
{
    /**
     * 设备列表
     */
    private List devices = null;
    
    /**
     * 上下文
     */
    private Context context = null;
    
    /**
     * 设备列表 适配器
     * @param devices  设备列表
     * @param context  上下文
     */
    public DeviceListAdapter(List devices, Context context)
    {
        super();
        this.devices = devices;
        this.context = context;
    }
    
    @Override
    public final int getCount()
    {
        // A null list counts as empty, so no row is requested.
        return (devices != null) ? devices.size() : 0;
    }

    @Override
    public final Object getItem(int position)
    {
        return null;
    }
    
    @Override
    public final long getItemId(int position)
    {
        // The id is the position itself, so ids do not follow a device when the list changes.
        return position;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        DeviceViewHolder holder = null;
        // A recycled view already carries its holder as tag; only a fresh inflate looks up the
        // four TextViews.
        if (convertView == null)
        {
            int resLayoutId = ProtocolUtil.getResourceId(context, "layout", "bluetooth_device_list_item");
            view = LayoutInflater.from(context).inflate(resLayoutId, null);
            holder = new DeviceViewHolder(this);
            int addrId = ProtocolUtil.getResourceId(context, "id", "bluetooth_connect_listitem_macaddr");
            holder.addressView = (TextView) view.findViewById(addrId);
            int nameId = ProtocolUtil.getResourceId(context, "id", "bluetooth_connect_listitem_name");
            holder.nameView = (TextView) view.findViewById(nameId);
            int pairId = ProtocolUtil.getResourceId(context, "id", "bluetooth_connect_listitem_pair");
            holder.bondStateView = (TextView) view.findViewById(pairId);
            int statusId = ProtocolUtil.getResourceId(context, "id", "bluetooth_connect_listitem_connectstatus");
            holder.connectStateView = (TextView) view.findViewById(statusId);
            view.setTag(holder);
        }
        else
        {
            view = convertView;
            holder = (DeviceViewHolder) view.getTag();
        }
        
        // The background depends on position: a single row gets the full shape. Otherwise the
        // first row gets top, the last gets bottom and the rest get center. With three rows,
        // positions 0, 1 and 2 get top, center and bottom.
        if (getCount() == 1)
        {
            int resId = ProtocolUtil.getResourceId(context, "drawable", "list_view_full_selector");
            view.setBackgroundResource(resId);
        } 
        else if (position == 0)
        {
            int resId = ProtocolUtil.getResourceId(context, "drawable", "list_view_top_selector");
            view.setBackgroundResource(resId);
        } 
        else if (position == getCount() - 1)
        {
            int resId = ProtocolUtil.getResourceId(context, "drawable", "list_view_bottom_selector");
            view.setBackgroundResource(resId);
        } 
        else
        {
            int resId = ProtocolUtil.getResourceId(context, "drawable", "list_view_center_selector");
            view.setBackgroundResource(resId);
        }
        
        holder.addressView.setText(((DeviceEntity)devices.get(position)).getAddress());
        holder.nameView.setText(((DeviceEntity)devices.get(position)).getName());
        
        String pairString = null;
        // Only BOND_BONDED shows the paired text; BOND_NONE, BOND_BONDING and any other value show
        // the not paired text.
        switch (((DeviceEntity)devices.get(position)).getBondState())
        {
            case BluetoothDevice.BOND_NONE:
            case BluetoothDevice.BOND_BONDING:
                int pairId = ProtocolUtil.getResourceId(context, "string", "bluetoothconnect_nopair");
                pairString = context.getResources().getString(pairId);
                break;
            case BluetoothDevice.BOND_BONDED:
                pairId = ProtocolUtil.getResourceId(context, "string", "bluetoothconnect_pair");
                pairString = context.getResources().getString(pairId);
                break;
            default:
                pairId = ProtocolUtil.getResourceId(context, "string", "bluetoothconnect_nopair");
                pairString = context.getResources().getString(pairId);
                break;
        }

        String connectString = null;
        // Codes 1, 2, 3 and 0 select the none, connecting, connected and failed text, and any
        // other code shows none. Entities built with the four-argument constructor always hold 1.
        switch (((DeviceEntity) devices.get(position)).getConnectState())
        {
            case 1:
                int connectId = ProtocolUtil.getResourceId(context, "string", "bluetoothconnect_blue_connectnone");
                connectString = context.getResources().getString(connectId);
                break;
            case 2:
                connectId = ProtocolUtil.getResourceId(context, "string", "bluetoothconnect_blue_connecting");
                connectString = context.getResources().getString(connectId);
                break;
            case 3:
                connectId = ProtocolUtil.getResourceId(context, "string", "bluetoothconnect_blue_connected");
                connectString = context.getResources().getString(connectId);
                break;
            case 0:
                connectId = ProtocolUtil.getResourceId(context, "string", "bluetoothconnect_blue_connectfail");
                connectString = context.getResources().getString(connectId);
                break;
            default:
                connectId = ProtocolUtil.getResourceId(context, "string", "bluetoothconnect_blue_connectnone");
                connectString = context.getResources().getString(connectId);
                break;
        }

        // Both texts are set on every call because a recycled row still shows the device it held
        // before.
        holder.bondStateView.setText(pairString);
        holder.connectStateView.setText(connectString);
        return view;
    }
}
