/*
 * Stand-in for a Bluetooth LE peripheral, the part every device stand-in here shares: its GATT services,
 * the phone's writes reaching it, and its notifications reaching the phone once the phone has subscribed
 * through the characteristic's configuration descriptor (0x2902); subscribing, not the written descriptor
 * bytes, is what the device takes from a descriptor write. It holds no radio: whoever puts the device on
 * the air (under Robolectric, the tests' Bluetooth shadows) hands it each GATT client a phone opens to it
 * (link) and stands the returned Link between the phone's Bluetooth stack and the app's callback.
 * What the device sends reaches the phone one connection interval later, on the phone's main thread.
 */
package com.solrora.standin.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public abstract class GattPeripheral {

    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** time between the device sending something and the phone having it */
    private static final long CONNECTION_INTERVAL_MS = 15;

    private final String address;
    private final String name;
    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "device " + GattPeripheral.this.getClass().getSimpleName());
            t.setDaemon(true);
            return t;
        }
    });
    private final Handler phone = new Handler(Looper.getMainLooper());

    /** the open connection; null before the first one */
    private Link link;
    /** switched off: nothing more reaches the phone */
    private volatile boolean off;

    protected GattPeripheral(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    /** The device's services as a phone discovers them, new objects for each connection. */
    protected abstract List<BluetoothGattService> services();

    /** The phone wrote value to the characteristic; runs on the device's own thread. */
    protected abstract void written(UUID characteristic, byte[] value);

    /** A phone connected; runs on the device's own thread. */
    protected void connected() {
    }

    /** Advertising data: flags (LE general discoverable, no BR/EDR) and the complete local name. */
    public byte[] advertisement() {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        // Nothing here checks the name's length. A legacy BLE advertising payload holds at most 31
        // bytes, so on a real device a name longer than 26 bytes would not fit beside the flags.
        byte[] data = new byte[3 + 2 + nameBytes.length];
        data[0] = 2;
        data[1] = 0x01;
        data[2] = 0x06;
        data[3] = (byte) (nameBytes.length + 1);
        data[4] = 0x09;
        System.arraycopy(nameBytes, 0, data, 5, nameBytes.length);
        return data;
    }

    /**
     * A phone opened a GATT client to this device. The Link it returns carries the services the client
     * will discover and is the callback to give the client's GATT in place of the app's own.
     */
    public synchronized Link link(BluetoothGatt gatt, BluetoothGattCallback client) {
        link = new Link(gatt, client, services());
        return link;
    }

    /** Runs the event on the phone's main thread one connection interval from now. */
    public void deliver(final Runnable event) {
        // Every delivery takes the same fixed 15 ms. On a real link the connection interval is
        // negotiated and can be anywhere from 7.5 ms to 4 s.
        radio.schedule(new Runnable() {
            @Override
            public void run() {
                phone.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!off) {
                            event.run();
                        }
                    }
                });
            }
        }, CONNECTION_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    /** Switches the device off: what it has not yet delivered never reaches the phone. */
    public void switchOff() {
        off = true;
        phone.removeCallbacksAndMessages(null);
    }

    /** Runs work on the device's own thread after the given delay. */
    protected void later(Runnable work, long delayMs) {
        radio.schedule(work, delayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Sends the value as a notification of the characteristic. Until the phone subscribes, the value is
     * held (in order) and goes out when it does; without a connection it is dropped.
     */
    protected void notify(UUID characteristic, byte[] value) {
        Link current;
        synchronized (this) {
            current = link;
        }
        if (current != null) {
            current.send(characteristic, value.clone());
        }
    }

    /** Whether a phone is connected and subscribed to the characteristic. */
    protected synchronized boolean subscribed(UUID characteristic) {
        return link != null && link.up && link.subscribed.contains(characteristic);
    }

    /** One phone's GATT client connected to this device. */
    public final class Link extends BluetoothGattCallback {
        private final BluetoothGatt gatt;
        private final BluetoothGattCallback client;
        private final List<BluetoothGattService> services;
        private final Map<UUID, BluetoothGattCharacteristic> characteristics = new HashMap<UUID, BluetoothGattCharacteristic>();
        private final Set<UUID> subscribed = new HashSet<UUID>();
        private final List<Object[]> held = new ArrayList<Object[]>();
        private volatile boolean up;

        Link(BluetoothGatt gatt, BluetoothGattCallback client, List<BluetoothGattService> services) {
            this.gatt = gatt;
            this.client = client;
            this.services = services;
            for (BluetoothGattService service : services) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    characteristics.put(c.getUuid(), c);
                }
            }
        }

        public List<BluetoothGattService> services() {
            return services;
        }

        void send(final UUID uuid, final byte[] value) {
            synchronized (GattPeripheral.this) {
                if (!up) {
                    return;
                }
                if (!subscribed.contains(uuid)) {
                    held.add(new Object[]{uuid, value});
                    return;
                }
            }
            deliver(new Runnable() {
                @Override
                public void run() {
                    BluetoothGattCharacteristic c = characteristics.get(uuid);
                    if (up && c != null) {
                        c.setValue(value);
                        client.onCharacteristicChanged(gatt, c);
                    }
                }
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            synchronized (GattPeripheral.this) {
                up = newState == BluetoothProfile.STATE_CONNECTED;
                if (!up) {
                    subscribed.clear();
                    held.clear();
                }
            }
            client.onConnectionStateChange(g, status, newState);
            if (up) {
                radio.execute(new Runnable() {
                    @Override
                    public void run() {
                        connected();
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            client.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            final UUID uuid = c.getUuid();
            final byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
            client.onCharacteristicWrite(g, c, status);
            radio.execute(new Runnable() {
                @Override
                public void run() {
                    written(uuid, value);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (CLIENT_CONFIG.equals(d.getUuid()) && d.getValue() != null && d.getValue().length > 0) {
                UUID uuid = d.getCharacteristic().getUuid();
                List<Object[]> release = new ArrayList<Object[]>();
                synchronized (GattPeripheral.this) {
                    // Any nonzero first byte counts as subscribing here. In the Bluetooth spec,
                    // bit 0 of the configuration value enables notifications and bit 1 enables
                    // indications.
                    if (d.getValue()[0] != 0) {
                        subscribed.add(uuid);
                        for (int i = 0; i < held.size(); i++) {
                            if (uuid.equals(held.get(i)[0])) {
                                release.add(held.remove(i--));
                            }
                        }
                    } else {
                        subscribed.remove(uuid);
                    }
                }
                for (Object[] r : release) {
                    send((UUID) r[0], (byte[]) r[1]);
                }
            }
            client.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            client.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            client.onCharacteristicChanged(g, c);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            client.onReadRemoteRssi(g, rssi, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            client.onMtuChanged(g, mtu, status);
        }
    }
}
