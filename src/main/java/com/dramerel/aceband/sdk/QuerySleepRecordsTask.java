/*
 * Loads the stored user's raw sleep records from the start of startTime's day up to endTime and
 * sends them as JSON through the manager to the listener.
 */
package com.dramerel.aceband.sdk;

import android.util.Log;

import com.google.gson.Gson;
import com.dramerel.aceband.ble.database.op.SleepRecordOp;
import com.dramerel.aceband.ble.net.PrefUtil;

import java.util.Calendar;
import java.util.List;

class QuerySleepRecordsTask implements Runnable {

    private final AceBandSDKManager sdkManager;

    private final long startTime;
    private final long endTime;
    private final BleTaskListener listener;

    QuerySleepRecordsTask(AceBandSDKManager sdkManager,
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
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(startTime);
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        // Only the start is moved back to midnight; a startTime of 08:45 becomes 00:00 of that
        // day.
        int startts = (int) (startCalendar.getTimeInMillis() / 1000);
        // The end is kept to the second and not rounded to a day boundary, unlike the start.
        int endts = (int) (endTime / 1000);

        String myUid = (String) PrefUtil.readPreference("u_id", "");
        Log.v("queryTime", "startTime is " + startts + "    endTime is " + endts);
        List data = SleepRecordOp.loadSleepRecordsByUidAndTime(myUid, startts, endts);

        Gson gson = new Gson();
        String strData = gson.toJson(data);
        sdkManager.sendSqlResultOnUiThread(strData, listener);
    }
}
