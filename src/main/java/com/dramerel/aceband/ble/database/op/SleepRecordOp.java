/*
 * Keeps a user's sleep segments, each a span from START_TS to END_TS with a QUALITY, and derives
 * daily and weekly summaries from them. Saving, deleting and sync marking follow one pattern: each
 * call takes a connection from DatabaseManager and calls close in a finally block. A day summary
 * takes two steps. loadDayRecords fetches the segments starting in a half-open window in START_TS
 * order, then buildDaySleepInfo folds them into a DaySleepInfo in memory. The week report instead
 * sums durations per DATE in SQL.
 */
package com.dramerel.aceband.ble.database.op;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dramerel.aceband.ble.database.dao.DatabaseManager;
import com.dramerel.aceband.ble.database.entity.DaySleepInfo;
import com.dramerel.aceband.ble.database.entity.SleepRecord;
import com.dramerel.aceband.ble.database.entity.WeekSleepReport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Reads and writes SLEEP_RECORD in acebandsdk.db. START_TS and END_TS are Unix seconds, DATE is
 * the local midnight of the record's day, IS_SYNC is 1 once the record is on the server.
 * QUALITY: 0 awake, 1 light sleep, 2 deep sleep.
 */
public class SleepRecordOp {

    /**
     * Stored quality codes: buildDaySleepInfo skips QUALITY_AWAKE, and the week report counts only
     * rows with QUALITY above it.
     */
    public static final int QUALITY_AWAKE = 0;
    public static final int QUALITY_LIGHT = 1;
    public static final int QUALITY_DEEP = 2;

    /** a night of 8 hours' sleep rates 100 */
    private static final int FULL_SLEEP_MINUTES = 8 * 60;

    private static final String TABLE = DatabaseManager.SLEEP_TABLE;

