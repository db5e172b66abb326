/*
 * Plain serializable holder for one device's code, display name and numeric type, with a getter
 * and setter per field and no other logic.
 */
package com.solrora.dao;

import java.io.Serializable;

/**
 * A monitoring device bound to the user.
 */
public class MyDevice implements Serializable {

    private String deviceCode;
    private String deviceName;
    /**
     * A primitive, so a device whose type was never set reads as 0.
     */
    private int deviceType;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
