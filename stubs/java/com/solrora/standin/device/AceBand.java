/*
 * Stand-in for the ACE band, the wristband the band SDK (com.dramerel.aceband) drives. It offers the band's
 * serial service (713d0000-503e-4c75-ba94-3148f18d941e: the phone writes commands to 713d0003, the band
 * answers and pushes on 713d0002) and speaks the byte format the SDK's CommandBuilder documents: byte 0
 * the command id, little-endian numbers, times on the band clock (local wall-clock seconds). It answers
 * every command it knows with a notification starting with the same id, and from the data it holds:
 * step and sleep records, heart-rate readings, the battery, its version, id (its address), wear state and
 * IMEI. While a heart-rate test runs it pushes a reading [14, time, rate] every two seconds.
 */
package com.solrora.standin.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

public class AceBand extends GattPeripheral {

    public static final UUID SERVICE = UUID.fromString("713d0000-503e-4c75-ba94-3148f18d941e");
    public static final UUID TX = UUID.fromString("713d0003-503e-4c75-ba94-3148f18d941e");
    public static final UUID RX = UUID.fromString("713d0002-503e-4c75-ba94-3148f18d941e");

    public static final int SLEEP_AWAKE = 0;
    public static final int SLEEP_LIGHT = 1;
    public static final int SLEEP_DEEP = 2;

    private static final int KIND_STEPS = 1;
    private static final int KIND_SLEEP = 2;
    /** records sent per block of a sync answer */
    private static final int BLOCK_SIZE = 8;
    private static final long READING_INTERVAL_MS = 2000;

    /** {start, end (Unix seconds), kind, value} */
    private final List<int[]> records = new ArrayList<int[]>();
    /** {time (Unix seconds, on a 10 s step), rate} */
    private final List<int[]> readings = new ArrayList<int[]>();

    /** band clock minus Unix time, seconds; the phone's time sync sets it */
    private int clockOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    private int battery = 80;
    private boolean charging;
    private int version = 0x0105;
    private boolean worn = true;
    private String imei = "";
    private int heartRate = 72;
    private int heightCm = 170;
    private int weightKg = 60;
    private int targetSteps = 8000;
    /** band clock time the running heart-rate test ends; 0 while none runs */
    private int testEnds;

    public AceBand(String address, String name) {
        super(address, name);
    }

    // ---- what the band holds -------------------------------------------------------------------

    /** Steps walked between two times (millis). */
    public synchronized void addSteps(long startMillis, long endMillis, int steps) {
        records.add(new int[]{(int) (startMillis / 1000), (int) (endMillis / 1000), KIND_STEPS, steps});
    }

    /** A stretch of sleep (or waking) of the given quality between two times (millis). */
    public synchronized void addSleep(long startMillis, long endMillis, int quality) {
        records.add(new int[]{(int) (startMillis / 1000), (int) (endMillis / 1000), KIND_SLEEP, quality});
    }

    /** A heart-rate reading the band took at a time (millis). */
    public synchronized void addHeartRate(long millis, int rate) {
        int time = (int) (millis / 1000);
        readings.add(new int[]{time - time % 10, rate});
    }

    /** The rate the band's sensor measures from now on. */
    public synchronized void setHeartRate(int rate) {
        heartRate = rate;
    }

    /** The battery level; the band pushes it to a connected phone. */
    public void setBattery(int power, boolean isCharging) {
        synchronized (this) {
            battery = power;
            charging = isCharging;
        }
        notify(RX, new byte[]{0x0B, (byte) power, (byte) (isCharging ? 1 : 0)});
    }

    /** Whether a heart-rate test is running. */
    public synchronized boolean isMeasuring() {
        return testEnds != 0 && clock() < testEnds;
    }

    public synchronized int getTargetSteps() {
        return targetSteps;
    }

    // ---- GATT ----------------------------------------------------------------------------------

    @Override
    protected List<BluetoothGattService> services() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(TX,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        rx.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(tx);
        service.addCharacteristic(rx);
        List<BluetoothGattService> services = new ArrayList<BluetoothGattService>();
        services.add(service);
        return services;
    }

