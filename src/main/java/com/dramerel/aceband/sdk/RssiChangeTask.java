/*
 * Carries one RSSI reading into a Runnable so it can be posted, then forwards it to the manager's
 * rssiChange.
 */
package com.dramerel.aceband.sdk;

class RssiChangeTask implements Runnable {
    private final AceBandSDKManager sdkManager;
    private final int rssi;

    RssiChangeTask(AceBandSDKManager sdkManager,
                   int rssi) {
        this.sdkManager = sdkManager;
        this.rssi = rssi;
    }

    @Override
    public void run() {
        sdkManager.rssiChange(rssi);
    }
}
