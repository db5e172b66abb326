/*
 * Reference-counts one shared SQLiteDatabase, so that several callers can use it without closing
 * it under each other. The first get call opens the database through the helper, and later calls
 * return the same object. close only closes the database when the count drops back to zero, so
 * each get must be matched by one close.
 */
package com.dramerel.aceband.ble.database.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
    // 步数
    public static final String STEP_TABLE = "STEP_RECORD";
    // 睡眠
    public static final String SLEEP_TABLE = "SLEEP_RECORD";
    // 心率
    public static final String HEARTRATE_TABLE = "HEART_RATE_RECORD";
    // 标准心率
    public static final String SHEARTRATE_TABLE = "SHEART_RATE_RECORD";

    private static SQLiteOpenHelper mDatabaseHelper;
    private static DatabaseManager instance;

    private SQLiteDatabase mDatabase;
    private AtomicInteger mOpenCounter = new AtomicInteger();

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
        	initializeInstance(DBHelper.getInstance());
        }
        return instance;
    }

    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
            mDatabaseHelper = helper;
        }
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        // When the count goes from 0 to 1, the database is opened; at 2 or more, the existing
        // handle is returned.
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
        // With two users, the first close drops the count to 1 and leaves the database open; the
        // second close reaches 0 and closes it.
        if(mOpenCounter.decrementAndGet() == 0) {
            mDatabase.close();
        }
    }
}
