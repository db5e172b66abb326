/*
 * Lists scanned BLE band devices as buttons showing each device's name, backed by the public
 * devices list. addDevice appends a device, re-sorts the list by BandDeviceBean's natural order
 * and notifies the list. clear and clearSynchronized both empty it and notify; clearSynchronized
 * does so while holding the list's lock.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.solrora.R;
import com.dramerel.aceband.ble.bean.BandDeviceBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BleDeviceListAdapter extends BaseAdapter {
    private Context context;
    public List<BandDeviceBean> devices = new ArrayList<BandDeviceBean>();

    public BleDeviceListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return getDevice(position);
    }

    public BandDeviceBean getDevice(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a device's id changes when sorting moves it.
        return position;
    }

    public String getDeviceName(int position) {
        return devices.get(position).getName();
    }

    public String getDeviceAddress(int position) {
        return devices.get(position).getAddress();
    }

    public void clearSynchronized() {
        // Locks on the list itself, so it only excludes other code that also synchronizes on
        // devices; addDevice and clear do not.
        synchronized (devices) {
            devices.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BandDeviceBean device = devices.get(position);
        final DeviceViewHolder viewHolder;
        // General ListView optimization code.
        if (convertView == null) {
            viewHolder = new DeviceViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_device, null);
            viewHolder.deviceNameButton = (Button) convertView.findViewById(R.id.btn_devicename);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DeviceViewHolder) convertView.getTag();
        }

        //设备名
        viewHolder.deviceNameButton.setText(device.getName());
        return convertView;
    }

    public final class DeviceViewHolder {
        Button deviceNameButton;
    }

    public void addDevice(BandDeviceBean device) {
        devices.add(device);
        // Sorting on every add keeps the list in BandDeviceBean's compareTo order, so a new device
        // may appear anywhere rather than at the end.
        Collections.sort(devices);
        notifyDataSetChanged();
    }

    public void clear() {//清除设备列表
        devices.clear();
        notifyDataSetChanged();
    }
}
