package com.dramerel.aceband.ble.task;

import com.dramerel.aceband.sdk.BleTaskListener;

/**
 * Older form of the sport sync: pulls and stores today's step and sleep records only, without
 * progress; success carries a GetSportDataResponse with them.
 */
public class SportDataTask extends SyncSportSleepTask {

    public SportDataTask(BleTaskListener listener) {
        super(listener);
    }

    @Override
    public void doWork() {
        // Only today is pulled. No progress is reported and last_sync_time is not updated.
        int result = syncDay(0);
        if (result != 0) {
            notifyFailure(result);
            return;
        }
        notifySuccess(buildResult());
    }
}
