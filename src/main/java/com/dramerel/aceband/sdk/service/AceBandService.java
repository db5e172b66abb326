package com.dramerel.aceband.sdk.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the GATT connection to the band. Commands are written to the TX characteristic
 * (UUID_BLE_SHIELD_TX), the band answers and pushes data as notifications of the RX characteristic
 * (UUID_BLE_SHIELD_RX); every GATT event is forwarded to the registered observers.
 * Bound by AceBandSerivceManager; declare it in the manifest.
 */
public class AceBandService extends Service {

    public static final String TAG = "AceBandService";

    /** the band's serial data service */
    public static final UUID UUID_BLE_SHIELD_SERVICE = UUID.fromString("713d0000-503e-4c75-ba94-3148f18d941e");
    /** phone to band: commands are written here */
    public static final UUID UUID_BLE_SHIELD_TX = UUID.fromString("713d0003-503e-4c75-ba94-3148f18d941e");
    /** band to phone: replies and pushed data arrive as notifications */
    public static final UUID UUID_BLE_SHIELD_RX = UUID.fromString("713d0002-503e-4c75-ba94-3148f18d941e");
    /** client characteristic configuration descriptor, enables the RX notifications */
    public static final UUID UUID_CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** reconnect by itself after the link drops; turned off for a user disconnect or an update */
    static boolean autoReConnect = true;

    /** TX and RX characteristics of the connected band, empty while not connected */
    public Map<UUID, BluetoothGattCharacteristic> characteristicMap = new ConcurrentHashMap<UUID, BluetoothGattCharacteristic>();

    BluetoothAdapter mBluetoothAdapter;
    BluetoothGatt mBluetoothGatt;
    AutoReconnectThread autoConnectThread;
    boolean bluetoothEnable;
    boolean onFindSupportService;
    boolean isConnected;
    int disCoverServiceStatus;

    private String mBluetoothDeviceAddress;
    /**
     * CopyOnWriteArrayList lets an observer register or unregister from inside a callback without
     * disturbing the loop that is notifying.
     */
    private final List<BluetoothGattObserver> observers = new CopyOnWriteArrayList<BluetoothGattObserver>();
    private final IBinder binder = new LocalBinder();
    /**
     * One callback instance serves every GATT client this service opens.
     */
    private final AceBandGattCallback gattCallback = new AceBandGattCallback(this);
    private BluetoothStateReceiver bluetoothStateReceiver;

    public class LocalBinder extends Binder {
        public AceBandService getService() {
            return AceBandService.this;
        }
    }

    public static void setAutoReConnect(boolean autoReConnect) {
        AceBandService.autoReConnect = autoReConnect;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Listens for Bluetooth on/off and screen on. It is unregistered in onDestroy, so the two
        // calls must stay paired.
        bluetoothStateReceiver = new BluetoothStateReceiver(this);
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(bluetoothStateReceiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Runs once the last client has unbound: the GATT client is released even though the
        // service object may live on.
        close();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(bluetoothStateReceiver);
        if (autoConnectThread != null) {
            autoConnectThread.requestStop();
        }
        close();
        super.onDestroy();
    }

    /**
     * Looks up the Bluetooth adapter.
     *
     * @return false when the phone has no Bluetooth
     */
    public boolean initialize() {
        // Null on a device without the Bluetooth system service.
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            Log.e(TAG, "Unable to initialize BluetoothManager.");
            return false;
        }
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        bluetoothEnable = mBluetoothAdapter.isEnabled();
        return true;
    }

    /**
     * Connects to the band with the given address; the result arrives in the GATT callback.
     *
     * @return whether a connection attempt was started
     */
    public boolean connect(String address) {
        // Also false before initialize, because the adapter is only set there.
        if (mBluetoothAdapter == null || address == null || address.equals("")) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        // For the same address with a live client, the existing client reconnects instead of a
        // second client being opened for the same band.
        if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            return mBluetoothGatt.connect();
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        // autoConnect false makes a direct attempt that fails when the band is out of range,
        // instead of waiting in the background.
        mBluetoothGatt = device.connectGatt(this, false, gattCallback);
        // The address is kept with the client so that the next connect to it can reuse this
        // client.
        mBluetoothDeviceAddress = address;
        Log.d(TAG, "Trying to create a new connection to " + address);
        return true;
    }

