/*
 * Carries the band's camera trigger to the SDK manager's takePhoto, run on the thread of the
 * handler it is posted to.
 */
package com.dramerel.aceband.sdk.service;

import com.dramerel.aceband.sdk.AceBandSDKManager;

final class TakePhotoRunnable implements Runnable {
    final AceBandSDKManager sdkManager;

    TakePhotoRunnable(AceBandSDKManager sdkManager) {
        this.sdkManager = sdkManager;
    }

    @Override
    public void run() {
        sdkManager.takePhoto();
    }
}
