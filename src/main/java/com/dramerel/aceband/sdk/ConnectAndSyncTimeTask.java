/*
 * Runnable that connects to the bound device by its stored name. When the preference flag asks for
 * it, it then pushes the system time to the device and ignores the result.
 */
package com.dramerel.aceband.sdk;

import com.dramerel.aceband.ble.net.PrefUtil;
import com.dramerel.aceband.ble.util.Debug;
import com.dramerel.aceband.ble.util.Keeper;

class ConnectAndSyncTimeTask implements Runnable {

    private final AceBandSDKManager sdkManager;

    ConnectAndSyncTimeTask(AceBandSDKManager sdkManager) {
        this.sdkManager = sdkManager;
    }

    @Override
    public void run() {
        sdkManager.connect(Keeper.getBindDeviceName(sdkManager.mContext));
        //是否需要同步手环时间
        if (PrefUtil.isNeedCheckDeviceTime()) {
            Debug.logBle("AceBandSdk自动校准手环时间");
            sdkManager.setSystemTimeToDevice(new EmptyTaskListener(this));
        }
    }


}
