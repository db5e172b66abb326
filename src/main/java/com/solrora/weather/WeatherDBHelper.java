package com.solrora.weather;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 城市数据库：打开由 WeatherDBManager 从 res/raw/weather_city 拷贝出来的库（版本 1）。
 * The tables (city_table, town_table) come with the copied file, so nothing is created here.
 */
public class WeatherDBHelper extends SQLiteOpenHelper {

	private static final int DB_VERSION = 1;

	private WeatherDBManager dbManager;

	public WeatherDBHelper(Context context) {
		// The helper opens the same file that the manager copies into, so both must agree on this
		// path.
		super(context, WeatherDBManager.DB_DIR + "/" + WeatherDBManager.DB_NAME, null, DB_VERSION);
		this.dbManager = new WeatherDBManager(context);
	}

	/**
	 * Copies the raw database into place on first use (the manager skips the copy once the file
	 * has content), then opens it.
	 */
	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		// The copy has to run before super opens the path. Opening first would create an empty
		// database there, which the manager would then treat as already copied.
		dbManager.copyDatabase();
		return super.getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
