package com.solrora.cache;

import android.content.Context;

import com.solrora.mode.MainCarouseModel;

import java.io.Serializable;

/**
 * The last home carousel received, shown when the carousel request fails.
 */
public class MainCarouseCache extends CacheStore {

	private static final String KEY = "mainCarouse";

	public MainCarouseCache(Context context) {
		super(context, "MainCarouseCache");
	}

	/**
	 * The last saved model, or null when nothing was saved yet.
	 */
	public MainCarouseModel load() {
		Object data = cache.getAsObject(KEY);
		// Unreadable or foreign content reads as null, the same as never saved.
		return data instanceof MainCarouseModel ? (MainCarouseModel) data : null;
	}

	public void save(MainCarouseModel model) {
		cache.put(KEY, model);
	}

	@Override
	public Serializable getData() {
		return load();
	}

	@Override
	public void setData(Serializable data) {
		// Any type other than MainCarouseModel throws ClassCastException; null removes the saved
		// model.
		save((MainCarouseModel) data);
	}
}
