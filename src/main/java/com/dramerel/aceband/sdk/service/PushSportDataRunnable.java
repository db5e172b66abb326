/*
 * Delivers a pushed sport and sleep record, as Gson JSON with time, steps, distance, calorie and
 * sleep, to the SDK manager when posted.
 */
package com.dramerel.aceband.sdk.service;

import com.dramerel.aceband.sdk.AceBandSDKManager;

final class PushSportDataRunnable implements Runnable {
    final AceBandSDKManager sdkManager;
    final String sportJson;

    PushSportDataRunnable(AceBandSDKManager sdkManager, String sportJson) {
        this.sdkManager = sdkManager;
        this.sportJson = sportJson;
    }

    @Override
    public void run() {
        sdkManager.pushSportData(sportJson);
    }
}
