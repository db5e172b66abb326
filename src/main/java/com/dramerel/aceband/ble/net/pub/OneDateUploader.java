/*
 * Packs one day's step, sleep and heart-rate records into upload beans and sends them with
 * HttpUtil.uploadData. Each bean list that is not empty is turned into JSON by Gson, and an empty
 * one is sent as null. The day's statistics, taken from UploadDataTask.getStatisticDataByDateTime,
 * and the user's static heart rate are sent along with them. A DateUploadCallback holding this
 * uploader is passed in, so task and timestamp must stay set until the result arrives.
 */
package com.dramerel.aceband.ble.net.pub;

import com.google.gson.Gson;
import com.dramerel.aceband.ble.bean.UploadHeartBean;
import com.dramerel.aceband.ble.bean.UploadSleepBean;
import com.dramerel.aceband.ble.bean.UploadStepBean;
import com.dramerel.aceband.ble.database.entity.HeartRateRecord;
import com.dramerel.aceband.ble.database.entity.SleepRecord;
import com.dramerel.aceband.ble.database.entity.StepRecord;
import com.dramerel.aceband.ble.database.op.StaticHeartReateOp;
import com.dramerel.aceband.ble.net.HttpUtil;
import com.dramerel.aceband.ble.util.DateTimeUtil;
import com.dramerel.aceband.ble.util.DebugUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一天的数据上传
 */

class OneDateUploader {
    final UploadDataTask task;
    /**
     * Date key taken from the records' getDate() by UploadDataTask; it is used for the log line,
     * the statistics lookup, the upload and the callback.
     */
    int timestamp;
    List<SleepRecord> sleepRecords;
    List<StepRecord> stepRecords;
    List<HeartRateRecord> heartRecords;//心率数据

    public OneDateUploader(UploadDataTask uploadDataTask, int timestamp, List<StepRecord> stepRecords, List<SleepRecord> sleepRecords, List<HeartRateRecord> heartRecords) {
        this.task = uploadDataTask;
        this.timestamp = timestamp;
        this.sleepRecords = sleepRecords;
        this.stepRecords = stepRecords;
        this.heartRecords = heartRecords;
    }

    public void upload() {
        DebugUtil.logBle("uploadOneDateData datetime is " + DateTimeUtil.getTimeStringByUnitStamp(timestamp));
        List<UploadStepBean> stepBeans = new ArrayList<>();
        List<UploadSleepBean> sleepBeans = new ArrayList<>();
        List<UploadHeartBean> heartBeans = new ArrayList<>();
        // UploadDataTask passes map.get(date), which is null for any kind of record that has no
        // entry on that date, so each list is checked before it is looped.
        if (stepRecords != null && stepRecords.size() > 0) {
            for (StepRecord stepRecord : stepRecords) {
                stepBeans.add(new UploadStepBean(stepRecord.getStart_ts(), stepRecord.getEnd_ts(), stepRecord.getStep()));
            }
        }
        if (sleepRecords != null && sleepRecords.size() > 0) {
            for (SleepRecord sleepRecord : sleepRecords) {
                sleepBeans.add(new UploadSleepBean(sleepRecord.getStart_ts(), sleepRecord.getEnd_ts(), sleepRecord.getQuality()));
            }
        }
        //添加心率数据
        if (heartRecords != null && heartRecords.size() > 0) {
            for (HeartRateRecord heartRateRecord : heartRecords) {
                heartBeans.add(new UploadHeartBean(heartRateRecord.getTs(), heartRateRecord.getHeart()));
            }
        }
        Gson gson = new Gson();
        String stepDataStr = null;
        String sleepDataStr = null;
        String heartDataStr = null;//心率数据
        // The JSON strings stay null unless beans exist; a day with only sleep records, for
        // example, uploads null for the step and heart fields.
        if (stepBeans.size() > 0) {
            stepDataStr = gson.toJson(stepBeans);
        }
        if (sleepBeans.size() > 0) {
            sleepDataStr = gson.toJson(sleepBeans);
        }
        if (heartBeans.size() > 0) {
            heartDataStr = gson.toJson(heartBeans);
        }
        // Statistics are always serialized, even when no summary rows exist, in which case the
        // StatisticData keeps its default field values.
        String statisticJosnString = gson.toJson(task.getStatisticDataByDateTime(timestamp));
        int staticHeart = StaticHeartReateOp.getUserStaticHeartRate(task.uid);
        HttpUtil.uploadData(task.uid, timestamp, stepDataStr, sleepDataStr, heartDataStr, statisticJosnString, staticHeart, new DateUploadCallback(this));
    }
}
