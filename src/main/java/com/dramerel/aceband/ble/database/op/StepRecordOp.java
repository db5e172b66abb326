/*
 * Keeps a user's step counts per time span and derives the current week's totals from them. Each
 * static method takes a connection from DatabaseManager and calls its close in a finally block.
 * Records are saved in one transaction, read back through a shared query sorted by START_TS, and
 * set to synced one DATE at a time by updateNoHasSyncRecord. The week report sums steps per DATE
 * in SQL, then turns the total into distance and energy using the stored height and weight and
 * ConvertUtil.
 */
package com.dramerel.aceband.ble.database.op;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dramerel.aceband.ble.database.dao.DatabaseManager;
import com.dramerel.aceband.ble.database.entity.StepRecord;
import com.dramerel.aceband.ble.database.entity.WeekStepReport;
import com.dramerel.aceband.ble.net.PrefUtil;
import com.dramerel.aceband.ble.util.ConvertUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Reads and writes STEP_RECORD in acebandsdk.db. START_TS and END_TS are Unix seconds, DATE is the
 * local midnight of the record's day, IS_SYNC is 1 once the record is on the server.
 */
public class StepRecordOp {

    private static final String TABLE = DatabaseManager.STEP_TABLE;

    /**
     * All inserts share one transaction; if one throws, the missing setTransactionSuccessful makes
     * endTransaction discard the whole list.
     */
    public static void saveStepRecordList(List<StepRecord> records) {
        SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
        try {
            db.beginTransaction();
            try {
                for (StepRecord record : records) {
                    ContentValues values = new ContentValues();
                    values.put("ID", record.getId());
                    values.put("DEVID", record.getDevid());
                    values.put("DATE", record.getDate());
                    values.put("START_TS", record.getStart_ts());
                    values.put("END_TS", record.getEnd_ts());
                    values.put("STEP", record.getStep());
                    values.put("IS_SYNC", record.getIsSync());
                    values.put("UID", record.getUid());
                    // A row that clashes with an existing one on a unique key overwrites it rather
                    // than aborting the batch.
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

    /**
     * Records of the user that have not been uploaded yet.
     */
    public static List<StepRecord> getNoSyncStepRecordsByUid(String uid) {
        return query("UID = ? AND IS_SYNC = 0", new String[]{uid});
    }

    /**
     * Marks the user's not yet uploaded records of one day (DATE, as grouped for the upload) as
     * uploaded.
     */
    public static void updateNoHasSyncRecord(String uid, int date) {
        SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("IS_SYNC", 1);
            // The IS_SYNC = 0 condition limits the update to pending rows of that DATE; records of
            // a day not yet uploaded keep 0 and are still returned by getNoSyncStepRecordsByUid.
            db.update(TABLE, values, "UID = ? AND DATE = ? AND IS_SYNC = 0", new String[]{uid, String.valueOf(date)});
        } finally {
            DatabaseManager.getInstance().close();
        }
    }

    /**
     * Records that start within the day beginning at dayStartTs (Unix seconds), in time order.
     */
    public static List<StepRecord> loadDateStepRecordsByUid(String uid, int dayStartTs) {
        // The window is 86400 seconds from dayStartTs with the end excluded, so a record starting
        // exactly at the next midnight belongs to the next day.
        return query("UID = ? AND START_TS >= ? AND START_TS < ?",
                new String[]{uid, String.valueOf(dayStartTs), String.valueOf(dayStartTs + 24 * 60 * 60)});
    }

    /**
     * Steps of the current week (from Monday 00:00): the total, the number of days with steps, and
     * per such day the average distance (km) and energy (kcal) for the user's height and weight.
     */
    public static WeekStepReport getWeekStepReport(String uid) {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // With Monday as the first day of the week, this lands on the current week's Monday even
        // on a Sunday, and the following sets move the time to local midnight.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int weekStart = (int) (calendar.getTimeInMillis() / 1000);

        int totalSteps = 0;
        int dateCount = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            // Selects records starting from Monday's midnight and groups them by DATE, giving one
            // row per day with that day's step sum.
            cursor = db.rawQuery("SELECT DATE, SUM(STEP) FROM " + TABLE
                    + " WHERE UID = ? AND START_TS >= ? GROUP BY DATE", new String[]{uid, String.valueOf(weekStart)});
            while (cursor.moveToNext()) {
                int daySteps = cursor.getInt(1);
                // Days summing to zero are not counted: per-day sums of 3000, 0 and 5000 give
                // totalSteps 8000 and dateCount 2.
                if (daySteps > 0) {
                    totalSteps += daySteps;
                    dateCount++;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
        }

        WeekStepReport report = new WeekStepReport();
        report.setTotalSteps(totalSteps);
        report.setDateCount(dateCount);
        // With no counted day, distance and energy are not set and no division by zero occurs.
        if (dateCount > 0) {
            // Reads the user's height and weight from preferences, passing 160 and 55 as the
            // defaults.
            float height = (float) PrefUtil.readPreference("pre_user_height", 160f);
            float weight = (float) PrefUtil.readPreference("pre_user_WEIGHT", 55f);
            // The per-step length ConvertUtil gives for the height, times the week's total steps,
            // is the week's distance. Energy is computed from the weight and that whole-week
            // distance. Both are then divided by dateCount to get per-day averages.
            double distance = ConvertUtil.getStepDistanceByHeight(height, 0) * totalSteps;
            report.setAvgDistance(distance / dateCount);
            report.setAvgKcal(ConvertUtil.getCaloryByWeightAndDisStance(weight, distance) / dateCount);
        }
        return report;
    }

    /**
     * Shared row reader: binds args to the WHERE clause, orders rows by START_TS ascending, and
     * builds each StepRecord from columns looked up by name. No matching rows gives an empty list.
     */
    private static List<StepRecord> query(String selection, String[] args) {
        List<StepRecord> records = new ArrayList<StepRecord>();
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE, null, selection, args, null, null, "START_TS");
            while (cursor.moveToNext()) {
                records.add(new StepRecord(
                        cursor.getString(cursor.getColumnIndex("ID")),
                        cursor.getString(cursor.getColumnIndex("DEVID")),
                        cursor.getInt(cursor.getColumnIndex("DATE")),
                        cursor.getInt(cursor.getColumnIndex("START_TS")),
                        cursor.getInt(cursor.getColumnIndex("END_TS")),
                        cursor.getInt(cursor.getColumnIndex("STEP")),
                        cursor.getInt(cursor.getColumnIndex("IS_SYNC")),
                        cursor.getString(cursor.getColumnIndex("UID"))));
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
