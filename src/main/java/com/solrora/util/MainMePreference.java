/*
 * Reads and writes four boolean settings through the PreferenceStore obtained for the given
 * context, with one getter and setter pair per key.
 */
package com.solrora.util;

import android.content.Context;

public class MainMePreference {
	
	public static final String USED_MEDICINE_KEY = "USED_MEDICINE";
	public static final String CONSULTATION_KEY = "CONSULTATION";
	// 是否开启 推送消息
	public static final String PUSH_MSG_KEY = "PUSH_MSG";
	// 是否开启 应用打开密码
	public static final String PASSWORD_SWITCH_KEY = "PASSWORD_SWITCH";

	private PreferenceStore preferences;

	public MainMePreference(Context context) {
		this.preferences = PreferenceStore.getInstance(context);
	}

	public boolean isUsedMedicine() {
		// Defaults to true when the key has never been written, as do the CONSULTATION and
		// PUSH_MSG flags.
		return preferences.getBoolean(USED_MEDICINE_KEY, true);
	}

	public void setUsedMedicine(boolean newValue) {
		preferences.putBoolean(USED_MEDICINE_KEY, newValue);
	}

	public boolean isConsultation() {
		return preferences.getBoolean(CONSULTATION_KEY, true);
	}

	public void setConsultation(boolean newValue) {
		preferences.putBoolean(CONSULTATION_KEY, newValue);
	}

	public boolean isPushMsg() {
		return preferences.getBoolean(PUSH_MSG_KEY, true);
	}

	public void setPushMsg(boolean newValue) {
		preferences.putBoolean(PUSH_MSG_KEY, newValue);
	}

	public boolean isPasswordSwitch() {
		// Unlike the other three flags, this one defaults to false, so the password switch starts
		// off.
		return preferences.getBoolean(PASSWORD_SWITCH_KEY, false);
	}

	public void setPasswordSwitch(boolean newValue) {
		preferences.putBoolean(PASSWORD_SWITCH_KEY, newValue);
	}

}
