/*
 * Reports OTA stages (start, preparation, restart after update), integer progress, and success or
 * failure.
 */
package com.dramerel.aceband.sdk;

/**
 * ota回调
 */
public interface OtaCallback {
    void onProgress(int progress);

    void onStart(String msg);

    void onPostUpdateRestart(String msg);

    void onPrepareUpdate(String msg);

    void onSuccess();

    void onFailed(String msg);
}
