/*
 * Reads and writes two sport values in PreferenceStore under fixed keys: the last alarm time,
 * which reads as 0 when never saved, and a clear-step-database flag, which reads as false when
 * never saved.
 */
package com.solrora.dailysport;

import android.content.Context;

import com.solrora.util.PreferenceStore;

public class SportPreference {
	
	private PreferenceStore prefs;
	
	public SportPreference(Context context) {
		this.prefs = PreferenceStore.getInstance(context);
	}
	
	public void setLastAlarmTime(long lastAlarmTime) {
		prefs.putLong("lastAlarmTime", lastAlarmTime);
	}
	
	
	public long getLastAlarmTime() {
		return prefs.getLong("lastAlarmTime", 0);
	}
	
	
	public boolean isClearStepDatabase( ) {
		return prefs.getBoolean("clearStepDatabase", false);
	}
	
	public void setClearStepDatabase( boolean clear ) {
		prefs.putBoolean("clearStepDatabase", clear);
	}
	
	
}
