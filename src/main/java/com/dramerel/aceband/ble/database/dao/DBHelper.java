/*
 * Creates and upgrades the acebandsdk.db SQLite database, which holds step, sleep, heart-rate and
 * standard heart-rate record tables. SQLiteOpenHelper calls onCreate when the file is new and
 * onUpgrade when the stored version differs from VERSION. Both paths go through createAllTables
 * and dropAllTables, which run each table's static create or drop method in turn. Every table has
 * a text ID primary key, a UID, a DATE and an IS_SYNC flag. getInstance hands out one shared
 * helper built on the application context from AppContextUtil.
 */
package com.dramerel.aceband.ble.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dramerel.aceband.ble.util.AppContextUtil;

public class DBHelper extends SQLiteOpenHelper {

    // 数据库名
    private static final String DBNAME = "acebandsdk.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops every table, so
     * stored records are lost on any version change.
     */
    private static final int VERSION = 3;
	private static DBHelper dbHelper;
	private static Object lockObject = new Object();
	
    public DBHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh database has no tables, so plain CREATE TABLE is used here; a table that already
        // existed would make execSQL throw.
        createAllTables(db, false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// The upgrade ignores oldVersion and newVersion. All four tables are dropped with IF
    	// EXISTS and recreated empty, so going from version 2 to 3 discards every stored row.
    	dropAllTables(db, true);
    	createAllTables(db, true);
    }
    
	/**
	 * Builds the shared helper lazily on the first call. The database file itself is only opened
	 * later, when a caller asks SQLiteOpenHelper for a database.
	 */
	public static DBHelper getInstance() {
		if (dbHelper == null) {
			synchronized (lockObject) {
				dbHelper = new DBHelper(AppContextUtil.getInstance());
			}
		}
		return  dbHelper;
	}
    
    /**
     * With ifNotExists true, IF NOT EXISTS is added, so a table that is already present is left as
     * it is instead of causing an error.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists){
    	createStepTable(db, ifNotExists);
    	createSleepTable(db, ifNotExists);
    	createHeartRateTable(db, ifNotExists);
    	createStaticHeartRateTable(db, ifNotExists);
    }
    
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists){
    	dropStepTable(db, ifExists);
    	dropSleepTable(db, ifExists);
    	dropHeartRateTable(db, ifExists);
    	dropStaticHeartRateTable(db, ifExists);
    }
    
    // 步数表
    public static void createStepTable(SQLiteDatabase db, boolean ifNotExists) {
        // Each row stores one step interval, bounded by START_TS and END_TS, under a DATE.
        String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'STEP_RECORD' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // id
                "'DEVID' TEXT NOT NULL ," + // 设备ID
                "'DATE' INTEGER NOT NULL ," + // 日期
                "'START_TS' INTEGER NOT NULL ," + // 起始s偏移
                "'END_TS' INTEGER NOT NULL ," + // 结束s偏移
                "'STEP' INTEGER NOT NULL ," + // 步数
                "'IS_SYNC' INTEGER NOT NULL ," + // 0-不需要同步,1--需要同步
                "'UID' TEXT NOT NULL );"; // 用户ID
        db.execSQL(sql);
    }
    
    // 步数表
    public static void dropStepTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STEP_RECORD'";
        db.execSQL(sql);
    }
    
    // 睡眠表
    public static void createSleepTable(SQLiteDatabase db, boolean ifNotExists) {
        // Uses the same columns as STEP_RECORD, except that QUALITY takes the place of STEP.
        String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'SLEEP_RECORD' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // id
                "'DEVID' TEXT NOT NULL ," + // 设备ID
                "'DATE' INTEGER NOT NULL ," + // 日期
                "'START_TS' INTEGER NOT NULL ," + // 起始s偏移
                "'END_TS' INTEGER NOT NULL ," + // 结束s偏移
                "'QUALITY' INTEGER NOT NULL ," + // 睡眠质量
                "'IS_SYNC' INTEGER NOT NULL ," + // 0-不需要同步,1--需要同步
                "'UID' TEXT NOT NULL );"; // 用户ID
        db.execSQL(sql);
    }
    
    // 睡眠表
    public static void dropSleepTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SLEEP_RECORD'";
        db.execSQL(sql);
    }
    
    // 心率表
    public static void createHeartRateTable(SQLiteDatabase db, boolean ifNotExists) {
        // Unlike the step and sleep tables, each reading has a single TS instead of a start and an
        // end, plus an extra STAMPS integer column.
        String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'HEART_RATE_RECORD' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // id
                "'DEVID' TEXT NOT NULL ," + // 设备ID
                "'DATE' INTEGER NOT NULL ," + // 日期
                "'TS' INTEGER NOT NULL ," + // 起始s偏移
                "'HEART' INTEGER NOT NULL ," + // 心率
                "'IS_SYNC' INTEGER NOT NULL ," + // 0-不需要同步,1--需要同步
                "'UID' TEXT NOT NULL," + // 用户ID
                "'STAMPS' INTEGER NOT NULL );";
        db.execSQL(sql);
    }
    
    // 心率表
    public static void dropHeartRateTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HEART_RATE_RECORD'";
        db.execSQL(sql);
    }
    
    // 标准心率表
    public static void createStaticHeartRateTable(SQLiteDatabase db, boolean ifNotExists) {
        // Holds one standard heart-rate value per row, tagged with UID and DATE, and has no device
        // column.
        String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'SHEART_RATE_RECORD' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // id
                "'UID' TEXT NOT NULL ," + // 用户ID
                "'SHEART' INTEGER NOT NULL ," + // 标准心率
                "'IS_SYNC' INTEGER NOT NULL ," + // 0-不需要同步,1--需要同步
                "'DATE' INTEGER NOT NULL );";
        db.execSQL(sql);
    }
    
    // 标准心率表
    public static void dropStaticHeartRateTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SHEART_RATE_RECORD'";
        db.execSQL(sql);
    }

}