    @Override
    protected synchronized void written(UUID characteristic, byte[] cmd) {
        if (!TX.equals(characteristic) || cmd.length == 0) {
            return;
        }
        byte id = cmd[0];
        switch (id) {
            case 0x01: // time sync
                if (cmd.length >= 5) {
                    clockOffset = getInt(cmd, 1) - (int) (System.currentTimeMillis() / 1000);
                }
                answer(id);
                break;
            case 0x02: // user info
                if (cmd.length >= 11) {
                    targetSteps = getInt(cmd, 1);
                    heightCm = cmd[7] & 0xFF;
                    weightKg = cmd[8] & 0xFF;
                }
                answer(id);
                break;
            case 0x03:
                notify(RX, sportData());
                break;
            case 0x04: // reset
                records.clear();
                readings.clear();
                testEnds = 0;
                imei = "";
                answer(id);
                break;
            case 0x0B:
                notify(RX, new byte[]{0x0B, (byte) battery, (byte) (charging ? 1 : 0)});
                break;
            case 0x0C:
                notify(RX, deviceInfo());
                break;
            case 0x0D:
                if (cmd.length >= 5) {
                    targetSteps = getInt(cmd, 1);
                }
                answer(id);
                break;
            case 0x15:
                heartRateTest(cmd);
                break;
            case 0x16:
                sendHeartRates(cmd.length > 1 ? cmd[1] : 0);
                break;
            case 0x17:
                sendRecords(cmd.length > 1 ? cmd[1] : 0);
                break;
            case 0x18: // reboot: drops the link without an answer
                testEnds = 0;
                break;
            case 0x1E:
                imei = new String(cmd, 1, Math.min(15, cmd.length - 1), StandardCharsets.US_ASCII);
                answer(id);
                break;
            case 0x1F: {
                byte[] out = new byte[16];
                out[0] = 0x1F;
                byte[] digits = imei.getBytes(StandardCharsets.US_ASCII);
                Arrays.fill(out, 1, 16, (byte) '0');
                System.arraycopy(digits, 0, out, 1, Math.min(15, digits.length));
                notify(RX, out);
                break;
            }
            case 0x05: case 0x07: case 0x08: case 0x09: case 0x0A: case 0x0E: case 0x0F: case 0x10: case 0x11:
            case 0x12: case 0x13:
                // settings and reminders: taken as they are
                answer(id);
                break;
            default:
                break;
        }
    }

    private void answer(byte id) {
        notify(RX, new byte[]{id});
    }

    /** [03, time(4), steps(4), distance m(4), calorie cal(4), sleep min(3)] for today */
    private byte[] sportData() {
        int dayStart = dayStart(0);
        int steps = 0;
        int sleepSeconds = 0;
        for (int[] r : records) {
            if (r[0] >= dayStart && r[0] < dayStart + 86400 && r[2] == KIND_STEPS) {
                steps += r[3];
            } else if (r[2] == KIND_SLEEP && r[3] != SLEEP_AWAKE && r[1] > dayStart && r[0] < dayStart + 86400) {
                sleepSeconds += r[1] - r[0];
            }
        }
        // stride 41.5 % of the height; 1.036 kcal per kg and km
        int distance = Math.round(steps * heightCm * 0.415f / 100f);
        int calorie = Math.round(weightKg * distance * 1.036f);
        byte[] out = new byte[20];
        out[0] = 0x03;
        putInt(out, 1, clock());
        putInt(out, 5, steps);
        putInt(out, 9, distance);
        putInt(out, 13, calorie);
        int sleepMinutes = sleepSeconds / 60;
        out[17] = (byte) sleepMinutes;
        out[18] = (byte) (sleepMinutes >> 8);
        out[19] = (byte) (sleepMinutes >> 16);
        return out;
    }

    /** [0C, verLo, verHi, id5..id0, wear]; the id is the band's address */
    private byte[] deviceInfo() {
        byte[] out = new byte[10];
        out[0] = 0x0C;
        out[1] = (byte) version;
        out[2] = (byte) (version >> 8);
        String[] parts = getAddress().split(":");
        for (int i = 0; i < 6; i++) {
            out[3 + i] = (byte) Integer.parseInt(parts[5 - i], 16);
        }
        out[9] = (byte) (worn ? 1 : 0);
        return out;
    }

    private void heartRateTest(byte[] cmd) {
        boolean open = cmd.length >= 4 && cmd[1] == 1;
        answer((byte) 0x15);
        if (!open) {
            testEnds = 0;
            return;
        }
        int duration = (cmd[2] & 0xFF) | ((cmd[3] & 0xFF) << 8);
        final int ends = clock() + duration;
        testEnds = ends;
        later(new Runnable() {
            @Override
            public void run() {
                measure(ends);
            }
        }, READING_INTERVAL_MS / 4);
    }

    private synchronized void measure(final int ends) {
        if (testEnds != ends || clock() >= ends) {
            return;
        }
        long now = System.currentTimeMillis();
        addHeartRate(now, heartRate);
        byte[] push = new byte[6];
        push[0] = 0x14;
        putInt(push, 1, (int) (now / 1000) + clockOffset);
        push[5] = (byte) heartRate;
        notify(RX, push);
        later(new Runnable() {
            @Override
            public void run() {
                measure(ends);
            }
        }, READING_INTERVAL_MS);
    }

