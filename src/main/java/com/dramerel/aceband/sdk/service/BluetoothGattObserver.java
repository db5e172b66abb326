package com.dramerel.aceband.sdk.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Receives the GATT events of the band connection that AceBandService forwards to every registered
 * observer (the SDK manager and the running BleTask).
 */
public interface BluetoothGattObserver {

    void bandConnected();

    void bandDisConnect();

    /**
     * Called for every RX notification, and the received bytes are the characteristic's value.
     */
    void bandOnCharacteristicChange(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    void bandOnCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

    void bandOnCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

    /**
     * status is a BluetoothGatt status code, and rssi is meaningful only when it equals
     * GATT_SUCCESS.
     */
    void bandOnReadRemoteRssi(int rssi, int status);

    /**
     * Only after a successful discovery do getSupportedGattService and isContainAceBandGattService
     * see the band's services.
     */
    void bandOnServicesDiscovered(BluetoothGatt gatt, int status);
}
