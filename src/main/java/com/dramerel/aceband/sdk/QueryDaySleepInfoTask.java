/*
 * Computes one day's sleep summary for the stored user over the 24 hours ending at 17:00 on
 * dayTime's day. It adds the average heart rate over the summary's own begin and end times and
 * sends the JSON result through the manager to the listener.
 */
package com.dramerel.aceband.sdk;

import com.google.gson.Gson;
import com.dramerel.aceband.ble.database.entity.DaySleepInfo;
import com.dramerel.aceband.ble.database.op.HeartRateRecordOp;
import com.dramerel.aceband.ble.database.op.SleepRecordOp;
import com.dramerel.aceband.ble.net.PrefUtil;

import java.util.Calendar;

class QueryDaySleepInfoTask implements Runnable {

    private final AceBandSDKManager sdkManager;
    private final long dayTime;
    private final BleTaskListener listener;


    QueryDaySleepInfoTask(AceBandSDKManager sdkManager,
                          long dayTime,
                          BleTaskListener listener) {
        this.sdkManager = sdkManager;
        this.dayTime = dayTime;
        this.listener = listener;
    }

    @Override
    public void run() {
        String myUid = (String) PrefUtil.readPreference("u_id", "");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dayTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        int startts = (int) (calendar.getTimeInMillis() / 1000); //当天0点时间

        calendar.set(Calendar.HOUR_OF_DAY, 17);
        // Same day 17:00; with midnight at T this is T + 61200, and startNoon next is T + 43200.
        int endts = (int) (calendar.getTimeInMillis() / 1000); //每天的结束时间

        calendar.set(Calendar.HOUR_OF_DAY, 12);
        int startNoon = (int) (calendar.getTimeInMillis() / 1000);  //每天中午开始时间

        calendar.add(Calendar.DAY_OF_YEAR, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 17);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);  //每天下午五点时间
        // Previous day 17:00, T - 25200; for a dayTime of 15:30, the window runs from 17:00 the
        // previous day to 17:00 on the same day.
        int oldEndTime = (int) (calendar.getTimeInMillis() / 1000);
        calendar.set(Calendar.HOUR_OF_DAY, 17);

        // getDaySleepInfo takes the two window ends, then noon of the day, then midnight, in that
        // argument order.
        DaySleepInfo daySleepInfo = SleepRecordOp.getDaySleepInfo(myUid, oldEndTime, endts, startNoon, startts);
        int avgHeartRate = HeartRateRecordOp.querySleepAvgHearate(myUid, daySleepInfo.getRecordBeginTime(), daySleepInfo.getRecordEndTime());
        daySleepInfo.setAvgHeartRate(avgHeartRate);

        Gson gson = new Gson();
        String strData = gson.toJson(daySleepInfo);
        sdkManager.sendSqlResultOnUiThread(strData, listener);
    }
}
