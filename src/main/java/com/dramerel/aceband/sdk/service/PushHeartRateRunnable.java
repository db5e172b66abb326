/*
 * Delivers a pushed heart-rate reading, already serialized by Gson to JSON with time and
 * heartRateCount, to the SDK manager when the handler runs it.
 */
package com.dramerel.aceband.sdk.service;

import com.dramerel.aceband.sdk.AceBandSDKManager;

final class PushHeartRateRunnable implements Runnable {
    final AceBandSDKManager sdkManager;
    final String heartRateJson;

    PushHeartRateRunnable(AceBandSDKManager sdkManager, String heartRateJson) {
        this.sdkManager = sdkManager;
        this.heartRateJson = heartRateJson;
    }

    @Override
    public void run() {
        sdkManager.pushHeartRateData(heartRateJson);
    }
}
