/*
 * Runnable that disconnects from the device Keeper stores as bound. The name is read from the
 * manager's context each time it runs.
 */
package com.dramerel.aceband.sdk;

import com.dramerel.aceband.ble.util.Keeper;

class DisconnectDeviceTask implements Runnable {

    private final AceBandSDKManager sdkManager;

    DisconnectDeviceTask(AceBandSDKManager sdkManager) {
        this.sdkManager = sdkManager;
    }

    @Override
    public void run() {
        sdkManager.disConnect(Keeper.getBindDeviceName(sdkManager.mContext));
    }
}
