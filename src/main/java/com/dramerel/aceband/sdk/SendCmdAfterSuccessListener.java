/*
 * Chains two steps: once the first task succeeds, its message is dropped and the stored command
 * bytes are sent with the original listener, which then gets the final outcome. A first-step
 * failure goes straight to that listener and nothing is sent.
 */
package com.dramerel.aceband.sdk;

class SendCmdAfterSuccessListener implements BleTaskListener {

    final AceBandSDKManager sdkManager;
    final BleTaskListener listener;
    final byte[] cmdBytes;

    SendCmdAfterSuccessListener(AceBandSDKManager sdkManager,
                                BleTaskListener listener,
                                byte[] cmdBytes) {
        this.sdkManager = sdkManager;
        this.listener = listener;
        this.cmdBytes = cmdBytes;
    }

    @Override
    public void onSuccess(String message) {
        sdkManager.sendCmdToDeivce(listener, cmdBytes);
    }

    @Override
    public void onFailed(String errorMsg) {
        listener.onFailed(errorMsg);
    }
}
