package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnotix.sleep.bean.BleBean;
import com.xdk.sleep.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * List of scanned Bluetooth devices (BleBean): name, MAC and a status button that connects the
 * device. The button of the row being connected shows "connecting" until setConnecting(view,
 * false).
 */
public class ScanDeviceAdapter extends BaseAdapter {

    public interface OnDeviceClickListener {
        /**
         * @param view     the row's status button
         * @param position the row
         */
        void onDeviceClick(View view, int position);
    }

    public static class ViewHolder {
        public TextView nameView;
        public TextView macView;
        public TextView statusView;
    }

    private final Context context;
    private final List<BleBean> devices;
    private final Set<String> connectingMacs = new HashSet<>();
    private OnDeviceClickListener listener;

    public ScanDeviceAdapter(Context context, List<BleBean> devices) {
        this.context = context;
        this.devices = devices;
    }

    public List<BleBean> getDevices() {
        return devices;
    }

    /**
     * Adds a device unless one with the same MAC is listed.
     */
    public void addDevice(BleBean device) {
        if (device == null || BleDeviceUtil.indexOfMac(devices, device.getMac()) >= 0) {
            return;
        }
        devices.add(device);
        notifyDataSetChanged();
    }

    public void addDevices(List<BleBean> newDevices) {
        if (newDevices == null) {
            return;
        }
        boolean changed = false;
        for (BleBean device : newDevices) {
            if (device != null && BleDeviceUtil.indexOfMac(devices, device.getMac()) < 0) {
                devices.add(device);
                changed = true;
            }
        }
        if (changed) {
            notifyDataSetChanged();
        }
    }

    public void clearDevices() {
        devices.clear();
        notifyDataSetChanged();
    }

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    /**
     * Marks a row's status button as connecting (or back to its device state).
     */
    public void setConnecting(View view, boolean connecting) {
        if (!(view instanceof TextView)) {
            return;
        }
        // The callers connect one row at a time, and the view may show another device by the
        // time its connection ends, so an end clears every mark.
        Object device = view.getTag();
        if (!connecting) {
            connectingMacs.clear();
        } else if (device instanceof BleBean) {
            connectingMacs.add(((BleBean) device).getMac());
        }
        if (connecting) {
            ((TextView) view).setText(R.string.str_device_connecting_short);
        } else {
            notifyDataSetChanged();
        }
    }

    public boolean isConnecting(View view) {
        return view != null && !connectingMacs.isEmpty();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_scan_device, parent, false);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_scan_device_name);
            holder.macView = convertView.findViewById(R.id.tv_scan_device_mac);
            holder.statusView = convertView.findViewById(R.id.tv_scan_device_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BleBean device = devices.get(position);
        holder.nameView.setText(device.getName());
        holder.macView.setText(device.getMac());
        boolean connecting = connectingMacs.contains(device.getMac());
        holder.statusView.setTag(device);
        if (connecting) {
            holder.statusView.setText(R.string.str_device_connecting_short);
        } else {
            holder.statusView.setText(device.isConnected() ? R.string.str_connected : R.string.str_device_connect);
        }
        holder.statusView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeviceClick(v, position);
            }
        });
        return convertView;
    }
}
