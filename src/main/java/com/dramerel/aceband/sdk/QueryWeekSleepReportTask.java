/*
 * Builds the stored user's weekly sleep report from SleepRecordOp, which takes only the user id,
 * and passes it as JSON through the manager to the listener; no time range is computed here.
 */
package com.dramerel.aceband.sdk;

import com.google.gson.Gson;
import com.dramerel.aceband.ble.database.entity.WeekSleepReport;
import com.dramerel.aceband.ble.database.op.SleepRecordOp;
import com.dramerel.aceband.ble.net.PrefUtil;

class QueryWeekSleepReportTask implements Runnable {

    private final AceBandSDKManager sdkManager;
    private final BleTaskListener listener;

    QueryWeekSleepReportTask(AceBandSDKManager sdkManager,
                             BleTaskListener listener) {
        this.sdkManager = sdkManager;
        this.listener = listener;
    }

    @Override
    public void run() {
        String myUid = (String) PrefUtil.readPreference("u_id", "");
        WeekSleepReport data = SleepRecordOp.getWeekSeepReport(myUid);

        Gson gson = new Gson();
        // A null report serializes to the string null.
        String strData = gson.toJson(data);
        sdkManager.sendSqlResultOnUiThread(strData, listener);
    }
}
