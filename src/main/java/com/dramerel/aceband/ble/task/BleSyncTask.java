package com.dramerel.aceband.ble.task;

import com.dramerel.aceband.sdk.BleSyncProgressListener;
import com.dramerel.aceband.sdk.BleTaskListener;

/**
 * Parent of the tasks that pull stored records from the band. Besides success and failure they
 * report progress when the listener is a BleSyncProgressListener; those callbacks are posted to
 * the SDK manager's handler like the others.
 */
public abstract class BleSyncTask extends BleTask {

    public BleSyncTask(BleTaskListener listener) {
        super(listener);
    }

    /**
     * @param progress 0..100
     */
    public void notifyProgress(final int progress) {
        // With a null listener or a plain BleTaskListener, nothing is posted. Progress goes
        // through the same handler as success and failure, so the order is kept.
        if (listener instanceof BleSyncProgressListener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((BleSyncProgressListener) listener).progress(progress);
                }
            });
        }
    }

    /**
     * Today's records are stored.
     */
    public void notifyTodayDataOver() {
        // Fired once per sync, after day offset 0 is stored, before yesterday's records are asked
        // for.
        if (listener instanceof BleSyncProgressListener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((BleSyncProgressListener) listener).syctodayDataOver();
                }
            });
        }
    }
}
