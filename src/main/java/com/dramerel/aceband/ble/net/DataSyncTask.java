/*
 * Downloads a user's step, sleep or heart-rate records for a date range and stores them in the
 * local database. run signs a form with the same timestamp-and-checksum scheme as the other tasks
 * and posts it to get_data. It strips escaping from the body, then parses it into the response
 * class that type selects. Each day's entries become records keyed by user id plus a time value,
 * and they are saved as one list per call. The callback gets the unescaped body on success, or a
 * message on a non-200 status or a thrown exception.
 */
package com.dramerel.aceband.ble.net;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.dramerel.aceband.ble.bean.UploadHeartBean;
import com.dramerel.aceband.ble.bean.UploadSleepBean;
import com.dramerel.aceband.ble.bean.UploadStepBean;
import com.dramerel.aceband.ble.database.entity.HeartRateRecord;
import com.dramerel.aceband.ble.database.entity.SleepRecord;
import com.dramerel.aceband.ble.database.entity.StepRecord;
import com.dramerel.aceband.ble.database.op.HeartRateRecordOp;
import com.dramerel.aceband.ble.database.op.SleepRecordOp;
import com.dramerel.aceband.ble.database.op.StepRecordOp;
import com.dramerel.aceband.ble.net.pojo.OneDateHeartDataInfo;
import com.dramerel.aceband.ble.net.pojo.OneDateSleepDataInfo;
import com.dramerel.aceband.ble.net.pojo.OneDateStepDataInfo;
import com.dramerel.aceband.ble.net.pojo.SyncHeartDataInfoResponse;
import com.dramerel.aceband.ble.net.pojo.SyncSleepDataInfoResponse;
import com.dramerel.aceband.ble.net.pojo.SyncStepDataInfoResponse;
import com.dramerel.aceband.ble.net.pub.HttpTaskCallback;
import com.dramerel.aceband.ble.util.AppContextUtil;
import com.dramerel.aceband.ble.util.DateTimeUtil;
import com.dramerel.aceband.ble.util.Debug;
import com.dramerel.aceband.ble.util.Keeper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

final class DataSyncTask implements Runnable {

  final String startDate;
  final String stopDate;
  final String uId;
  /**
   * Picks both the response shape and the table: only "step", "sleep" and "heart" are handled, and
   * any other value saves nothing yet still reaches onResponse.
   */
  final String type;
  final HttpTaskCallback callback;

  DataSyncTask(String startDate, String stopDate, String uId, String type,
      HttpTaskCallback callback) {
    this.startDate = startDate;
    this.stopDate = stopDate;
    this.uId = uId;
    this.type = type;
    this.callback = callback;
  }

