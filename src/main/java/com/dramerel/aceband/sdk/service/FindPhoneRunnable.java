/*
 * Carries a find-phone request from the band to the SDK manager, run on the thread of the handler
 * it is posted to.
 */
package com.dramerel.aceband.sdk.service;

import com.dramerel.aceband.sdk.AceBandSDKManager;

final class FindPhoneRunnable implements Runnable {
    final AceBandSDKManager sdkManager;

    FindPhoneRunnable(AceBandSDKManager sdkManager) {
        this.sdkManager = sdkManager;
    }

    @Override
    public void run() {
        sdkManager.deviceFindPhone();
    }
}
