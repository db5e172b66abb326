/*
 * Push-style callbacks for device events: connection changes, battery level, signal strength,
 * band-initiated actions, and sport and heart-rate data as strings.
 */
package com.dramerel.aceband.sdk;

public interface DeviceStateListener {

    void disConnect(String deviceId);

    void pushBatteryPower(int power);

    void connect(String deviceId);

    void rssiChange(int rssi);

    /**
     * 手环找手机的回调
     */
    void deviceFindPhone();

    void pushSportData(String jsonmsg);

    void pushHeartRateData(String jsonmsg);

    /**
     * 手环拍照回调
     */
    void takePhoto();
}
