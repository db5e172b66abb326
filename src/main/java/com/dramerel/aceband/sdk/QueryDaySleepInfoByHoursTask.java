/*
 * Builds one day's sleep summary for the stored user over a window set by two hours. It adds the
 * average heart rate over the recorded sleep span and passes the JSON to the manager for delivery
 * to the listener. Timestamps are whole epoch seconds in the default time zone of
 * Calendar.getInstance.
 */
package com.dramerel.aceband.sdk;

import com.google.gson.Gson;
import com.dramerel.aceband.ble.database.entity.DaySleepInfo;
import com.dramerel.aceband.ble.database.op.HeartRateRecordOp;
import com.dramerel.aceband.ble.database.op.SleepRecordOp;
import com.dramerel.aceband.ble.net.PrefUtil;

import java.util.Calendar;

/**
 * Like the daily sleep query, but morningEndHour sets this day's window end and eveningStartHour
 * sets the previous day's start.
 */
class QueryDaySleepInfoByHoursTask implements Runnable {

    private final AceBandSDKManager sdkManager;
    private final long dayTime;
    private final int morningEndHour;
    private final int eveningStartHour;
    private final BleTaskListener listener;

    QueryDaySleepInfoByHoursTask(AceBandSDKManager sdkManager,
                                 long dayTime,
                                 int morningEndHour,
                                 int eveningStartHour,
                                 BleTaskListener listener) {
        this.sdkManager = sdkManager;
        this.dayTime = dayTime;
        this.morningEndHour = morningEndHour;
        this.eveningStartHour = eveningStartHour;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Every query below is scoped to the user id stored under u_id.
        String myUid = (String) PrefUtil.readPreference("u_id", "");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dayTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Epoch seconds for midnight of dayTime's day; the millisecond field is left as it was,
        // but the integer division by 1000 drops it.
        int startts = (int) (calendar.getTimeInMillis() / 1000); //当天0点时间

        // For example, morningEndHour 9 ends the window at 09:00 on this day.
        calendar.set(Calendar.HOUR_OF_DAY, morningEndHour);
        // A lenient Calendar, the default, rolls an hour of 24 over to 00:00 of the next day
        // instead of rejecting it.
        int endts = (int) (calendar.getTimeInMillis() / 1000); //每天的结束时间

        calendar.set(Calendar.HOUR_OF_DAY, 12);
        // With midnight at T seconds, this is T + 43200 on a day with no clock change.
        int startNoon = (int) (calendar.getTimeInMillis() / 1000);  //每天中午开始时间

        // Stepping back from noon and then setting the hour puts oldEndTime on the previous day;
        // with eveningStartHour 22 it is T - 7200.
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        // For example, eveningStartHour 21 starts the window at 21:00 on the previous day.
        calendar.set(Calendar.HOUR_OF_DAY, eveningStartHour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        int oldEndTime = (int) (calendar.getTimeInMillis() / 1000);

        DaySleepInfo daySleepInfo = SleepRecordOp.getDaySleepInfo(myUid, oldEndTime, endts, startNoon, startts);
        // The heart-rate average spans the record begin and end times returned by the sleep query,
        // not the search window.
        int avgHeartRate = HeartRateRecordOp.querySleepAvgHearate(myUid, daySleepInfo.getRecordBeginTime(), daySleepInfo.getRecordEndTime());
        daySleepInfo.setAvgHeartRate(avgHeartRate);

        Gson gson = new Gson();
        String strData = gson.toJson(daySleepInfo);
        sdkManager.sendSqlResultOnUiThread(strData, listener);
    }
}
