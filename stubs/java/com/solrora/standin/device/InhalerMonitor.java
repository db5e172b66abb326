/*
 * Stand-in for the inhaler monitor, the monitoring device the app binds through GattAppService
 * (ConnectEquipmentActivity, BindMonitorQuipMentActivity, SyncDeviceInfoActivity). It offers the serial
 * service 0000ffe1: the phone writes commands to ffe3, the monitor answers as notifications of ffe2
 * (configuration descriptor 0x2902). It keeps its clock, battery level and the times the inhaler was used
 * and not yet handed over. Frames, one a notification: head (FE phone to monitor, FD monitor to phone),
 * function code, payload length, payload, and the function code's low nibble as the last byte;
 * numbers little-endian, times Unix seconds:
 * <pre>
 * FE 81 06 "MLK888" 01   handshake      answer FD 8A 0D info(13) 0A, FD 83 04 clock 03, FD 84 02 stored(2) 04
 * FE 8A 01 FF 0A         battery        answer FD 8A 01 percent 0A
 * FE 83 01 FF 03         clock          answer FD 83 04 clock 03
 * FE 82 04 time 02       set the clock  answer FD 82 01 01 02
 * FE 85 01 FF 05         stored uses    answer FD 85 02 00 00 05 when none, else FD 85 length(2) records 05,
 *                                       a record being number(2) time(4); FE 85 01 01 05 confirms them
 * FE 88 02 00 00 08      clock check    answer FD 88 01 x 08, x 1 while the clock was not set since power-on
 * </pre>
 * A use while a phone is connected and subscribed is pushed at once as FD 85 06 record 05 (the phone
 * confirms with FE 85 01 02 05) and is not kept.
 */
package com.solrora.standin.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class InhalerMonitor extends GattPeripheral {

    public static final UUID SERVICE = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");

    private static final byte HEAD_IN = (byte) 0xFE;
    private static final byte HEAD_OUT = (byte) 0xFD;

    /** uses not yet confirmed by a phone: {number, time} */
    private final List<int[]> stored = new ArrayList<int[]>();
    /** uses sent in the last answer, dropped when the phone confirms */
    private final List<int[]> sent = new ArrayList<int[]>();
    private int nextNumber = 1;
    /** monitor clock minus Unix time, seconds */
    private long clockOffset;
    private boolean clockSet;
    private int battery = 90;

    public InhalerMonitor(String address, String name) {
        super(address, name);
    }

    /** The inhaler was used at the given time (millis). */
    public void use(long millis) {
        int[] record;
        synchronized (this) {
            record = new int[]{nextNumber++, (int) (millis / 1000)};
            if (!subscribed(NOTIFY)) {
                stored.add(record);
                return;
            }
        }
        notify(NOTIFY, frame(0x85, recordBytes(record)));
    }

    public synchronized void setBattery(int percent) {
        battery = percent;
    }

    /** The monitor's clock, Unix seconds. */
    public synchronized long clock() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    public synchronized boolean isClockSet() {
        return clockSet;
    }

    /** Uses the monitor still holds. */
    public synchronized int storedUses() {
        return stored.size() + sent.size();
    }

    @Override
    protected List<BluetoothGattService> services() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        List<BluetoothGattService> services = new ArrayList<BluetoothGattService>();
        services.add(service);
        return services;
    }

    @Override
    protected synchronized void written(UUID characteristic, byte[] cmd) {
        if (!WRITE.equals(characteristic) || cmd.length < 4 || cmd[0] != HEAD_IN) {
            return;
        }
        int function = cmd[1] & 0xFF;
        byte[] payload = new byte[Math.min(cmd[2] & 0xFF, cmd.length - 4)];
        System.arraycopy(cmd, 3, payload, 0, payload.length);
        switch (function) {
            case 0x81: {
                byte[] info = new byte[13];
                System.arraycopy(payload, 0, info, 0, Math.min(6, payload.length));
                String[] mac = getAddress().split(":");
                for (int i = 0; i < 6; i++) {
                    info[6 + i] = (byte) Integer.parseInt(mac[i], 16);
                }
                info[12] = 0x01;
                notify(NOTIFY, frame(0x8A, info));
                notify(NOTIFY, frame(0x83, le((int) clock(), 4)));
                notify(NOTIFY, frame(0x84, le(stored.size(), 2)));
                break;
            }
            case 0x8A:
                notify(NOTIFY, frame(0x8A, new byte[]{(byte) battery}));
                break;
            case 0x83:
                notify(NOTIFY, frame(0x83, le((int) clock(), 4)));
                break;
            case 0x82:
                if (payload.length >= 4) {
                    long time = (payload[0] & 0xFFL) | ((payload[1] & 0xFFL) << 8) | ((payload[2] & 0xFFL) << 16)
                            | ((payload[3] & 0xFFL) << 24);
                    clockOffset = time - System.currentTimeMillis() / 1000;
                    clockSet = true;
                }
                notify(NOTIFY, frame(0x82, new byte[]{1}));
                break;
            case 0x85:
                if (payload.length > 0 && payload[0] == 1) {
                    sent.clear();
                } else if (payload.length > 0 && (payload[0] & 0xFF) == 0xFF) {
                    sendStored();
                }
                break;
            case 0x88:
                notify(NOTIFY, frame(0x88, new byte[]{(byte) (clockSet ? 0 : 1)}));
                break;
            default:
                break;
        }
    }

    private void sendStored() {
        sent.addAll(stored);
        stored.clear();
        if (sent.isEmpty()) {
            notify(NOTIFY, new byte[]{HEAD_OUT, (byte) 0x85, 2, 0, 0, 0x05});
            return;
        }
        int length = sent.size() * 6;
        byte[] out = new byte[4 + length + 1];
        out[0] = HEAD_OUT;
        out[1] = (byte) 0x85;
        out[2] = (byte) length;
        out[3] = (byte) (length >> 8);
        for (int i = 0; i < sent.size(); i++) {
            System.arraycopy(recordBytes(sent.get(i)), 0, out, 4 + i * 6, 6);
        }
        out[out.length - 1] = 0x05;
        notify(NOTIFY, out);
    }

    private static byte[] recordBytes(int[] record) {
        byte[] r = new byte[6];
        System.arraycopy(le(record[0], 2), 0, r, 0, 2);
        System.arraycopy(le(record[1], 4), 0, r, 2, 4);
        return r;
    }

    /** FD, function, length, payload, low nibble of the function */
    private static byte[] frame(int function, byte[] payload) {
        byte[] out = new byte[payload.length + 4];
        out[0] = HEAD_OUT;
        out[1] = (byte) function;
        out[2] = (byte) payload.length;
        System.arraycopy(payload, 0, out, 3, payload.length);
        out[out.length - 1] = (byte) (function & 0x0F);
        return out;
    }

    private static byte[] le(int value, int size) {
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            out[i] = (byte) (value >> (8 * i));
        }
        return out;
    }
}
