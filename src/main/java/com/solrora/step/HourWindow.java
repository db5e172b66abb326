package com.solrora.step;

import android.util.Log;

/**
 * 小时窗
 *
 * 可以提交的时间区间：
 * 	中餐 12:00到13:00
 * 	晚餐 18:00到19:00
 * 	夜宵 22:00到23:00
 * 	凌晨 0:00到1:00
 */
public class HourWindow {
	
	private static final String TAG = HourWindow.class.getName();

	public static HourWindow noon = new HourWindow(12);
	public static HourWindow evening = new HourWindow(18);
	public static HourWindow night = new HourWindow(22);
	public static HourWindow midnight = new HourWindow(0);
	/**
	 * Hour 24 never matches a currHour from 0 to 23 in these checks.
	 */
	public static HourWindow dayEnd = new HourWindow(24);

	private int hour;
	public HourWindow(int hour) {
		this.hour = hour;
	}

	public int getHour() {
		return hour;
	}
	
	/**
	 * 检查当前时间是否在可以提交的时间内
	 * 
	 * 可以提交的时间区间：
	 * 	中餐 12:00到13:00
	 * 	晚餐 18:00到19:00
	 * 	夜宵 22:00到23:00
	 * 	凌晨 0:00到1:00
	 * 
	 * @param currHour
	 * @return
	 */
	public static boolean canSubmit(int currHour) {	
		Log.i(TAG, "canSubmit currHour : " + currHour);
		// 中餐
		if (currHour >= noon.getHour() && currHour < noon.getHour() + 1) {
			return true;
		}
		// 晚餐
		if (currHour >= evening.getHour() && currHour < evening.getHour() + 1) {
			return true;
		}
		// 夜宵
		if (currHour >= night.getHour() && currHour < night.getHour() + 1) {
			return true;
		}
		// 凌晨
		if (currHour >= midnight.getHour() && currHour < midnight.getHour() + 1) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * 检查当前时间段是否可以清除数据
	 * 
	 * 清除数据的时间：凌晨1点这个小时
	 * 	
	 * @param currHour
	 * @return
	 */
	public static boolean canClearDbData(int currHour) {
		Log.i(TAG, "canClearDbData currHour : " + currHour);
		// 凌晨1点
		if (currHour > midnight.getHour() && currHour <= midnight.getHour() + 1) {
			return true;
		}
		return false;
	}

}