  @Override public void run() {
    String ts = HttpUtil.createCheckTs();

    final String scode = Keeper.getScode(AppContextUtil.getInstance());

    HashMap<String, String> param = new HashMap<String, String>();
    param.put("scode", scode);
    param.put("start_date", startDate);
    param.put("stop_date", stopDate);
    param.put("u_id", uId);
    param.put("type", type);
    param.put("check_ts", ts);

    final String privateKey = (String) PrefUtil.readPreference("privatekey", "");
    // Signed over all six fields before check_sum is added; the key read from preferences defaults
    // to an empty string when none is stored.
    String check_sum = HttpUtil.createCheckSum(param, privateKey);
    param.put("check_sum", check_sum);

    try {

      HttpRequest request = HttpRequest.post(HttpUtil.sdkUrl("get_data"))
          .connectTimeout(10000)
          .readTimeout(10000);
      request.form(param).created();

      int statusCode = request.code();
      String content = request.body();
      Debug.logI("HttpSdkApi", content);

      // Unescape nested JSON arrays that the server sends as strings
      String handle = content.replaceAll("\\\\", "").replaceAll("\"\\}", "\\}").replaceAll

          ("\"" + "\\[", "\\[").replaceAll("\"" + "\\]", "\\]");

      // The logged URL shows the signed parameters as a query string, but the request itself was
      // sent as a POST form.
      Debug.logI("HttpSdkApi", "URL:" + HttpUtil.sdkUrl("get_data") + "?" + HttpUtil
          .getHttpGetRequestParams(param));
      Debug.logI("HttpSdkApihandle", handle);
      Debug.logI("HttpSdkApi", String.valueOf(statusCode) + type);
      if (statusCode == 200) {
        final Gson gson = new Gson();
        // Everything below runs only on status 200; a Gson syntax error or a null all_data or data
        // list throws, and the exception message then goes to onFail.
        if (type.equals("step")) {

          SyncStepDataInfoResponse success = gson.fromJson(handle, SyncStepDataInfoResponse.class);
          Debug.logI("HttpSdkApi", success.toString());
          List<OneDateStepDataInfo> oneDateStepDatas = success.all_data;
          List<UploadStepBean> stepDatas;

          int timeF;
          String devId;
          String rowId;

          List<StepRecord> stepRecords = new ArrayList<StepRecord>();

          for (OneDateStepDataInfo dateStepData : oneDateStepDatas) {
            devId = dateStepData.devid;
            String ymd = dateStepData.ymd;
            // Converts the day's ymd string to an int that every record of that day shares.
            timeF = DateTimeUtil.getUnitTimeByStringTimeYmd(ymd);
            stepDatas = dateStepData.data;
            for (UploadStepBean stepData : stepDatas) {
              int start_ts = stepData.start_ts;
              int stop_ts = stepData.stop_ts;
              int step = stepData.step;
              // The row id is the user id with start_ts appended as text, e.g. uId "7" and
              // start_ts 1500 give "71500", so one user's entries with the same start time get the
              // same id.
              rowId = uId + String.valueOf(start_ts);
              stepRecords.add(new StepRecord(rowId, devId, timeF, start_ts, stop_ts, step,
                  1, uId));
            }
          }
          // Saved only after every day is parsed, so an exception part way through stores none of
          // this response's step records.
          StepRecordOp.saveStepRecordList(stepRecords);
        } else if (type.equals("sleep")) {
          SyncSleepDataInfoResponse success =
              gson.fromJson(handle, SyncSleepDataInfoResponse.class);
          List<OneDateSleepDataInfo> oneDateSleepDatas = success.all_data;
          List<UploadSleepBean> sleepDatas;

          int timeF;
          String devId;
          String rowId;

          List<SleepRecord> sleepRecords = new ArrayList<SleepRecord>();

          for (OneDateSleepDataInfo dateSleepData : oneDateSleepDatas) {
            devId = dateSleepData.devid;
            String ymd = dateSleepData.ymd;
            timeF = DateTimeUtil.getUnitTimeByStringTimeYmd(ymd);
            sleepDatas = dateSleepData.data;
            for (UploadSleepBean sleepData : sleepDatas) {
              int start_ts = sleepData.start_ts;
              int stop_ts = sleepData.stop_ts;
              int quality = sleepData.quality;
              // Same id scheme as steps: the user id followed by start_ts.
              rowId = uId + String.valueOf(start_ts);
              sleepRecords.add(new SleepRecord(rowId, devId, timeF, start_ts, stop_ts, quality,
                  1, uId));
            }
          }
          SleepRecordOp.saveSleepRecordList(sleepRecords);
        } else if (type.equals("heart")) {
          SyncHeartDataInfoResponse success =
              gson.fromJson(handle, SyncHeartDataInfoResponse.class);
          List<OneDateHeartDataInfo> oneDateHeartDatas = success.all_data;
          List<UploadHeartBean> heartDatas;

          int timeF;
          String devId;
          String rowId;

          List<HeartRateRecord> heartRateRecords = new ArrayList<HeartRateRecord>();
          Calendar calendar;
          for (OneDateHeartDataInfo dateheartData : oneDateHeartDatas) {
            devId = dateheartData.devid;
            String ymd = dateheartData.ymd;
            timeF = DateTimeUtil.getUnitTimeByStringTimeYmd(ymd);
            // One Calendar per day is reused for all of that day's entries; each entry sets hour,
            // minute and second afresh, so only the date part carries over.
            calendar = DateTimeUtil.getCalendarByStringTimeYmd(ymd);
            heartDatas = dateheartData.data;
            for (UploadHeartBean heartData : heartDatas) {
              int off_ts = heartData.off_ts;
              int heart = heartData.heart;
              // Heart ids join the user id, the day value and off_ts, because heart entries carry
              // an offset rather than a start time.
              rowId = uId + String.valueOf(timeF) + off_ts;

              // off_ts is the offset in seconds from the start of the day
              int hour = off_ts / 3600;
              int minute = (off_ts / 60) % 60;
              int second = off_ts % 60;

              // For off_ts 3725 the lines above give hour 1, minute 62 % 60 = 2 and second 5, so
              // the calendar is set to 01:02:05 on that day.
              calendar.set(Calendar.HOUR_OF_DAY, hour);
              calendar.set(Calendar.MINUTE, minute);
              calendar.set(Calendar.SECOND, second);

              // Epoch seconds narrowed to int; MILLISECOND is not set here, and the division drops
              // any leftover milliseconds.
              int timestamp = (int) (calendar.getTimeInMillis() / 1000);
              heartRateRecords.add(new HeartRateRecord(rowId, devId, timeF, off_ts, heart,
                  0, uId, timestamp));
            }
          }
          HeartRateRecordOp.saveHeartRateRecordList(heartRateRecords);
        }

        // The callback gets the unescaped text, not the raw body, and runs only after the database
        // save has returned.
        callback.onResponse(handle);
      } else {
        callback.onFail("error");
      }
    } catch (Exception e) {
      e.printStackTrace();
      callback.onFail(e.getMessage());
    }
  }
}
