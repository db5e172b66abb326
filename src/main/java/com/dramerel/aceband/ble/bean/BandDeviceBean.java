/*
 * Pairs a scanned BluetoothDevice with its signal strength, so scan results can be shown by name
 * or address and sorted with the strongest signal first.
 */
package com.dramerel.aceband.ble.bean;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;

public class BandDeviceBean implements Serializable, Comparable<BandDeviceBean> {
    private BluetoothDevice device;
    private int rssi;

    public BandDeviceBean(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return device.getName()==null ? "unknow device":device.getName();
    }

    public int getRssi() {
        return rssi;
    }

    public String getAddress(){
        return device.getAddress();
    }

    @Override
    public int compareTo(BandDeviceBean another) {
        // Negating the difference puts the higher RSSI first. For example, -50 against -70 gives
        // -(20) = -20, so the -50 entry sorts ahead.
        return -(this.rssi - another.rssi);
    }
}
