package com.dramerel.aceband.sdk;

import com.dramerel.aceband.ble.task.CommandBuilder;

/**
 * Once the first step succeeds, sends the time sync command; failure is forwarded to the
 * listener.
 */
class SendCmdOnSuccessListener implements BleTaskListener {


    private final AceBandSDKManager sdkManager;
    private final BleTaskListener listener;

    SendCmdOnSuccessListener(AceBandSDKManager sdkManager,
                             BleTaskListener listener) {
        this.sdkManager = sdkManager;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String message) {
        // The command is built when success arrives, so it carries the time at that moment.
        sdkManager.sendCmdToDeivce(listener, CommandBuilder.buildTimeSyncCmd());
    }

    @Override
    public void onFailed(String errorMsg) {
        listener.onFailed(errorMsg);
    }
}
