/*
 * Fetches one day's sleep summary together with its sleep records for the stored user over a
 * 17:00-to-17:00 window. It sets the summary's average heart rate and hands the combined object as
 * JSON to the manager for the listener. Day boundaries follow the default time zone.
 */
package com.dramerel.aceband.sdk;

import android.util.Log;

import com.google.gson.Gson;
import com.dramerel.aceband.ble.bean.QueryDaySleepInfoRecord;
import com.dramerel.aceband.ble.database.entity.DaySleepInfo;
import com.dramerel.aceband.ble.database.op.HeartRateRecordOp;
import com.dramerel.aceband.ble.database.op.SleepRecordOp;
import com.dramerel.aceband.ble.net.PrefUtil;

import java.util.Calendar;
import java.util.List;

class QueryDaySleepInfoRecordTask implements Runnable {

    private final AceBandSDKManager sdkManager;
    private final long dayTime;
    private final BleTaskListener listener;

    QueryDaySleepInfoRecordTask(AceBandSDKManager sdkManager,
                                long dayTime,
                                BleTaskListener listener) {
        this.sdkManager = sdkManager;
        this.dayTime = dayTime;
        this.listener = listener;
    }

    @Override
    public void run() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dayTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Midnight of dayTime's day in epoch seconds; the integer division drops the milliseconds
        // that are never reset.
        int day0Time = (int) (calendar.getTimeInMillis() / 1000);  //每天0点时间

        calendar.set(Calendar.HOUR_OF_DAY, 17);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);  //每天下午五点时间
        int endts = (int) (calendar.getTimeInMillis() / 1000); //每天的结束时间

        //每天中午开始时间
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        // Hours are set on the same day, so with midnight at T this is T + 43200 and endts is T +
        // 61200 when no clock change falls in between.
        int startNoon = (int) (calendar.getTimeInMillis() / 1000);

        calendar.add(Calendar.DAY_OF_YEAR, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 17);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);  //每天下午五点时间
        // Previous day 17:00, T - 25200, so the window spans 24 hours on days without a clock
        // change.
        int oldEndTime = (int) (calendar.getTimeInMillis() / 1000);

        Log.v("getDaySleepInfoRec", "startts:" + oldEndTime + "  endts:" + endts + " noonStartTime:" + startNoon);
        String myUid = (String) PrefUtil.readPreference("u_id", "");

        // The result array is positional: index 0 must be the DaySleepInfo and index 1 the record
        // list, or the casts below throw ClassCastException.
        Object[] results = SleepRecordOp.getDaySleepInfoAndDaySleepRecord(myUid, oldEndTime, endts, startNoon, day0Time);
        DaySleepInfo daySleepInfo = (DaySleepInfo) results[0];
        List records = (List) results[1];
        int avgHeartRate = HeartRateRecordOp.querySleepAvgHearate(myUid, daySleepInfo.getRecordBeginTime(), daySleepInfo.getRecordEndTime());
        daySleepInfo.setAvgHeartRate(avgHeartRate);

        Gson gson = new Gson();
        QueryDaySleepInfoRecord sleepInfoRecord = new QueryDaySleepInfoRecord();
        sleepInfoRecord.daySleepInfo = daySleepInfo;
        // Summary and records go out in one JSON object, so the listener gets both from a single
        // query.
        sleepInfoRecord.sleepRecords = records;
        String strData = gson.toJson(sleepInfoRecord);
        sdkManager.sendSqlResultOnUiThread(strData, listener);
    }
}
