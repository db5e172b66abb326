/*
 * Stores and reads a user's heart-rate readings in one SQLite table through static methods. Each
 * method takes a connection from the DatabaseManager singleton and calls its close in a finally
 * block, so that call happens on success and on failure alike. Readings enter in bulk through
 * saveHeartRateRecordList and come back as entities through the shared query helper, sorted by
 * STAMPS. They leave the unsynced set when updateNoHasSyncRecord sets IS_SYNC for one day. The
 * sleep-average query aggregates in SQL instead of loading rows.
 */
package com.dramerel.aceband.ble.database.op;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dramerel.aceband.ble.database.dao.DatabaseManager;
import com.dramerel.aceband.ble.database.entity.HeartRateRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes HEART_RATE_RECORD in acebandsdk.db. DATE is the day (Unix seconds of its
 * start), TS the second of that day, STAMPS the Unix seconds of the reading; IS_SYNC is 1 once the
 * record is on the server.
 */
public class HeartRateRecordOp {

    private static final String TABLE = DatabaseManager.HEARTRATE_TABLE;

    /**
     * Runs every insert inside one transaction. If any insert throws, setTransactionSuccessful is
     * never reached and endTransaction rolls the whole list back, so a list is stored completely
     * or not at all. An empty list commits an empty transaction.
     */
    public static void saveHeartRateRecordList(List<HeartRateRecord> records) {
        SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
        try {
            db.beginTransaction();
            try {
                for (HeartRateRecord record : records) {
                    ContentValues values = new ContentValues();
                    values.put("ID", record.getId());
                    values.put("DEVID", record.getDevid());
                    values.put("DATE", record.getDate());
                    values.put("TS", record.getTs());
                    values.put("HEART", record.getHeart());
                    values.put("IS_SYNC", record.getIsSync());
                    values.put("UID", record.getUid());
                    values.put("STAMPS", record.getStamps());
                    // CONFLICT_REPLACE makes a row that clashes with an existing one on a unique
                    // key of the table overwrite it instead of failing the insert and with it the
                    // batch.
                    db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            DatabaseManager.getInstance().close();
        }
    }

    public static void deleteRecordByUid(String uid) {
        SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
        try {
            db.delete(TABLE, "UID = ?", new String[]{uid});
        } finally {
            DatabaseManager.getInstance().close();
        }
    }

    public static List<HeartRateRecord> getNoSyncHeartRateRecordsByUid(String uid) {
        return query("UID = ? AND IS_SYNC = 0", new String[]{uid});
    }

    /**
     * Touches only rows still at IS_SYNC 0 and only those of the given DATE, so other days stay
     * pending: with two unsynced days, marking the first leaves the second returned by
     * getNoSyncHeartRateRecordsByUid.
     */
    public static void updateNoHasSyncRecord(String uid, int date) {
        SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("IS_SYNC", 1);
            db.update(TABLE, values, "UID = ? AND DATE = ? AND IS_SYNC = 0", new String[]{uid, String.valueOf(date)});
        } finally {
            DatabaseManager.getInstance().close();
        }
    }

    /**
     * Readings of one day whose second of the day lies in [startTs, endTs], in time order.
     */
    public static List<HeartRateRecord> loadHeartRateRecordsByUidAndTime(String uid, int date, int startTs, int endTs) {
        // Both bounds are included; for example, startTs 0 and endTs 3599 select the first hour of
        // the day.
        return query("UID = ? AND DATE = ? AND TS >= ? AND TS <= ?",
                new String[]{uid, String.valueOf(date), String.valueOf(startTs), String.valueOf(endTs)});
    }

    /**
     * Average of the non-zero readings taken between beginTs and endTs (Unix seconds); 0 when
     * there are none.
     */
    public static int querySleepAvgHearate(String uid, int beginTs, int endTs) {
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            // HEART > 0 drops zero readings from both the sum and the count of the average, so
            // they cannot pull it down.
            cursor = db.rawQuery("SELECT AVG(HEART) FROM " + TABLE
                            + " WHERE UID = ? AND STAMPS >= ? AND STAMPS <= ? AND HEART > 0",
                    new String[]{uid, String.valueOf(beginTs), String.valueOf(endTs)});
            // AVG over no matching rows yields one row holding NULL; isNull catches it, so the
            // method returns 0 instead of reading NULL as a number.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                // Rounds to the nearest whole beat, with halves going up: readings 70 and 71
                // average 70.5, which is returned as 71.
                return (int) Math.round(cursor.getDouble(0));
            }
            return 0;
        } finally {
            // cursor stays null when rawQuery throws, which is why it is checked before closing.
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
        }
    }

    /**
     * Shared row reader for the list queries: selection and args are the WHERE clause and its
     * bound values, and rows come ordered by STAMPS ascending. Each row becomes a HeartRateRecord
     * with its columns looked up by name, so these names must match the table. No matching rows
     * gives an empty list, not null.
     */
    private static List<HeartRateRecord> query(String selection, String[] args) {
        List<HeartRateRecord> records = new ArrayList<HeartRateRecord>();
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE, null, selection, args, null, null, "STAMPS");
            while (cursor.moveToNext()) {
                records.add(new HeartRateRecord(
                        cursor.getString(cursor.getColumnIndex("ID")),
                        cursor.getString(cursor.getColumnIndex("DEVID")),
                        cursor.getInt(cursor.getColumnIndex("DATE")),
                        cursor.getInt(cursor.getColumnIndex("TS")),
                        cursor.getInt(cursor.getColumnIndex("HEART")),
                        cursor.getInt(cursor.getColumnIndex("IS_SYNC")),
                        cursor.getString(cursor.getColumnIndex("UID")),
                        cursor.getInt(cursor.getColumnIndex("STAMPS"))));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
        }
        return records;
    }
}
