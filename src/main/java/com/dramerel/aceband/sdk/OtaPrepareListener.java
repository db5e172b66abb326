/*
 * Continues an OTA once preparation succeeds: it tells the callback, turns off auto-reconnect,
 * drops the connection and starts a new scan five seconds later. A preparation failure goes
 * straight to the callback.
 */
package com.dramerel.aceband.sdk;

import com.dramerel.aceband.sdk.service.AceBandService;

class OtaPrepareListener implements BleTaskListener {
    final AceBandSDKManager sdkManager;
    final OtaCallback callback;
    final String firmware;

    OtaPrepareListener(AceBandSDKManager sdkManager,
                       OtaCallback callback,
                       String firmware) {
        this.sdkManager = sdkManager;
        this.callback = callback;
        this.firmware = firmware;
    }

    @Override
    public void onSuccess(String message) {
        callback.onPrepareUpdate("正在准备升级,请稍后...");
        AceBandService.setAutoReConnect(false);
        sdkManager.disConnectDevice();
        // The scan waits 5000 ms on the manager's handler; RestartScanTask reaches the manager
        // back through this listener.
        sdkManager.mHandler.postDelayed(new RestartScanTask(this), 5000L);
    }

    @Override
    public void onFailed(String errorMsg) {
        callback.onFailed(errorMsg);
    }
}
