/*
 * Runnable posted after the OTA disconnect; it starts a device scan through the manager, reached
 * via the preparing listener.
 */
package com.dramerel.aceband.sdk;

class RestartScanTask implements Runnable {
    private final OtaPrepareListener prepareListener;

    RestartScanTask(OtaPrepareListener prepareListener) {
        this.prepareListener = prepareListener;
    }

    @Override
    public void run() {
        prepareListener.sdkManager.startScanDevice(new RestartScanListener(this));
    }
}
