/*
 * Stores resting heart rate rows per user and reads back the latest one. Each call opens the
 * database from the DatabaseManager singleton and closes it through the same manager in a finally
 * block, so the close happens even when the insert or query throws.
 */
package com.dramerel.aceband.ble.database.op;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dramerel.aceband.ble.database.dao.DatabaseManager;
import com.dramerel.aceband.ble.database.entity.StaticHeartRateRecord;

/**
 * Reads and writes SHEART_RATE_RECORD (the resting heart rate after waking) in acebandsdk.db.
 */
public class StaticHeartReateOp {

    private static final String TABLE = DatabaseManager.SHEARTRATE_TABLE;

    public static void insertStaticHeartRate(StaticHeartRateRecord record) {
        SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("ID", record.getId());
            values.put("UID", record.getUid());
            values.put("SHEART", record.getSheart());
            values.put("IS_SYNC", record.getIsSync());
            values.put("DATE", record.getDate());
            // CONFLICT_REPLACE turns an insert that breaks a unique or primary-key constraint into
            // a replacement of the stored row, so saving the same record twice does not fail.
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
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

    /**
     * The user's most recent resting heart rate; 0 when none was computed yet.
     */
    public static int getUserStaticHeartRate(String uid) {
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            // Only SHEART is selected, ordered by DATE descending with a limit of 1, so column 0
            // is the reading with the largest DATE for this uid; an unknown uid gives an empty
            // cursor and the 0 below.
            cursor = db.query(TABLE, new String[]{"SHEART"}, "UID = ?", new String[]{uid},
                    null, null, "DATE DESC", "1");
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
        }
    }
}
