/*
 * Runs as a Runnable that walks day by day from the local midnight of startTime up to endTime. For
 * each day it loads the step records of the stored user id. It then serialises the whole list with
 * Gson and passes the JSON to sendSqlResultOnUiThread for the listener.
 */
package com.dramerel.aceband.sdk;

import com.google.gson.Gson;
import com.dramerel.aceband.ble.database.entity.StepRecord;
import com.dramerel.aceband.ble.database.op.StepRecordOp;
import com.dramerel.aceband.ble.net.PrefUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Loads the stored step records of every day from the start day to the end day (both included)
 * and returns them as JSON through the manager.
 */
class SportByTimeCallback implements Runnable {

    private final AceBandSDKManager sdkManager;
    private final long startTime;
    private final long endTime;
    private final BleTaskListener listener;

    SportByTimeCallback(AceBandSDKManager sdkManager,
                        long startTime,
                        long endTime,
                        BleTaskListener listener) {
        this.sdkManager = sdkManager;
        this.startTime = startTime;
        this.endTime = endTime;
        this.listener = listener;
    }

    @Override
    public void run() {
        String myUid = (String) PrefUtil.readPreference("u_id", "");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        // Truncating to local midnight makes a start in the middle of a day still include that
        // whole day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        List<StepRecord> data = new ArrayList<StepRecord>();
        while (calendar.getTimeInMillis() <= endTime) {
            // For example, a start at noon on day 1 and an end at noon on day 3 give the midnights
            // of days 1, 2 and 3, all at or before endTime, so three days are loaded. Each day is
            // passed as Unix seconds.
            int dayStart = (int) (calendar.getTimeInMillis() / 1000);
            data.addAll(StepRecordOp.loadDateStepRecordsByUid(myUid, dayStart));
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        String strData = new Gson().toJson(data);
        sdkManager.sendSqlResultOnUiThread(strData, listener);
    }
}
