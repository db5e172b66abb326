/*
 * Runs in the background: loads the step, sleep and heart-rate records not yet synced for one uid,
 * groups each kind by getDate(), and hands each distinct date to its own OneDateUploader. A static
 * volatile flag allows only one such run at a time. It is set under the class lock in
 * doUpoadDevTask and cleared in the finally block of run. OneDateUploader and its
 * DateUploadCallback call back into the task for the uid and for getStatisticDataByDateTime, which
 * builds a day's summary with distance and calories.
 */
package com.dramerel.aceband.ble.net.pub;

import android.util.Log;

import com.dramerel.aceband.ble.bean.StatisticData;
import com.dramerel.aceband.ble.database.entity.HeartRateRecord;
import com.dramerel.aceband.ble.database.entity.SleepRecord;
import com.dramerel.aceband.ble.database.entity.StatisSleepRecord;
import com.dramerel.aceband.ble.database.entity.StatisStepRecord;
import com.dramerel.aceband.ble.database.entity.StepRecord;
import com.dramerel.aceband.ble.database.op.HeartRateRecordOp;
import com.dramerel.aceband.ble.database.op.SleepRecordOp;
import com.dramerel.aceband.ble.database.op.StatisSleepRecordOp;
import com.dramerel.aceband.ble.database.op.StatisStepRecordOp;
import com.dramerel.aceband.ble.database.op.StepRecordOp;
import com.dramerel.aceband.ble.net.PrefUtil;
import com.dramerel.aceband.ble.util.ConvertUtil;
import com.dramerel.aceband.ble.util.DebugUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 此任务用来上传步数/睡眠/心率 的数据
 */

public class UploadDataTask implements Runnable {
    /**
     * Read by OneDateUploader and DateUploadCallback through task.uid, so it is fixed at
     * construction and shared by every upload of one run.
     */
    String uid;
    /**
     * Shared by every instance; true from the moment a worker thread is started until its run
     * method returns.
     */
    private static volatile boolean isDoingTask = false;

    /**
     * 上传数据
     *
     * @param uid 用户ID
     */
    public synchronized static void doUpoadDevTask(String uid) {
        // Each call creates a new task, but it starts a thread only if no upload is running;
        // otherwise the new task is dropped and the call returns at once.
        new UploadDataTask(uid).exectue();
    }

    private UploadDataTask(String uid) {
        this.uid = uid;
    }

    private void exectue() {
        // The check, the flag set and the thread start run while the class lock is held, so a
        // second call cannot start another upload while one is running.
        if (!isDoingTask) {
            isDoingTask = true;
            // Each accepted call starts a fresh thread that runs run() on this instance.
            Thread thread = new Thread(this);
            thread.start();
        }

    }