    /** The step and sleep records of a day as header, blocks and one A0 packet a record, or FF. */
    private void sendRecords(int dayOffset) {
        int dayStart = dayStart(dayOffset);
        List<int[]> day = new ArrayList<int[]>();
        for (int[] r : records) {
            if (r[0] >= dayStart && r[0] < dayStart + 86400) {
                day.add(r);
            }
        }
        if (day.isEmpty()) {
            notify(RX, new byte[]{0x17, (byte) 0xFF});
            return;
        }
        header((byte) 0x17, dayStart, day.size());
        for (int b = 0; b < day.size(); b += BLOCK_SIZE) {
            int count = Math.min(BLOCK_SIZE, day.size() - b);
            block((byte) 0x17, b / BLOCK_SIZE, count);
            for (int i = b; i < b + count; i++) {
                int[] r = day.get(i);
                byte[] p = new byte[15];
                p[0] = 0x17;
                p[1] = (byte) 0xA0;
                putInt(p, 2, r[0] + clockOffset);
                putInt(p, 6, r[1] + clockOffset);
                p[10] = (byte) r[2];
                putInt(p, 11, r[3]);
                notify(RX, p);
            }
        }
    }

    /** The readings of a day, 12 a packet (two minutes at 10 s), as header, blocks and A0 packets, or FF. */
    private void sendHeartRates(int dayOffset) {
        int dayStart = dayStart(dayOffset);
        List<byte[]> packets = new ArrayList<byte[]>();
        byte[] packet = null;
        int packetStart = 0;
        List<int[]> sorted = new ArrayList<int[]>();
        for (int[] r : readings) {
            if (r[0] >= dayStart && r[0] < dayStart + 86400) {
                sorted.add(r);
            }
        }
        java.util.Collections.sort(sorted, new java.util.Comparator<int[]>() {
            @Override
            public int compare(int[] a, int[] b) {
                return a[0] < b[0] ? -1 : a[0] == b[0] ? 0 : 1;
            }
        });
        for (int[] r : sorted) {
            if (packet == null || r[0] >= packetStart + 120) {
                packetStart = r[0] - (r[0] - dayStart) % 120;
                packet = new byte[20];
                packet[0] = 0x16;
                packet[1] = (byte) 0xA0;
                putInt(packet, 2, packetStart + clockOffset);
                packets.add(packet);
            }
            packet[8 + (r[0] - packetStart) / 10] = (byte) r[1];
        }
        if (packets.isEmpty()) {
            notify(RX, new byte[]{0x16, (byte) 0xFF});
            return;
        }
        header((byte) 0x16, dayStart, packets.size());
        for (int b = 0; b < packets.size(); b += BLOCK_SIZE) {
            int count = Math.min(BLOCK_SIZE, packets.size() - b);
            block((byte) 0x16, b / BLOCK_SIZE, count);
            for (int i = b; i < b + count; i++) {
                notify(RX, packets.get(i));
            }
        }
    }

    /** [id, F0, dayStart(4), blockCount(2)] */
    private void header(byte id, int dayStart, int items) {
        byte[] h = new byte[8];
        h[0] = id;
        h[1] = (byte) 0xF0;
        putInt(h, 2, dayStart + clockOffset);
        int blocks = (items + BLOCK_SIZE - 1) / BLOCK_SIZE;
        h[6] = (byte) blocks;
        h[7] = (byte) (blocks >> 8);
        notify(RX, h);
    }

    /** [id, AA, block number(2), 3 bytes, recordCount(2)] */
    private void block(byte id, int number, int count) {
        byte[] a = new byte[9];
        a[0] = id;
        a[1] = (byte) 0xAA;
        a[2] = (byte) number;
        a[3] = (byte) (number >> 8);
        a[7] = (byte) count;
        a[8] = (byte) (count >> 8);
        notify(RX, a);
    }

    /** band clock now */
    private int clock() {
        return (int) (System.currentTimeMillis() / 1000) + clockOffset;
    }

    /** Unix seconds of local midnight dayOffset days ago */
    private static int dayStart(int dayOffset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -dayOffset);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return (int) (c.getTimeInMillis() / 1000);
    }

    private static int getInt(byte[] b, int offset) {
        return (b[offset] & 0xFF) | ((b[offset + 1] & 0xFF) << 8) | ((b[offset + 2] & 0xFF) << 16)
                | ((b[offset + 3] & 0xFF) << 24);
    }

    private static void putInt(byte[] b, int offset, int value) {
        b[offset] = (byte) value;
        b[offset + 1] = (byte) (value >> 8);
        b[offset + 2] = (byte) (value >> 16);
        b[offset + 3] = (byte) (value >> 24);
    }
}
