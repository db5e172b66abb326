/*
 * Fetches the stored user's weekly step report by user id alone, serializes it with Gson and hands
 * the string and the listener to the manager for delivery.
 */
package com.dramerel.aceband.sdk;

import com.google.gson.Gson;
import com.dramerel.aceband.ble.database.entity.WeekStepReport;
import com.dramerel.aceband.ble.database.op.StepRecordOp;
import com.dramerel.aceband.ble.net.PrefUtil;

class QueryWeekStepReportTask implements Runnable {

    private final AceBandSDKManager sdkManager;
    private final BleTaskListener listener;


    QueryWeekStepReportTask(AceBandSDKManager sdkManager,
                            BleTaskListener listener) {
        this.sdkManager = sdkManager;
        this.listener = listener;
    }

    @Override
    public void run() {
        String myUid = (String) PrefUtil.readPreference("u_id", "");
        // The week covered is decided inside StepRecordOp; nothing here passes a date.
        WeekStepReport data = StepRecordOp.getWeekStepReport(myUid);

        Gson gson = new Gson();
        String strData = gson.toJson(data);
        sdkManager.sendSqlResultOnUiThread(strData, listener);
    }
}
