/*
 * Keeps a single accessor, created on first use, over the SharedPreferences file that
 * PreferenceStore also uses, with typed get and put calls by key. The first getInstance call opens
 * the file and one editor, which every put reuses and commits at once. release drops both fields
 * and the shared instance. getStringWithContext can reopen the file afterwards from a Context it
 * is given.
 */
package com.solrora.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class PreferenceStoreV2 {
    /**
     * Set on the first getInstance call and reset to null by release.
     */
    private static PreferenceStoreV2 sharedInstance = null;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Has the same file name as in PreferenceStore, so both classes read and write one store.
     */
    private static final String PREFS_NAME = "heartrecovery_shared_Preferences";

    private PreferenceStoreV2(Context context) {
        initPrefs(context);
    }

    public void initPrefs(Context context) {
        // This check means a second call with the file already open keeps the current editor. Any
        // exception while opening is ignored.
        if (this.preferences == null || this.editor == null) {
            try {
                this.preferences = context.getSharedPreferences(PREFS_NAME,
                        Context.MODE_PRIVATE);
                this.editor = preferences.edit();
            } catch (Exception e) {
            }
        }
    }

    public static PreferenceStoreV2 getInstance(Context context) {
        // The Context matters only when a new instance is built.
        if (sharedInstance == null) {
            sharedInstance = new PreferenceStoreV2(context);
        }
        return sharedInstance;
    }

    public void putLong(String key, long value) {
        this.editor.putLong(key, value);
        // Commits synchronously, and the returned success flag is ignored.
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
        // putInt and putStringSet skip the write when there is no editor, while the other writers
        // use it directly.
        if (editor != null) {
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public void putStringSet(String key, Set<String> set) {
        if (editor != null) {
            editor.putStringSet(key, set);
            editor.commit();
        }
    }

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
        // Reopens the file from the given Context when release has cleared the fields.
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
        // Clears both fields and the shared instance. A caller still holding this object has to
        // call initPrefs before most accessors will work.
        this.preferences = null;
        this.editor = null;
        sharedInstance = null;
    }

}
