/*
 * Builds one day's activity summary for the stored user. It sums that day's step records and adds
 * the deep plus light sleep from the 17:00-to-17:00 window ending on the same day. The result is
 * serialized to JSON and handed to the manager for the listener.
 */
package com.dramerel.aceband.sdk;

import com.google.gson.Gson;
import com.dramerel.aceband.ble.database.entity.DaySleepInfo;
import com.dramerel.aceband.ble.database.entity.DaySportInfo;
import com.dramerel.aceband.ble.database.entity.StepRecord;
import com.dramerel.aceband.ble.database.op.SleepRecordOp;
import com.dramerel.aceband.ble.database.op.StepRecordOp;
import com.dramerel.aceband.ble.net.PrefUtil;

import java.util.Calendar;
import java.util.List;

class QueryDaySportInfoTask implements Runnable {

    private final AceBandSDKManager sdkManager;
    private final long dayTime;
    private final BleTaskListener listener;


    QueryDaySportInfoTask(AceBandSDKManager sdkManager,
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
        // Step records are looked up by the day's midnight alone, in epoch seconds.
        List<StepRecord> stepData = StepRecordOp.loadDateStepRecordsByUid(myUid, startts);

        // Starts again from dayTime; the fields set next give the same day's 17:00, T + 61200 with
        // midnight at T.
        calendar.setTimeInMillis(dayTime);
        calendar.set(Calendar.HOUR_OF_DAY, 17);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        int endts = (int) (calendar.getTimeInMillis() / 1000); //每天的结束时间

        calendar.set(Calendar.HOUR_OF_DAY, 12);
        int startNoon = (int) (calendar.getTimeInMillis() / 1000);  //每天中午开始时间

        calendar.add(Calendar.DAY_OF_YEAR, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 17);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);  //每天下午五点时间
        int oldEndTime = (int) (calendar.getTimeInMillis() / 1000);

        // Only the deep and light durations of this summary are used; no heart-rate average is
        // computed here.
        DaySleepInfo daySleepInfo = SleepRecordOp.getDaySleepInfo(myUid, oldEndTime, endts, startNoon, startts);

        DaySportInfo daySportInfo = new DaySportInfo();
        // For example, deep 120 plus light 240 stores 360.
        daySportInfo.totalSleepTimeInMinutes = daySleepInfo.getDeepDuration() + daySleepInfo.getLightDuration();
        int totalStep = 0;
        // An empty record list leaves the total at 0; records of 500, 1200 and 0 steps give 1700.
        for (StepRecord record : stepData) {
            totalStep += record.getStep();
        }
        daySportInfo.totalSteps = totalStep;

        Gson gson = new Gson();
        String strData = gson.toJson(daySportInfo);
        sdkManager.sendSqlResultOnUiThread(strData, listener);
    }
}
