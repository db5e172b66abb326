/*
 * Adds integer progress updates and a syctodayDataOver call to the task listener.
 */
package com.dramerel.aceband.sdk;

public interface BleSyncProgressListener extends BleTaskListener {
    void progress(int progress);

    void syctodayDataOver();
}