    /**
     * 上传 插件运动数据
     */
    private void uploadSportData() {
        isDoingTask = true;
        //下面是上传步数，睡眠，心率数据
        List<StepRecord> stepRecords = StepRecordOp.getNoSyncStepRecordsByUid(uid);
        List<SleepRecord> sleepRecords = SleepRecordOp.getNoSyncSleepRecordsByUid(uid);
        List<HeartRateRecord> heartRecords = HeartRateRecordOp.getNoSyncHeartRateRecordsByUid(uid);
        // When none of the three queries returns a record, nothing is sent and only a log line is
        // written.
        if (sleepRecords.size() == 0 && stepRecords.size() == 0 && heartRecords.size() == 0) {
            DebugUtil.logBle("所有数据均已同步上传到服务器");
        } else {
            // Each map groups records by getDate(); step records dated A, A and B give {A:[r1,r2],
            // B:[r3]}.
            HashMap<Integer, List<StepRecord>> stepMap = new HashMap<>();//步数数据
            HashMap<Integer, List<SleepRecord>> sleepMap = new HashMap<>();//睡眠数据
            HashMap<Integer, List<HeartRateRecord>> heartMap = new HashMap<>();//心率数据
            // Used as a set of dates; put with the same key twice keeps one entry, so a date
            // shared by several kinds still gets one uploader.
            HashMap<Integer, Integer> allKeyMap = new HashMap<>();//所有的时间戳key
            if (stepRecords != null && stepRecords.size() > 0) {
                for (StepRecord record : stepRecords) {
                    if (!stepMap.containsKey(record.getDate())) {
                        List<StepRecord> listData = new ArrayList<>();
                        listData.add(record);
                        stepMap.put(record.getDate(), listData);
                    } else {
                        stepMap.get(record.getDate()).add(record);
                    }
                }
            }
            if (sleepRecords != null && sleepRecords.size() > 0) {
                for (SleepRecord record : sleepRecords) {
                    if (!sleepMap.containsKey(record.getDate())) {
                        List<SleepRecord> listData = new ArrayList<>();
                        listData.add(record);
                        sleepMap.put(record.getDate(), listData);
                    } else {
                        sleepMap.get(record.getDate()).add(record);
                    }
                }
            }
            if (heartRecords != null && heartRecords.size() > 0) {
                for (HeartRateRecord record : heartRecords) {
                    if (!heartMap.containsKey(record.getDate())) {
                        List<HeartRateRecord> listData = new ArrayList<>();
                        listData.add(record);
                        heartMap.put(record.getDate(), listData);
                    } else {
                        heartMap.get(record.getDate()).add(record);
                    }
                }
            }
            for (Map.Entry<Integer, List<StepRecord>> entry : stepMap.entrySet()) {
                Log.v("addkey", "" + entry.getKey());
                allKeyMap.put(entry.getKey(), entry.getKey());
            }
            for (Map.Entry<Integer, List<SleepRecord>> entry : sleepMap.entrySet()) {
                allKeyMap.put(entry.getKey(), entry.getKey());
                Log.v("addkey", "" + entry.getKey());
            }
            for (Map.Entry<Integer, List<HeartRateRecord>> entry : heartMap.entrySet()) {
                allKeyMap.put(entry.getKey(), entry.getKey());
                Log.v("addkey", "" + entry.getKey());
            }
            // With step dates {A,B}, sleep dates {B,C} and no heart records, allKeyMap is {A,B,C}
            // and three uploaders run; for C, stepMap.get gives null, which OneDateUploader
            // handles. HashMap order is not specified, so dates are not visited in date order.
            for (Map.Entry<Integer, Integer> entry : allKeyMap.entrySet()) {
                int datetime = entry.getKey();
                OneDateUploader uploader = new OneDateUploader(this, datetime, stepMap.get(datetime), sleepMap.get(datetime), heartMap.get(datetime));
                // Uploaders are created and started one after another on this worker thread.
                uploader.upload();
            }
        }
    }

    /**
     * 通过指定日期查询睡眠，步数数据
     */
    public StatisticData getStatisticDataByDateTime(int datetime) {
        // Passing datetime as both bounds asks for that single day, and only the first row of each
        // result is used.
        List<StatisSleepRecord> sleepRecords = StatisSleepRecordOp.loadSleepRecordsByUidAndTime(uid, datetime, datetime);
        List<StatisStepRecord> stepRecords = StatisStepRecordOp.loadStepRecordsByUidAndTime(uid, datetime, datetime);
        StatisticData statisticData = new StatisticData();
        if (sleepRecords.size() > 0) {
            StatisSleepRecord sleepRecord = sleepRecords.get(0);
            statisticData.deepDuration = sleepRecord.getDeepDuration();
            statisticData.simpleDuration = sleepRecord.getLightDuration();
            statisticData.standardHeart = sleepRecord.getBaseHeartrate();
        }
        if (stepRecords.size() > 0) {
            StatisStepRecord stepRecord = stepRecords.get(0);
            statisticData.step = stepRecord.getStep();
            statisticData.sportDuration = stepRecord.getDuration();
            // 55.0f and 160.0f are passed to readPreference as the weight and height defaults, and
            // the result is cast to float.
            float weigh = (float) PrefUtil.readPreference("pre_user_WEIGHT", 55.0f);
            float height = (float) PrefUtil.readPreference("pre_user_height", 160.0f);
            // Distance is the step length that ConvertUtil derives from height, with 0 as its
            // second argument, times the day's step count; calories are then derived from weight
            // and that distance.
            double disStance = ConvertUtil.getStepDistanceByHeight(height, 0) * statisticData.step;
            double calory = ConvertUtil.getCaloryByWeightAndDisStance(weigh, disStance);
            statisticData.mileage = (float) disStance;
            statisticData.calorie = (float) calory;
        }

        // Fields that no row filled keep their default values, so a day without summary rows
        // yields an empty StatisticData rather than null.
        return statisticData;
    }


    @Override
    public void run() {
        try {
            uploadSportData();
        } finally {
            // Cleared even if uploadSportData throws, so later uploads can run.
            isDoingTask = false;
        }
    }
}
