/*
 * Wraps one SharedPreferences file in a single process-wide instance that is created on first use,
 * so callers can read and write typed values by key without handling the editor. getInstance
 * builds the instance on its first call, and initPrefs opens the file and one editor. Every put
 * commits synchronously before it returns. release clears the instance, so the next getInstance
 * reopens the file with whatever Context it is given.
 */
package com.solrora.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class PreferenceStore {
    /**
     * Set by the first getInstance call and cleared by release.
     */
    private static PreferenceStore sharedInstance = null;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * PreferenceStoreV2 opens a file with the same name, so values written through either class
     * can be read through the other.
     */
    private static final String PREFS_NAME = "heartrecovery_shared_Preferences";

    private PreferenceStore(Context context) {
        initPrefs(context);
    }

    public void initPrefs(Context context) {
        // The file is opened only when a field is missing, so repeated calls keep the current
        // editor. An exception while opening is swallowed and leaves the fields unchanged.
        if (this.preferences == null || this.editor == null) {
            try {
                this.preferences = context.getSharedPreferences(PREFS_NAME,
                        Context.MODE_PRIVATE);
                this.editor = preferences.edit();
            } catch (Exception e) {
            }
        }
    }

    public static PreferenceStore getInstance(Context context) {
        // The Context is used only when a new instance is built; later calls ignore it.
        if (sharedInstance == null) {
            sharedInstance = new PreferenceStore(context);
        }
        return sharedInstance;
    }

    public void putLong(String key, long value) {
        this.editor.putLong(key, value);
        // commit writes synchronously on the calling thread, and its success flag is discarded.
        this.editor.commit();
    }

    public long getLong(String key, long defval) {
        return this.preferences.getLong(key, defval);
    }

    public void putBoolean(String key, boolean value) {
        this.editor.putBoolean(key, value);
        this.editor.commit();
    }

    public boolean getBoolean(String key, boolean defval) {
        return this.preferences.getBoolean(key, defval);
    }

    public void putInt(String key, int value) {
        // putInt, putFloat and putStringSet do nothing when there is no editor, while putLong,
        // putBoolean, putString and remove use the editor without checking.
        if (editor != null) {
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public void putFloat(String key, float value) {
        if (editor != null) {
            editor.putFloat(key, value);
            editor.commit();
        }
    }

    @SuppressLint("NewApi")
    public void putStringSet(String key, Set<String> set) {
        if (editor != null) {
            editor.putStringSet(key, set);
            editor.commit();
        }
    }

    @SuppressLint("NewApi")
    public Set<String> getStringSet(String key, Set<String> defval) {
        return this.preferences.getStringSet(key, defval);
    }

    public int getInt(String key, int defval) {
        return this.preferences.getInt(key, defval);
    }

    public String getString(String key, String defval) {
       return  this.preferences.getString(key, defval);
    }

    public Map<String, ?> getAll() {
        return this.preferences.getAll();
    }

    public String getStringWithContext(Context context, String key, String defval) {
        // Reopens the file from the given Context if the fields were cleared, so this read works
        // after release without going through getInstance.
        if (this.preferences == null || this.editor == null) {
            this.preferences = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            this.editor = preferences.edit();
        }
        return this.preferences != null ? this.preferences.getString(key,defval) : defval;
    }

    public void putString(String key, String value) {
        this.editor.putString(key, value);
        this.editor.commit();
    }

    public void remove(String key) {
        this.editor.remove(key);
        this.editor.commit();
    }

    public void release(){
        // After this, this object has no preferences or editor until initPrefs or
        // getStringWithContext reopens them.
        this.preferences = null;
        this.editor = null;
        sharedInstance = null;
    }

}
