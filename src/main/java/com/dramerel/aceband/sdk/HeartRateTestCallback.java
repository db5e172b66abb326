package com.dramerel.aceband.sdk;

import com.dramerel.aceband.ble.task.CommandBuilder;

/**
 * Second step of openHeartrateTest: once the band has answered the device info command, the
 * heart rate measurement is started for the given number of seconds. Failure goes straight to the
 * caller.
 */
class HeartRateTestCallback implements BleTaskListener {

    private final AceBandSDKManager sdkManager;
    private final BleTaskListener listener;
    private final int durationSec;

    HeartRateTestCallback(AceBandSDKManager sdkManager,
                          BleTaskListener listener,
                          int durationSec) {
        this.sdkManager = sdkManager;
        this.listener = listener;
        this.durationSec = durationSec;
    }

    @Override
    public void onSuccess(String message) {
        // The command gets the caller's listener, so the caller receives the measurement result
        // and not the device info reply.
        sdkManager.sendCmdToDeivce(listener, CommandBuilder.buildOpenHeartRateCmd(durationSec));
    }

    @Override
    public void onFailed(String errorMsg) {
        listener.onFailed(errorMsg);
    }
}
