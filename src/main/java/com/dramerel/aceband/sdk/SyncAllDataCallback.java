package com.dramerel.aceband.sdk;

import com.dramerel.aceband.ble.net.PrefUtil;

/**
 * Passes the sport and sleep sync results of syncAllBandData on to the caller; when the sync ends
 * the manager may start another one, and a success records its time for the device.
 */
class SyncAllDataCallback implements BleSyncProgressListener {

    private final AceBandSDKManager sdkManager;
    private final BleSyncProgressListener listener;
    private final String deviceId;

    SyncAllDataCallback(AceBandSDKManager sdkManager,
                        BleSyncProgressListener listener,
                        String deviceId) {
        this.sdkManager = sdkManager;
        this.listener = listener;
        this.deviceId = deviceId;
    }

    @Override
    public void progress(int progress) {
        listener.progress(progress);
    }

    @Override
    public void syctodayDataOver() {
        listener.syctodayDataOver();
    }

    @Override
    public void onSuccess(String message) {
        // Cleared before the caller is told, so the caller can start another sync from inside
        // onSuccess.
        sdkManager.isDoingSyncAllData = false;
        // Stored in milliseconds, unlike last_sync_time, which DateTimeUtil reads as seconds.
        PrefUtil.writePreference(deviceId + "last_sync_alldata_in_systemmills", System.currentTimeMillis());
        listener.onSuccess(message);
    }

    @Override
    public void onFailed(String errorMsg) {
        // A failure also clears the flag but leaves the recorded sync time unchanged.
        sdkManager.isDoingSyncAllData = false;
        listener.onFailed(errorMsg);
    }
}
