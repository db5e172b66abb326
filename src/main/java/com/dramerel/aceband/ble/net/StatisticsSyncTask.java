/*
 * Downloads per-day summary statistics for a user, optionally from a start date, and stores each
 * day as one step-statistics row and one sleep-statistics row. run signs the form, posts it to
 * get_statistics_data, unescapes nested objects and parses the body with Gson. It saves both lists
 * before the callback sees the unescaped text. Any non-200 status or thrown exception goes to
 * onFail instead.
 */
package com.dramerel.aceband.ble.net;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.dramerel.aceband.ble.bean.DateStaticData;
import com.dramerel.aceband.ble.bean.StatisticData;
import com.dramerel.aceband.ble.database.entity.StatisSleepRecord;
import com.dramerel.aceband.ble.database.entity.StatisStepRecord;
import com.dramerel.aceband.ble.database.op.StatisSleepRecordOp;
import com.dramerel.aceband.ble.database.op.StatisStepRecordOp;
import com.dramerel.aceband.ble.net.pojo.SyncStatisticDataResponse;
import com.dramerel.aceband.ble.net.pub.HttpTaskCallback;
import com.dramerel.aceband.ble.util.AppContextUtil;
import com.dramerel.aceband.ble.util.DateTimeUtil;
import com.dramerel.aceband.ble.util.Debug;
import com.dramerel.aceband.ble.util.Keeper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class StatisticsSyncTask implements Runnable {

  final String uId;
  final String startDate;
  final HttpTaskCallback callback;

  StatisticsSyncTask(String uId, String startDate,
      HttpTaskCallback callback) {
    this.uId = uId;
    this.startDate = startDate;
    this.callback = callback;
  }

  @Override public void run() {
    String ts = HttpUtil.createCheckTs();

    final String scode = Keeper.getScode(AppContextUtil.getInstance());

    HashMap<String, String> param = new HashMap<String, String>();
    param.put("scode", scode);
    param.put("u_id", uId);
    // A null startDate leaves start_date out of both the form and the checksum, so the request
    // then has three signed fields instead of four.
    if (startDate != null) param.put("start_date", startDate);
    param.put("check_ts", ts);

    final String privateKey = (String) PrefUtil.readPreference("privatekey", "");
    String check_sum = HttpUtil.createCheckSum(param, privateKey);
    param.put("check_sum", check_sum);

    try {
      HttpRequest request = HttpRequest.post(HttpUtil.sdkUrl("get_statistics_data"))
          .connectTimeout(10000)
          .readTimeout(10000);
      request.form(param).created();
      int statusCode = request.code();
      String content = request.body();

      // Unescape nested JSON objects that the server sends as strings
      content = content.replaceAll("\\\\", "").replaceAll("\"\\{", "\\{").replaceAll("\"\\}", "\\}");
      Debug.logI("HttpSdkApi", "URL:" + HttpUtil.sdkUrl("get_statistics_data") + "?"
          + HttpUtil.getHttpGetRequestParams(param));
      Debug.logI("HttpSdkApi", content);
      if (statusCode == 200) {
        SyncStatisticDataResponse response =
            new Gson().fromJson(content, SyncStatisticDataResponse.class);
        List<DateStaticData> dateDatas = response.all_data;

        List<StatisStepRecord> stepRecords = new ArrayList<StatisStepRecord>();
        List<StatisSleepRecord> sleepRecords = new ArrayList<StatisSleepRecord>();

        int timeF;
        String rowId;

        for (DateStaticData date : dateDatas) {
          String ymd = date.ymd;
          timeF = DateTimeUtil.getUnitTimeByStringTimeYmd(ymd);
          // For example, uId "7" and a day value of 100 give rowId "7100"; the same id is used for
          // that day's step row and its sleep row.
          rowId = uId + timeF;

          StatisticData statisticData = date.data;

          stepRecords.add(new StatisStepRecord(rowId, "", timeF, statisticData.step,
              statisticData.sportDuration, 1, uId));

          // Sleep rows carry deepDuration, simpleDuration and standardHeart from the same day's
          // data object, so the heart figure is stored in the sleep statistics table.
          sleepRecords.add(new StatisSleepRecord(rowId, "", timeF, statisticData.deepDuration,
              statisticData.simpleDuration, 1, uId, statisticData.standardHeart));
        }

        // Saving happens after every day is converted; an empty all_data list saves two empty
        // lists and still calls onResponse.
        StatisStepRecordOp.saveStepRecordList(stepRecords);
        StatisSleepRecordOp.saveSleepRecordList(sleepRecords);

        callback.onResponse(content);
      } else {
        callback.onFail("error");
      }
    } catch (Exception e) {
      e.printStackTrace();
      callback.onFail(e.getMessage());
    }
  }
}
