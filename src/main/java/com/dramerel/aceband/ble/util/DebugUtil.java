/*
 * Sends info-level lines to Android's Log only while the shared static isDebug flag stays true.
 */
package com.dramerel.aceband.ble.util;

import android.util.Log;

public class DebugUtil {

	public static final String BLELOGTAG = "blelog";

	public static boolean isDebug = true;

	public static void LogI(String tag, String msg) {

		if (isDebug) {
			Log.i(tag, msg);
		}

	}

	

	public static void closeLog(){
		// Turns logging off for every caller.
		isDebug = false;
	}

	public static void logBle(String msg) {
		if (isDebug) {
			Log.i(BLELOGTAG, msg);
		}
	}

}
