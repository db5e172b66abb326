/*
 * Holds string keys for stored totals, step targets and unit choices, plus int codes for distance
 * units (0, 1) and weight units (2, 3).
 */
package com.dramerel.aceband.ble.util;

/**
 * 
 * @Description: 全局变量
 */
public class GlobalContent {

	public final static String KEY_TOTALDISTANCE = "total_distance";
	public final static String KEY_TARGET_STEPS = "target_steps";
	public final static String KEY_TOTALKCAL = "total_kcal";
	public final static String KEY_DISTANCE_UNIT = "distance_unit";
	public final static String KEY_WEIGHT_UNIT = "weight_unit";

	public final static int KM_UNIT = 0;
	public final static int MILE_UNIT = 1;

	/**
	 * Weight codes start at 2, so no weight code equals a distance code.
	 */
	public final static int KG_UNIT = 2;
	public final static int POUND_UNIT = 3;
	
}
