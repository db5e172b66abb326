/*
 * Delivers a pushed battery level, an unsigned byte value from 0 to 255, to the SDK manager when
 * the handler runs it.
 */
package com.dramerel.aceband.sdk.service;

import com.dramerel.aceband.sdk.AceBandSDKManager;

final class PushBatteryRunnable implements Runnable {
    final AceBandSDKManager sdkManager;
    final int batteryPower;

    PushBatteryRunnable(AceBandSDKManager sdkManager, int batteryPower) {
        this.sdkManager = sdkManager;
        this.batteryPower = batteryPower;
    }

    @Override
    public void run() {
        sdkManager.pushBatteryPower(batteryPower);
    }
}
