/*
 * Shares one reference-counted SQLiteDatabase for the statistics database. getInstance builds the
 * manager around StatisDBHelper, unless initializeInstance was called first with another helper.
 * Each get call raises the count and opens the database on the first call; each close lowers the
 * count and closes the database at zero.
 */
package com.dramerel.aceband.ble.database.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class StatisDBManager {
    // 步数
    public static final String STEP_TABLE = "STEP_RECORD";
    // 睡眠
    public static final String SLEEP_TABLE = "SLEEP_RECORD";

    private static SQLiteOpenHelper mDatabaseHelper;
    private static StatisDBManager instance;

    private SQLiteDatabase mDatabase;
    private AtomicInteger mOpenCounter = new AtomicInteger();

    public static synchronized StatisDBManager getInstance() {
        if (instance == null) {
        	initializeInstance(StatisDBHelper.getInstance());
        }
        return instance;
    }

    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new StatisDBManager();
            mDatabaseHelper = helper;
        }
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        // Only the change from 0 to 1 calls the helper; later callers share that same handle.
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        if(mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mDatabaseHelper.getReadableDatabase();
        }
        return mDatabase;
    }

    public synchronized void close() {
        // The database is closed only when the last caller that opened it releases it.
        if(mOpenCounter.decrementAndGet() == 0) {
            mDatabase.close();
        }
    }
}
