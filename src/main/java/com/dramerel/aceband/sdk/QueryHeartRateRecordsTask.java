/*
 * Loads heart-rate records for the stored user on dayTime's day, narrowed by a start and end hour,
 * and sends them as JSON through the manager to the listener.
 */
package com.dramerel.aceband.sdk;

import com.google.gson.Gson;
import com.dramerel.aceband.ble.database.op.HeartRateRecordOp;
import com.dramerel.aceband.ble.net.PrefUtil;

import java.util.Calendar;
import java.util.List;

class QueryHeartRateRecordsTask implements Runnable {

    private final AceBandSDKManager sdkManager;

    private final long dayTime;
    private final int startHour;
    private final int endHour;
    private final BleTaskListener listener;

    QueryHeartRateRecordsTask(AceBandSDKManager sdkManager,
                              long dayTime,
                              int startHour,
                              int endHour,
                              BleTaskListener listener) {
        this.sdkManager = sdkManager;
        this.dayTime = dayTime;
        this.startHour = startHour;
        this.endHour = endHour;
        this.listener = listener;
    }


    @Override
    public void run() {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(dayTime);
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        // Only the day's midnight in epoch seconds is computed here; startHour and endHour go to
        // HeartRateRecordOp unchanged, so the hour range is applied there.
        int startts = (int) (startCalendar.getTimeInMillis() / 1000);

        String myUid = (String) PrefUtil.readPreference("u_id", "");
        List data = HeartRateRecordOp.loadHeartRateRecordsByUidAndTime(myUid, startts, startHour, endHour);

        Gson gson = new Gson();
        // Gson writes a list as a JSON array, so an empty list becomes [] and a null list becomes
        // the string null.
        String strData = gson.toJson(data);
        sdkManager.sendSqlResultOnUiThread(strData, listener);
    }
}