    public void disconnect() {
        if (mBluetoothGatt != null) {
            // Keeps the client open. The result arrives as a state change in the callback, and
            // close is still needed to free the client.
            mBluetoothGatt.disconnect();
        }
    }

    /**
     * Releases the GATT client; a later connect starts a new one.
     */
    public void close() {
        // Cleared first so no write targets a characteristic of the released client.
        characteristicMap.clear();
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            // Set to null so the next connect opens a new client instead of reusing the closed
            // one.
            mBluetoothGatt = null;
        }
    }

    public void readRssi() {
        if (mBluetoothGatt != null) {
            // The value arrives later through bandOnReadRemoteRssi.
            mBluetoothGatt.readRemoteRssi();
        }
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothGatt not initialized");
            return false;
        }
        // False if the stack did not accept the write. The outcome arrives in
        // bandOnCharacteristicWrite.
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }

    public List<BluetoothGattService> getSupportedGattService() {
        if (mBluetoothGatt == null) {
            // Returns an empty list, never null, before connecting or after close.
            return new ArrayList<BluetoothGattService>();
        }
        // Filled only after service discovery has finished.
        return mBluetoothGatt.getServices();
    }

    /**
     * Whether the band's service with TX and RX is among the discovered services; if so the two
     * characteristics are kept in characteristicMap and the RX notifications are switched on.
     */
    public boolean isContainAceBandGattService(List<BluetoothGattService> services) {
        for (BluetoothGattService gattService : services) {
            if (!UUID_BLE_SHIELD_SERVICE.equals(gattService.getUuid())) {
                continue;
            }
            BluetoothGattCharacteristic tx = gattService.getCharacteristic(UUID_BLE_SHIELD_TX);
            BluetoothGattCharacteristic rx = gattService.getCharacteristic(UUID_BLE_SHIELD_RX);
            // When the service is found but is missing a characteristic, the method answers false
            // without looking at further services.
            if (tx == null || rx == null) {
                return false;
            }
            // Both the local flag and the descriptor write are needed, because without the
            // descriptor write the band sends no notifications.
            mBluetoothGatt.setCharacteristicNotification(rx, true);
            BluetoothGattDescriptor descriptor = rx.getDescriptor(UUID_CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // Android runs one GATT operation at a time, so a write issued before this
                // descriptor write completes can be refused.
                mBluetoothGatt.writeDescriptor(descriptor);
            }
            // Entries are added only when both characteristics exist, so a present TX means RX
            // notifications were requested too.
            characteristicMap.put(UUID_BLE_SHIELD_RX, rx);
            characteristicMap.put(UUID_BLE_SHIELD_TX, tx);
            return true;
        }
        return false;
    }

    public void registerObserver(BluetoothGattObserver observer) {
        // Duplicates are dropped so an observer never gets an event twice, and null is ignored.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unRegisterObserver(BluetoothGattObserver observer) {
        observers.remove(observer);
    }

    /**
     * Observers are notified in registration order, on the thread that calls these dispatch
     * methods.
     */
    void bandConnected() {
        for (BluetoothGattObserver observer : observers) {
            observer.bandConnected();
        }
    }

    void bandDisConnect() {
        for (BluetoothGattObserver observer : observers) {
            observer.bandDisConnect();
        }
    }

    void bandOnCharacteristicChange(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        for (BluetoothGattObserver observer : observers) {
            observer.bandOnCharacteristicChange(gatt, characteristic);
        }
    }

    void bandOnCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        for (BluetoothGattObserver observer : observers) {
            observer.bandOnCharacteristicRead(gatt, characteristic, status);
        }
    }

    void bandOnCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        for (BluetoothGattObserver observer : observers) {
            observer.bandOnCharacteristicWrite(gatt, characteristic, status);
        }
    }

    void bandOnReadRemoteRssi(int rssi, int status) {
        for (BluetoothGattObserver observer : observers) {
            observer.bandOnReadRemoteRssi(rssi, status);
        }
    }

    void bandOnServicesDiscovered(BluetoothGatt gatt, int status) {
        for (BluetoothGattObserver observer : observers) {
            observer.bandOnServicesDiscovered(gatt, status);
        }
    }
}
