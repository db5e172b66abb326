package com.solrora.cache;

import android.content.Context;

import com.solrora.mode.MainMeModel;

import java.io.Serializable;

/**
 * The last "me" page summary received, shown when the request fails.
 */
public class MainMeUserInfoCache extends CacheStore {

	private static final String KEY = "mainMe";

	public MainMeUserInfoCache(Context context) {
		super(context, "MainMeUserInfoCache");
	}

	/**
	 * The last saved model, or null when nothing was saved yet.
	 */
	public MainMeModel load() {
		Object data = cache.getAsObject(KEY);
		// Unreadable or foreign content reads as null, the same as never saved.
		return data instanceof MainMeModel ? (MainMeModel) data : null;
	}

	public void save(MainMeModel model) {
		cache.put(KEY, model);
	}

	@Override
	public Serializable getData() {
		return load();
	}

	@Override
	public void setData(Serializable data) {
		// Any type other than MainMeModel throws ClassCastException; null removes the saved model.
		save((MainMeModel) data);
	}
}
