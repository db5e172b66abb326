/*
 * On start, this Application subclass stores itself as the global instance, creates a main-thread
 * Handler and sets up the image loader and the push and band SDKs. It opens the greenDAO database
 * only when first asked for it. Process-wide values live in static fields: plan type, plan id,
 * pending state and monitor equipment. Per-instance values are the sport model, the step and
 * distance totals and an activity stack. Everything static depends on onCreate having run, because
 * getAppContext, dpToPx and getDaoMaster read instance.
 */
package com.solrora;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.dramerel.aceband.sdk.AceBandSDKManager;
import com.solrora.dao.DaoMaster;
import com.solrora.dao.DaoSession;
import com.solrora.mode.MonitorEquipmentData;
import com.solrora.mode.SportModel;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Stack;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：初始化数据库、图片加载和各 SDK，并保存全局运行状态
 */
public class FeeDoctorApplication extends Application {

	/**
	 * File name of the SQLite database that getDaoMaster opens.
	 */
	private static final String DB_NAME = "heartrecovery-db";

	/**
	 * Handler on the main looper; it stays null until onCreate has run.
	 */
	public static Handler mainHandler;

	private static FeeDoctorApplication instance;
	private static DaoMaster daoMaster;
	private static DaoSession daoSession;

	/** 当前康复方案的运动类型 */
	private static int reminderInterval;
	/** 当前康复方案编号（preId） */
	private static String processName;
	private static int pendingState;
	private static MonitorEquipmentData monitorEquipmentData;

	private final ActivityStack activityStack = new ActivityStack();
	private SportModel sportModel;
	private int steps;
	private float kilometers;
	private boolean chatModulesReady;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so the static helpers below can reach a Context. Before this runs,
		// getAppContext returns null and dpToPx or getDaoMaster would throw.
		instance = this;
		mainHandler = new Handler(Looper.getMainLooper());
		// Cached images keep their extension: SportCompleteActivity uploads the cached cup image, and
		// FileUploadRequest names each part after the file name without its extension.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.diskCacheFileNameGenerator(new FileNameGenerator() {
					@Override
					public String generate(String imageUri) {
						// Takes the last path segment. With no slash, lastIndexOf gives -1 and the
						// whole URI is used.
						String name = imageUri.substring(imageUri.lastIndexOf('/') + 1);
						int dot = name.lastIndexOf('.');
						// Keeps only a short alphanumeric extension. ".../cup.png" gives ".png",
						// so the key is the URI hash plus ".png". "a.jpeg?x=1" fails the pattern
						// and gets no extension.
						String extension = dot >= 0 && name.substring(dot).matches("\\.[A-Za-z0-9]{1,5}") ? name.substring(dot) : "";
						return String.valueOf(imageUri.hashCode()) + extension;
					}
				}).build());
		JPushInterface.init(this);
		AceBandSDKManager.getInstance().init(this);
	}

	public static Context getAppContext() {
		return instance;
	}

	public static int dpToPx(int dp) {
		// Rounds to the nearest pixel by adding 0.5 before truncating: 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5 px.
		return (int) (dp * instance.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static synchronized DaoMaster getDaoMaster() {
		// Synchronized, so concurrent first calls open only one helper and one database; later
		// calls return the same master.
		if (daoMaster == null) {
			SQLiteDatabase db = new DaoMaster.DevOpenHelper(instance, DB_NAME, null).getWritableDatabase();
			daoMaster = new DaoMaster(db);
		}
		return daoMaster;
	}

	public static synchronized DaoSession getDaoSession() {
		if (daoSession == null) {
			// One session is shared by all callers for the life of the process.
			daoSession = getDaoMaster().newSession();
		}
		return daoSession;
	}

	public static int getReminderInterval() {
		return reminderInterval;
	}

	public static void setReminderInterval(String interval) {
		// A null or non-numeric string throws NumberFormatException and leaves the old value in
		// place.
		reminderInterval = Integer.parseInt(interval);
	}

	public static String getProcessName() {
		return processName;
	}

	public static void setProcessName(String name) {
		processName = name;
	}

	public static int getPendingState() {
		return pendingState;
	}

	public static void setPendingState(int state) {
		pendingState = state;
	}

	public static MonitorEquipmentData getMonitorEquipmentData() {
		return monitorEquipmentData;
	}

	public static void setMonitorEquipmentData(MonitorEquipmentData data) {
		monitorEquipmentData = data;
	}

	public ActivityStack getActivityStack() {
		return activityStack;
	}

	public SportModel getSportModel() {
		return sportModel;
	}

	public void setSportModel(SportModel sportModel) {
		this.sportModel = sportModel;
	}

	public void addSteps(int stepCount) {
		steps += stepCount;
	}

	public void addKilometers(float distance) {
		kilometers += distance;
	}

	public void initChatModules() {
		chatModulesReady = true;
	}

	/**
	 * 已打开的界面栈
	 */
	public static class ActivityStack {
		private final Stack<Activity> activities = new Stack<Activity>();

		public void push(Activity activity) {
			activities.push(activity);
		}

		public void remove(Activity activity) {
			activities.remove(activity);
		}

		public void finishAll() {
			// Pops every activity, newest first, and leaves the stack empty. Activities already
			// finishing are skipped, so finish is not called on them twice.
			while (!activities.isEmpty()) {
				Activity activity = activities.pop();
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}

		public void exitApp() {
			finishAll();
			// The tracked activities are finished before the process is killed.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
