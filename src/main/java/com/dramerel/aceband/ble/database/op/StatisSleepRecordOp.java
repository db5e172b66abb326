/*
 * Saves a batch of per-day sleep rows and loads one user's rows for a day range from the
 * statistics database. Both methods open the database from the StatisDBManager singleton and close
 * it through the manager in an outer finally, after the inner transaction or cursor is finished;
 * keep that order when changing either method.
 */
package com.dramerel.aceband.ble.database.op;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dramerel.aceband.ble.database.dao.StatisDBManager;
import com.dramerel.aceband.ble.database.entity.StatisSleepRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the daily sleep totals (SLEEP_RECORD in xiaoqu_statis.db); DATE is the day's
 * midnight in Unix seconds.
 */
public class StatisSleepRecordOp {

    private static final String TABLE = StatisDBManager.SLEEP_TABLE;

    public static void saveSleepRecordList(List<StatisSleepRecord> records) {
        SQLiteDatabase db = StatisDBManager.getInstance().getWritableDatabase();
        try {
            // All rows share one transaction: they commit together once setTransactionSuccessful
            // is reached, and if an exception leaves the loop first, endTransaction rolls the
            // whole batch back. An empty list commits nothing; a null list throws in the for loop
            // after the transaction began, and the finally blocks still end it and close the
            // database.
            db.beginTransaction();
            try {
                for (StatisSleepRecord record : records) {
                    ContentValues values = new ContentValues();
                    values.put("ID", record.getId());
                    values.put("DEVID", record.getDevid());
                    values.put("DATE", record.getDate());
                    values.put("DEEPDURATION", record.getDeepDuration());
                    values.put("LIGHTDURATION", record.getLightDuration());
                    values.put("BASEHEARTRATE", record.getBaseHeartrate());
                    values.put("IS_SYNC", record.getIsSync());
                    values.put("UID", record.getUid());
                    db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            StatisDBManager.getInstance().close();
        }
    }

    /**
     * Days from startDate to endDate (both included), in date order.
     */
    public static List<StatisSleepRecord> loadSleepRecordsByUidAndTime(String uid, int startDate, int endDate) {
        List<StatisSleepRecord> records = new ArrayList<StatisSleepRecord>();
        SQLiteDatabase db = StatisDBManager.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            // Both bounds are inclusive and are passed as text parameters; with startDate equal to
            // endDate only that one day's row can match.
            cursor = db.query(TABLE, null, "UID = ? AND DATE >= ? AND DATE <= ?",
                    new String[]{uid, String.valueOf(startDate), String.valueOf(endDate)}, null, null, "DATE");
            while (cursor.moveToNext()) {
                // Columns are found by name, so table column order does not matter, but the
                // arguments follow the StatisSleepRecord constructor, with IS_SYNC before UID and
                // BASEHEARTRATE last.
                records.add(new StatisSleepRecord(
                        cursor.getString(cursor.getColumnIndex("ID")),
                        cursor.getString(cursor.getColumnIndex("DEVID")),
                        cursor.getInt(cursor.getColumnIndex("DATE")),
                        cursor.getInt(cursor.getColumnIndex("DEEPDURATION")),
                        cursor.getInt(cursor.getColumnIndex("LIGHTDURATION")),
                        cursor.getInt(cursor.getColumnIndex("IS_SYNC")),
                        cursor.getString(cursor.getColumnIndex("UID")),
                        cursor.getInt(cursor.getColumnIndex("BASEHEARTRATE"))));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            StatisDBManager.getInstance().close();
        }
        return records;
    }
}
