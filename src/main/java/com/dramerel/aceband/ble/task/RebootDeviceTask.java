package com.dramerel.aceband.ble.task;

/**
 * Sends the reboot command (0x18 followed by the given payload). The band restarts at once, so no
 * answer is awaited and nobody is notified.
 */
public class RebootDeviceTask extends BleTask {

    private final byte[] request;

    public RebootDeviceTask(byte[] payload) {
        // No listener is passed, so nothing is ever notified.
        super(null);
        request = CommandBuilder.buildRebootCmd(payload);
    }

    @Override
    public int handleResponse(byte[] data) {
        // -1000 marks a packet that is not a reboot reply, as in the other tasks. An empty packet
        // makes data[0] throw.
        return data[0] == CommandBuilder.CMD_REBOOT ? 0 : -1000;
    }

    @Override
    public void doWork() {
        sendData(request);
    }
}
