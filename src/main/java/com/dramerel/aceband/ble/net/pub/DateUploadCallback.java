/*
 * Receives the result of one day's upload that OneDateUploader starts. On completion it passes
 * that uploader's uid and day timestamp to updateNoHasSyncRecord on the step, sleep and heart-rate
 * record ops, one after another.
 */
package com.dramerel.aceband.ble.net.pub;

import com.dramerel.aceband.ble.database.op.HeartRateRecordOp;
import com.dramerel.aceband.ble.database.op.SleepRecordOp;
import com.dramerel.aceband.ble.database.op.StepRecordOp;
import com.dramerel.aceband.ble.net.UploadDataCallback;

/**
 * 每日数据上传结果回调
 */

class DateUploadCallback implements UploadDataCallback {
    /**
     * Only onComplete reads it, taking task.uid and timestamp from it at that moment.
     */
    final OneDateUploader uploader;

    DateUploadCallback(OneDateUploader oneDateUploader) {
        this.uploader = oneDateUploader;
    }

    @Override
    public void onComplete() {
        StepRecordOp.updateNoHasSyncRecord(uploader.task.uid, uploader.timestamp);
        SleepRecordOp.updateNoHasSyncRecord(uploader.task.uid, uploader.timestamp);
        HeartRateRecordOp.updateNoHasSyncRecord(uploader.task.uid, uploader.timestamp);
    }

    @Override
    public void onError(Exception error) {
    }
}
