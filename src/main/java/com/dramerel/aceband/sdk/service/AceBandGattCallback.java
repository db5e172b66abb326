/*
 * Receives GATT events for the band connection and hands them to the shared AceBandService,
 * writing its fields (isConnected, onFindSupportService, disCoverServiceStatus, autoConnectThread)
 * directly. A connect starts service discovery. Discovery then either accepts the device or drops
 * it. A disconnect closes the GATT and may start the single reconnect thread, which polls
 * onFindSupportService to know when to stop. Reads, writes and notifications are forwarded to the
 * service's band* methods.
 */
package com.dramerel.aceband.sdk.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.dramerel.aceband.ble.util.DebugUtil;
import com.dramerel.aceband.ble.util.Helper;

/**
 * A {@link BluetoothGattCallback callback} used to notify potential listeners of events related to ACE Band devices
 * such as GATT events and ACE Band specific notifications.
 */
class AceBandGattCallback extends BluetoothGattCallback {
    final AceBandService service;

    AceBandGattCallback(AceBandService service) {
        this.service = service;
    }

    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // Service discovery is started inside this log call, so the call must stay even if the
            // logging is removed.
            Log.i(AceBandService.TAG, "Attempting to start service discovery:" + service.mBluetoothGatt.discoverServices());
            service.isConnected = true;
            service.bandConnected();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            service.isConnected = false;
            Log.i(AceBandService.TAG, "Disconnected from GATT server.");
            service.bandDisConnect();
            // Closing here releases the dropped GATT before any reconnect is tried.
            service.close();
            if (AceBandService.autoReConnect && service.bluetoothEnable) {
                // Only one reconnect thread runs at a time, and that thread sets this field back
                // to null when it exits.
                if (service.autoConnectThread == null) {
                    service.autoConnectThread = new AutoReconnectThread(service);
                    service.autoConnectThread.start();
                }
            }
        }
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            service.bandOnReadRemoteRssi(rssi, status);
        } else {
            Log.w(AceBandService.TAG, "onReadRemoteRssi received: " + status);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // Stored whatever the outcome, because a nonzero value makes the reconnect thread
        // power-cycle the adapter before its next try.
        service.disCoverServiceStatus = status;
        Log.w(AceBandService.TAG, "onServicesDiscovered received: " + status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (!service.isContainAceBandGattService(service.getSupportedGattService())) {
                service.disconnect();
                service.close();
            } else {
                // Setting this ends the reconnect thread's loop.
                service.onFindSupportService = true;
                service.bandOnServicesDiscovered(gatt, status);
            }
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Failed reads are dropped without a log, while writes below are forwarded with any
        // status.
        if (status == BluetoothGatt.GATT_SUCCESS)
            service.bandOnCharacteristicRead(gatt, characteristic, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        service.bandOnCharacteristicWrite(gatt, characteristic, status);
    }

    // characteristic的值发生改变执行此方法，接收手环返回数据
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        DebugUtil.LogI(AceBandService.TAG + " response", Helper.bytesToHexString(characteristic.getValue()));
        service.bandOnCharacteristicChange(gatt, characteristic);
    }
}
