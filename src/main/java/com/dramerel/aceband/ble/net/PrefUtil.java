package com.dramerel.aceband.ble.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.dramerel.aceband.ble.util.AppContextUtil;
import com.dramerel.aceband.ble.util.Keeper;

/**
 * SDK settings in the private preferences file keep_file (the same file Keeper uses). The type
 * of a value follows the default passed to readPreference, or the value passed to
 * writePreference: String, Integer, Long, Float or Boolean. A null default reads a String.
 */
public class PrefUtil {

    /** the band clock is set again when the last setting is older than this, 30 minutes */
    private static final long CHECK_DEVICE_TIME_MARGIN = 30 * 60 * 1000L;

    private static SharedPreferences getPreferences() {
        return AppContextUtil.getInstance().getSharedPreferences(Keeper.KEEPER_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The default picks the getter, so it must match the stored type. A mismatch makes
     * SharedPreferences throw ClassCastException.
     */
    public static Object readPreference(String key, Object defValue) {
        SharedPreferences preferences = getPreferences();
        if (defValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return preferences.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return preferences.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defValue);
        }
        // Reached for String and null defaults. (String) null is a legal cast.
        return preferences.getString(key, (String) defValue);
    }

    public static void writePreference(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // A null value takes this branch, and putString with null removes the key.
            editor.putString(key, (String) value);
        }
        // commit writes synchronously on the calling thread, so a read right after sees the value.
        editor.commit();
    }

    /**
     * True when the band clock of the bound device was never set from this phone, or was set more
     * than 30 minutes ago (DeviceCommandTask stores devId + "last_set_time_to_device").
     */
    public static boolean isNeedCheckDeviceTime() {
        String devId = Keeper.getDevId(AppContextUtil.getInstance());
        // The value must be stored as a Long. An Integer under this key fails the getLong read.
        long lastSetTime = (long) readPreference(devId + "last_set_time_to_device", 0L);
        // Margin is 30 * 60 * 1000 = 1,800,000 ms. A 0 value means never set.
        return lastSetTime == 0 || System.currentTimeMillis() - lastSetTime > CHECK_DEVICE_TIME_MARGIN;
    }
}
