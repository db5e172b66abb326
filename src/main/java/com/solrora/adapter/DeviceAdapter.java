/*
 * Keeps the Bluetooth devices found by a scan, one entry per device, and shows each as a button
 * labelled with its name. Scan callbacks add, update or remove entries while holding a lock on the
 * device list. Each change posts notifyDataSetChanged to the UI thread through the owning
 * Activity, so the context passed in must be an Activity.
 */
package com.solrora.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.solrora.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Adapter used for showing scanned devices
 */
public class DeviceAdapter extends BaseAdapter {
    private long lastRefreshTime = 0;
    
	public final static int STATE_IDLE = 0, STATE_SCANNED = 1, STATE_CONNECTED = 2;
    
    private final ArrayList<ScannedDevice> devices;
    private final LayoutInflater inflater;
    private final Context context;

    public DeviceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        devices = new ArrayList<ScannedDevice>();
    }

    /**
     * A device already in the list gets only a new rssi and a new last-seen time in seconds, and
     * its state is kept. BluetoothDevice equality compares hardware addresses. A device not yet
     * seen is appended with devState. Both paths trigger a refresh on the UI thread.
     */
    public void addOrUpdateDevice(BluetoothDevice device, int rssi, int devState) {
        synchronized (devices) {
            // Search for existing device with same MAC address
            Iterator<ScannedDevice> it = devices.iterator();
            while (it.hasNext()) {
                ScannedDevice currentDevice = it.next();
                if (currentDevice.device.equals(device)) {
                    currentDevice.rssi = rssi;
                    currentDevice.lastSeenTime = System.currentTimeMillis()/1000;
                    notifyDataChanged(false);
                    return;
                }
            }

            devices.add(new ScannedDevice(device, rssi, devState));
            notifyDataChanged(true);
        }
    }

    public void removeDevice(BluetoothDevice device) {
        synchronized (devices) {
            Iterator<ScannedDevice> it = devices.iterator();
            while (it.hasNext()) {
                ScannedDevice currentDevice = it.next();
                if (currentDevice.device.equals(device)) {
                    // Removal happens directly on the list, so the loop must break at once. Going
                    // on with the iterator after the change would throw
                    // ConcurrentModificationException.
                    devices.remove(currentDevice);
                    notifyDataChanged(true);
                    break;
                }
            }
        }
    }

    public void clearDevices() {
        synchronized (devices) {
            devices.clear();
            notifyDataChanged(true);
        }
    }

    public String getDeviceName(int position) {
        // A position at or past the end returns null instead of throwing.
        return position < devices.size() ? devices.get(position).device.getName() : null;
    }

    public String getDeviceAddress(int position) {
        return position < devices.size() ? devices.get(position).device.getAddress() : null;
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
        // Ids are positions, so they shift when an earlier device is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder viewHolder;
        // General ListView optimization code.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_device, null);
            viewHolder = new DeviceViewHolder();
            viewHolder.deviceNameBtn = (Button) convertView.findViewById(R.id.btn_devicename);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DeviceViewHolder) convertView.getTag();
        }

        String deviceName = devices.get(position).device.getName();
        // A device that reports a null or empty name shows the unknown_device string instead.
        if (deviceName != null && deviceName.length() > 0) {
            viewHolder.deviceNameBtn.setText(deviceName);
        } else
            viewHolder.deviceNameBtn.setText(R.string.unknown_device);
        return convertView;
    }

    // Refreshes the list on the UI thread
    private void notifyDataChanged(boolean force) {
        ((Activity) context).runOnUiThread(new Runnable() {
          @Override
          public void run() {
              notifyDataSetChanged();
          }
        });
    }

    static class DeviceViewHolder {
        Button deviceNameBtn;
    }
   
    class ScannedDevice {
        public BluetoothDevice device;
        public int rssi;
        public int state;
        /**
         * Seconds since the epoch, set on creation and again on each repeat sighting.
         */
        public Long lastSeenTime;

        public ScannedDevice(BluetoothDevice device, int rssi, int state) {
            this.device = device;
            this.rssi = rssi;
            this.state = state;
            lastSeenTime = System.currentTimeMillis()/1000;
        }
    }
}