    /**
     * One transaction for the whole list: an exception before setTransactionSuccessful makes
     * endTransaction roll back every insert, so the list is saved entirely or not at all.
     */
    public static void saveSleepRecordList(List<SleepRecord> records) {
        SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
        try {
            db.beginTransaction();
            try {
                for (SleepRecord record : records) {
                    ContentValues values = new ContentValues();
                    values.put("ID", record.getId());
                    values.put("DEVID", record.getDevid());
                    values.put("DATE", record.getDate());
                    values.put("START_TS", record.getStart_ts());
                    values.put("END_TS", record.getEnd_ts());
                    values.put("QUALITY", record.getQuality());
                    values.put("IS_SYNC", record.getIsSync());
                    values.put("UID", record.getUid());
                    // A row clashing with an existing one on a unique key replaces it instead of
                    // failing the insert.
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

    public static List<SleepRecord> getNoSyncSleepRecordsByUid(String uid) {
        return query("UID = ? AND IS_SYNC = 0", new String[]{uid});
    }

    /**
     * Only still-unsynced rows of the given DATE are set to 1; rows of other days keep IS_SYNC 0
     * and are still returned by getNoSyncSleepRecordsByUid.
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
     * Records starting between startTs and endTs (Unix seconds, both included), in time order.
     */
    public static List<SleepRecord> loadSleepRecordsByUidAndTime(String uid, int startTs, int endTs) {
        // Both ends are included here, whereas loadDayRecords leaves out a segment starting
        // exactly at its end bound.
        return query("UID = ? AND START_TS >= ? AND START_TS <= ?",
                new String[]{uid, String.valueOf(startTs), String.valueOf(endTs)});
    }

    /**
     * Sleep summary of one day from the records starting in [beginTs, endTs): records starting
     * before noonTs are the night, later ones the noon nap. The morning wake-up is the end of the
     * last night record that ends after dayStartTs (the day's midnight). Durations are minutes.
     */
    public static DaySleepInfo getDaySleepInfo(String uid, int beginTs, int endTs, int noonTs, int dayStartTs) {
        return buildDaySleepInfo(loadDayRecords(uid, beginTs, endTs), noonTs, dayStartTs);
    }

    /**
     * The same summary as getDaySleepInfo at index 0 and the day's records (List) at index 1.
     */
    public static Object[] getDaySleepInfoAndDaySleepRecord(String uid, int beginTs, int endTs, int noonTs, int dayStartTs) {
        // A single query serves both the summary and the returned list, so both always describe
        // the same rows. The caller casts index 1 back to List<SleepRecord>.
        List<SleepRecord> records = loadDayRecords(uid, beginTs, endTs);
        return new Object[]{buildDaySleepInfo(records, noonTs, dayStartTs), records};
    }

    /**
     * Average sleep (light and deep) per day over the days of the current week (from Monday
     * 00:00) that have sleep, in minutes.
     */
    public static WeekSleepReport getWeekSeepReport(String uid) {
        Calendar calendar = Calendar.getInstance();
        // With Monday as the first day of the week, setting DAY_OF_WEEK to MONDAY moves the date
        // to the current week's Monday, also when today is Sunday. The following sets bring the
        // time to local midnight.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Milliseconds divided by 1000 give Unix seconds, narrowed to int as the table's time
        // columns are read.
        int weekStart = (int) (calendar.getTimeInMillis() / 1000);

        int totalSeconds = 0;
        int dateCount = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            // Sums segment lengths per DATE for light and deep sleep only, with the awake code
            // bound as the lower limit, from the Monday's DATE onward.
            cursor = db.rawQuery("SELECT DATE, SUM(END_TS - START_TS) FROM " + TABLE
                            + " WHERE UID = ? AND DATE >= ? AND QUALITY > ? GROUP BY DATE",
                    new String[]{uid, String.valueOf(weekStart), String.valueOf(QUALITY_AWAKE)});
            while (cursor.moveToNext()) {
                int daySeconds = cursor.getInt(1);
                // A day whose sum is not positive is neither added nor counted, so it does not
                // lower the average.
                if (daySeconds > 0) {
                    totalSeconds += daySeconds;
                    dateCount++;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
        }
        WeekSleepReport report = new WeekSleepReport();
        report.setDateCount(dateCount);
        if (dateCount > 0) {
            // Integer division at each step: days of 28800 s and 21600 s give 50400 / 60 = 840
            // minutes, then 840 / 2 = 420. Skipping this when dateCount is 0 avoids dividing by
            // zero.
            report.setAvgDuration(totalSeconds / 60 / dateCount);
        }
        return report;
    }

    /**
     * Half-open window: a segment starting exactly at endTs falls into the next window, so two
     * adjacent days never share it.
     */
    private static List<SleepRecord> loadDayRecords(String uid, int beginTs, int endTs) {
        return query("UID = ? AND START_TS >= ? AND START_TS < ?",
                new String[]{uid, String.valueOf(beginTs), String.valueOf(endTs)});
    }

    /**
     * Folds the segments in one pass: it adds deep and light seconds, tracks the earliest start
     * and latest end overall, and splits the segments at noonTs into a night part and a nap part.
     * It then converts the totals to minutes and a rating. An empty list leaves every time at 0
     * and the rating at 0.
     */
    private static DaySleepInfo buildDaySleepInfo(List<SleepRecord> records, int noonTs, int dayStartTs) {
        DaySleepInfo info = new DaySleepInfo();
        int deepSeconds = 0;
        int lightSeconds = 0;
        for (SleepRecord record : records) {
            // Awake segments add no duration and move no begin or end time.
            if (record.getQuality() == QUALITY_AWAKE) {
                continue;
            }
            int start = record.getStart_ts();
            int end = record.getEnd_ts();
            // Any quality other than awake and deep is counted as light.
            if (record.getQuality() == QUALITY_DEEP) {
                deepSeconds += end - start;
            } else {
                lightSeconds += end - start;
            }
            // A time of 0 means not yet set, so the first sleep segment always sets it and later
            // ones can only lower it.
            if (info.getRecordBeginTime() == 0 || start < info.getRecordBeginTime()) {
                info.setRecordBeginTime(start);
            }
            if (end > info.getRecordEndTime()) {
                info.setRecordEndTime(end);
            }
            // With noonTs at 12:00, a segment starting 23:30 the evening before counts as night,
            // and one starting 13:10 counts as the nap.
            if (start < noonTs) {
                if (info.getNightEenterSleepTime() == 0 || start < info.getNightEenterSleepTime()) {
                    info.setNightEenterSleepTime(start);
                }
                // A night segment ending before dayStartTs, for example one from 21:00 to 23:00
                // the evening before, cannot set the morning wake-up; the latest end after
                // midnight wins.
                if (end > dayStartTs && end > info.getMorningWakeUpTime()) {
                    info.setMorningWakeUpTime(end);
                }
            } else {
                if (info.getNoonEnterSleepTime() == 0 || start < info.getNoonEnterSleepTime()) {
                    info.setNoonEnterSleepTime(start);
                }
                if (end > info.getNoonWakeUpTime()) {
                    info.setNoonWakeUpTime(end);
                }
            }
        }
        // Each total is truncated to whole minutes on its own: 7230 s of deep sleep gives 120, not
        // 120.5.
        info.setDeepDuration(deepSeconds / 60);
        info.setLightDuration(lightSeconds / 60);
        // The rating uses the truncated minutes, and multiplying before dividing keeps the integer
        // result exact: 120 deep plus 120 light gives 240 * 100 / 480 = 50. Nine hours gives 112,
        // which is capped at 100.
        info.setSleepRating(Math.min(100, (info.getDeepDuration() + info.getLightDuration()) * 100 / FULL_SLEEP_MINUTES));
        return info;
    }

    /**
     * Shared row reader ordered by START_TS ascending. buildDaySleepInfo does not depend on that
     * order, but callers receiving the list see segments in time order.
     */
    private static List<SleepRecord> query(String selection, String[] args) {
        List<SleepRecord> records = new ArrayList<SleepRecord>();
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE, null, selection, args, null, null, "START_TS");
            while (cursor.moveToNext()) {
                records.add(new SleepRecord(
                        cursor.getString(cursor.getColumnIndex("ID")),
                        cursor.getString(cursor.getColumnIndex("DEVID")),
                        cursor.getInt(cursor.getColumnIndex("DATE")),
                        cursor.getInt(cursor.getColumnIndex("START_TS")),
                        cursor.getInt(cursor.getColumnIndex("END_TS")),
                        cursor.getInt(cursor.getColumnIndex("QUALITY")),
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
