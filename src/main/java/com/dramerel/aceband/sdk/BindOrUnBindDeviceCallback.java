/*
 * Reports a bind or unbind outcome: the device id, or an error message.
 */
package com.dramerel.aceband.sdk;

public interface BindOrUnBindDeviceCallback {
    void onComplete(String deviceId);

    void onError(String errorMsg);
}
