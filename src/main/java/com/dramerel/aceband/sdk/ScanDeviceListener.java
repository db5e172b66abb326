/*
 * Scan results: a call for each found device and one when scanning finishes.
 */
package com.dramerel.aceband.sdk;

import com.dramerel.aceband.ble.bean.BandDeviceBean;

/**
 * 扫描设备的监听器
 */
public interface ScanDeviceListener {
    void scanFindOneDevice(BandDeviceBean deviceBean);

    void scanFinish();
}
