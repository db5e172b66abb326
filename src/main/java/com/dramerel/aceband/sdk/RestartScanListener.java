package com.dramerel.aceband.sdk;

import com.dramerel.aceband.ble.bean.BandDeviceBean;
import com.dramerel.aceband.ble.util.Keeper;
import com.dramerel.aceband.sdk.service.AceBandService;

/**
 * Scan after the band was disconnected for an update: when the bound band shows up again the scan
 * stops and the band is connected again with auto reconnect back on.
 */
class RestartScanListener implements ScanDeviceListener {

    final RestartScanTask task;

    RestartScanListener(RestartScanTask task) {
        this.task = task;
    }

    @Override
    public void scanFindOneDevice(BandDeviceBean deviceBean) {
        AceBandSDKManager sdkManager = AceBandSDKManager.getInstance();
        // Only the bound band counts. Other devices found by the scan are ignored and the scan
        // keeps running.
        if (deviceBean.getAddress().equals(Keeper.getBindDeviceMacAddress(sdkManager.mContext))) {
            sdkManager.stopScanDevice();
            // Auto reconnect is back on before connecting, so a later drop is retried by the
            // service.
            AceBandService.setAutoReConnect(true);
            sdkManager.connectBindDevice();
        }
    }

    @Override
    public void scanFinish() {
    }
}
