/*
 * Saves batches of per-day step rows and loads one user's rows for a day range from the statistics
 * database. Each method opens the database, runs a transaction or a cursor, and then closes
 * through StatisDBManager in an outer finally.
 */
package com.dramerel.aceband.ble.database.op;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dramerel.aceband.ble.database.dao.StatisDBManager;
import com.dramerel.aceband.ble.database.entity.StatisStepRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the daily step totals (STEP_RECORD in xiaoqu_statis.db); DATE is the day's
 * midnight in Unix seconds.
 */
public class StatisStepRecordOp {

    private static final String TABLE = StatisDBManager.STEP_TABLE;

    public static void saveStepRecordList(List<StatisStepRecord> records) {
        SQLiteDatabase db = StatisDBManager.getInstance().getWritableDatabase();
        try {
            // One transaction covers the whole list: nothing is kept unless the loop finishes and
            // setTransactionSuccessful runs, and endTransaction in the finally then commits or
            // rolls back. CONFLICT_REPLACE lets a row that collides on a unique key overwrite the
            // stored one, so saving a day again updates it.
            db.beginTransaction();
            try {
                for (StatisStepRecord record : records) {
                    ContentValues values = new ContentValues();
                    values.put("ID", record.getId());
                    values.put("DEVID", record.getDevid());
                    values.put("DATE", record.getDate());
                    values.put("STEP", record.getStep());
                    values.put("DURATION", record.getDuration());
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
    public static List<StatisStepRecord> loadStepRecordsByUidAndTime(String uid, int startDate, int endDate) {
        List<StatisStepRecord> records = new ArrayList<StatisStepRecord>();
        SQLiteDatabase db = StatisDBManager.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            // A null column list selects every column. ORDER BY DATE returns the days in ascending
            // order, and an empty range or an unknown uid yields an empty list.
            cursor = db.query(TABLE, null, "UID = ? AND DATE >= ? AND DATE <= ?",
                    new String[]{uid, String.valueOf(startDate), String.valueOf(endDate)}, null, null, "DATE");
            while (cursor.moveToNext()) {
                // The constructor takes seven values in the order ID, DEVID, DATE, STEP, DURATION,
                // IS_SYNC, UID; each one is looked up by column name.
                records.add(new StatisStepRecord(
                        cursor.getString(cursor.getColumnIndex("ID")),
                        cursor.getString(cursor.getColumnIndex("DEVID")),
                        cursor.getInt(cursor.getColumnIndex("DATE")),
                        cursor.getInt(cursor.getColumnIndex("STEP")),
                        cursor.getInt(cursor.getColumnIndex("DURATION")),
                        cursor.getInt(cursor.getColumnIndex("IS_SYNC")),
                        cursor.getString(cursor.getColumnIndex("UID"))));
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
