/*
 * HTTP callback that discards both the response and the failure message, for calls made with no
 * outcome handling.
 */
package com.dramerel.aceband.sdk;

import com.dramerel.aceband.ble.net.pub.HttpTaskCallback;

class EmptyHttpTaskCallback implements HttpTaskCallback {

    private final AceBandSDKManager sdkManager;

    EmptyHttpTaskCallback(AceBandSDKManager sdkManager) {
        this.sdkManager = sdkManager;
    }

    @Override
    public void onResponse(String response) {
    }

    @Override
    public void onFail(String resultMsg) {
    }
}
