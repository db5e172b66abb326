/*
 * Reports authorization: a device id and time string, or an exception.
 */
package com.dramerel.aceband.sdk;

public interface AuthorizeCallback {
    void onComplete(String deviceId, String timeStr);

    void onError(Exception ex);
}
