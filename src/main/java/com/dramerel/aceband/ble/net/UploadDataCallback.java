package com.dramerel.aceband.ble.net;

/**
 * Outcome of a data upload.
 */
public interface UploadDataCallback {

    void onComplete();

    void onError(Exception error);
}
