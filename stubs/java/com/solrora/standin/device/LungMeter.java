/*
 * Stand-in for the portable lung-function meter (spirometer) the app measures with through GattAppService
 * (ConnectLungEquipmentActivity). It offers the meter's serial service 0000ffe1: the phone writes
 * commands to ffe3, the meter sends its frames as notifications of ffe2 (configuration descriptor
 * 0x2902). A frame, both ways, as ConnectLungEquipmentActivity documents it:
 * <pre>
 * AC | address code (15 ASCII bytes) | function code (1) | frame length (2, big-endian, whole frame)
 *    | data | check (1) | AE
 * </pre>
 * A blow (blow(...)) is sent as a measurement frame whose data are PEF in L/min, FEV1 and FVC in 0.01 L,
 * each 2 bytes big-endian; a PEF of 0 is a blow the meter could not take. A frame longer than one
 * notification (20 bytes) goes out in 20-byte pieces. A command frame the phone writes is answered with
 * a frame of the same function code carrying two status bytes 00 00 (no reading). The app does not
 * check the check byte; the meter puts the low byte of the sum of the data bytes there.
 */
package com.solrora.standin.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LungMeter extends GattPeripheral {

    public static final UUID SERVICE = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");

    private static final int START = 0xAC;
    private static final int END = 0xAE;
    private static final int ADDRESS_LENGTH = 15;
    private static final int HEADER_LENGTH = 1 + ADDRESS_LENGTH + 1 + 2;
    /** the function code of a measurement frame */
    private static final int FUNCTION_MEASURE = 0x07;
    private static final int PIECE = 20;

    /** the meter's own address code, 15 ASCII characters */
    private final byte[] addressCode = new byte[ADDRESS_LENGTH];
    /** commands the phone has written, as hex */
    private final List<String> commands = new ArrayList<String>();

    public LungMeter(String address, String name, String serial) {
        super(address, name);
        byte[] code = serial.getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < ADDRESS_LENGTH; i++) {
            addressCode[i] = i < code.length ? code[i] : (byte) ' ';
        }
    }

    /** The patient blows: the meter sends its reading (PEF L/min, FEV1 and FVC in litres). */
    public void blow(int pef, float fev1, float fvc) {
        int f1 = Math.round(fev1 * 100);
        int fv = Math.round(fvc * 100);
        byte[] data = {(byte) (pef >> 8), (byte) pef, (byte) (f1 >> 8), (byte) f1, (byte) (fv >> 8), (byte) fv};
        send(frame(FUNCTION_MEASURE, data));
    }

    /** The command frames the phone has written to the meter, as hex. */
    public synchronized List<String> commands() {
        return new ArrayList<String>(commands);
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
        if (!WRITE.equals(characteristic) || cmd.length < HEADER_LENGTH + 2 || (cmd[0] & 0xFF) != START
                || (cmd[cmd.length - 1] & 0xFF) != END) {
            return;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : cmd) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        commands.add(hex.toString());
        send(frame(cmd[HEADER_LENGTH - 3] & 0xFF, new byte[]{0, 0}));
    }

    private byte[] frame(int function, byte[] data) {
        int length = HEADER_LENGTH + data.length + 2;
        byte[] out = new byte[length];
        out[0] = (byte) START;
        System.arraycopy(addressCode, 0, out, 1, ADDRESS_LENGTH);
        out[HEADER_LENGTH - 3] = (byte) function;
        out[HEADER_LENGTH - 2] = (byte) (length >> 8);
        out[HEADER_LENGTH - 1] = (byte) length;
        System.arraycopy(data, 0, out, HEADER_LENGTH, data.length);
        int sum = 0;
        for (byte b : data) {
            sum += b & 0xFF;
        }
        out[length - 2] = (byte) sum;
        out[length - 1] = (byte) END;
        return out;
    }

    /** Sends the frame as notifications of at most one packet each. */
    private void send(byte[] frame) {
        for (int at = 0; at < frame.length; at += PIECE) {
            byte[] piece = new byte[Math.min(PIECE, frame.length - at)];
            System.arraycopy(frame, at, piece, 0, piece.length);
            notify(NOTIFY, piece);
        }
    }
}
