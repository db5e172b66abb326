package com.dramerel.aceband.ble.net;

/**
 * Outcome of a firmware version check.
 */
public interface CheckUpdateCallback {

    /**
     * Called when the check finds a newer firmware; url and message describe it.
     */
    void findNewVersion(String url, String message);

    void noNewVersion();

    void onError(Exception e);
}
