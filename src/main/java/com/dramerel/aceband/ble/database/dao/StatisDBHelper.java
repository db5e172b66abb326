/*
 * Creates and upgrades the xiaoqu_statis.db SQLite database, which holds step and sleep statistics
 * tables. onCreate builds both tables, and onUpgrade drops and rebuilds them, each through the
 * static createAllTables and dropAllTables methods. getInstance supplies one shared helper bound
 * to the application context. The table names match those in DBHelper, but the tables live in a
 * separate file and have different columns.
 */
package com.dramerel.aceband.ble.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dramerel.aceband.ble.util.AppContextUtil;

public class StatisDBHelper extends SQLiteOpenHelper {

    // 数据库名
    private static final String DBNAME = "xiaoqu_statis.db";
    private static final int VERSION = 2;
	private static StatisDBHelper dbHelper;
	private static Object lockObject = new Object();
	
    public StatisDBHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAllTables(db, false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Any version change, such as from 1 to 2, drops both tables and recreates them empty, so
    	// saved statistics do not survive an upgrade.
    	dropAllTables(db, true);
    	createAllTables(db, true);
    }
    
	public static StatisDBHelper getInstance() {
		if (dbHelper == null) {
			synchronized (lockObject) {
				dbHelper = new StatisDBHelper(AppContextUtil.getInstance());
			}
		}
		return  dbHelper;
	}
    
    /**
     * Creates only two tables, step first and then sleep. ifNotExists lets the upgrade path cope
     * with a table that already exists.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists){
    	createStepTable(db, ifNotExists);
    	createSleepTable(db, ifNotExists);
    }
    
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists){
    	dropStepTable(db, ifExists);
    	dropSleepTable(db, ifExists);
    }
    
    // 步数统计表
    public static void createStepTable(SQLiteDatabase db, boolean ifNotExists) {
        // Stores one step total and a DURATION per row, in place of the START_TS and END_TS
        // intervals used in acebandsdk.db.
        String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'STEP_RECORD' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // id
                "'DEVID' TEXT NOT NULL ," + // 设备ID
                "'DATE' INTEGER NOT NULL ," + // 日期
                "'STEP' INTEGER NOT NULL ," + // 步数
                "'DURATION' INTEGER NOT NULL ," + // 时长
                "'IS_SYNC' INTEGER NOT NULL ," + // 0-不需要同步,1--需要同步
                "'UID' TEXT NOT NULL );"; // 用户ID
        db.execSQL(sql);
    }
    
    // 步数统计表
    public static void dropStepTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STEP_RECORD'";
        db.execSQL(sql);
    }

    // 睡眠统计表
    public static void createSleepTable(SQLiteDatabase db, boolean ifNotExists) {
        // Each row combines deep and light sleep durations with a base heart rate for one DATE.
        String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'SLEEP_RECORD' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // id
                "'DEVID' TEXT NOT NULL ," + // 设备ID
                "'DATE' INTEGER NOT NULL ," + // 日期
                "'DEEPDURATION' INTEGER NOT NULL ," + // 深睡时间
                "'LIGHTDURATION' INTEGER NOT NULL ," + // 浅睡时间
                "'BASEHEARTRATE' INTEGER NOT NULL ," + // 静态心率
                "'IS_SYNC' INTEGER NOT NULL ," + // 0-不需要同步,1--需要同步
                "'UID' TEXT NOT NULL );"; // 用户ID
        db.execSQL(sql);
    }
    
    // 睡眠统计表
    public static void dropSleepTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SLEEP_RECORD'";
        db.execSQL(sql);
    }

}
