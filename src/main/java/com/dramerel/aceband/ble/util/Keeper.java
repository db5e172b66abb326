/*
 * Stores the scode and the bound device's MAC address, name and id as strings in one private
 * SharedPreferences file named keep_file, which each method opens again from the given Context.
 * Getters return an empty string when a key was never written or has been cleared, so callers
 * cannot tell those cases apart. Saving a bound device writes its name under both the name and id
 * keys, and setDevId can later replace only the id.
 */
package com.dramerel.aceband.ble.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("NewApi")
public class Keeper {

	public static final String KEEPER_FILE_NAME = "keep_file"; 
	public static final String KEY_SCODE = "scode";
	public static final String KEY_DEVICE_MAC_ADDRESS = "device_mac_address";
	public static final String kEY_DEVICE_NAME = "device_name";
	public static final String KEY_DEVICE_ID = "devid";
	/**
	 * set and get scode
	 */
	public static String getScode(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(KEEPER_FILE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(KEY_SCODE, "");
	}
	public static void setScode(Context context, String scode) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(KEEPER_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_SCODE, scode);
		// apply updates the in-memory values and schedules the disk write; commit then writes
		// synchronously on the calling thread, and its boolean result is not checked.
		editor.apply();
		editor.commit();
	}

	public static void saveBindDevice(Context context, String macaddress,String name){
		SharedPreferences sharedPreferences = context.getSharedPreferences(KEEPER_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_DEVICE_MAC_ADDRESS, macaddress);
		editor.putString(kEY_DEVICE_NAME, name);
		// The id key receives the name, so getDevId returns the device name until setDevId is
		// called.
		editor.putString(KEY_DEVICE_ID, name);
		editor.apply();
		editor.commit();
	}
	
	public static void clearBindDevice(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(KEEPER_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Keys are overwritten with empty strings rather than removed, which the getters report
		// the same as missing keys.
		editor.putString(KEY_DEVICE_MAC_ADDRESS, "");
		editor.putString(kEY_DEVICE_NAME, "");
		editor.putString(KEY_DEVICE_ID, "");
		editor.apply();
		editor.commit();
	}
	
	
	public static String getBindDeviceMacAddress(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(KEEPER_FILE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(KEY_DEVICE_MAC_ADDRESS, "");
	}
	
	
	public static String getBindDeviceName(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(KEEPER_FILE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(kEY_DEVICE_NAME, "");
	}
	/**
	 * get and set DevId
	 * 
	 */
	public static String getDevId(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(KEEPER_FILE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(KEY_DEVICE_ID, "");
	}
	

	public static void setDevId(Context context, String devid) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(KEEPER_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_DEVICE_ID, devid);
		editor.apply();
		editor.commit();
	}
}
