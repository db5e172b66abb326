/*
 * Loads the stored user's per-day sleep statistics from StatisSleepRecordOp between two day
 * boundaries and sends them as JSON through the manager to the listener.
 */
package com.dramerel.aceband.sdk;

import com.google.gson.Gson;
import com.dramerel.aceband.ble.database.op.StatisSleepRecordOp;
import com.dramerel.aceband.ble.net.PrefUtil;

import java.util.Calendar;
import java.util.List;

class QueryStatisSleepRecordsTask implements Runnable {

    private final AceBandSDKManager sdkManager;

    private final long startTime;
    private final long endTime;
    private final BleTaskListener listener;

    QueryStatisSleepRecordsTask(AceBandSDKManager sdkManager,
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
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(startTime);
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        // Both bounds are cut to midnight of their own day in the default time zone, so only the
        // calendar days of startTime and endTime matter.
        int startts = (int) (startCalendar.getTimeInMillis() / 1000);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(endTime);
        endCalendar.set(Calendar.HOUR_OF_DAY, 0);
        endCalendar.set(Calendar.MINUTE, 0);
        endCalendar.set(Calendar.SECOND, 0);
        // Times on the same day give endts equal to startts; whether that day is included is left
        // to StatisSleepRecordOp.
        int endts = (int) (endCalendar.getTimeInMillis() / 1000);
        List data = StatisSleepRecordOp.loadSleepRecordsByUidAndTime(myUid, startts, endts);

        Gson gson = new Gson();
        String strData = gson.toJson(data);
        sdkManager.sendSqlResultOnUiThread(strData, listener);
    }
}
