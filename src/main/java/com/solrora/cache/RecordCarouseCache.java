package com.solrora.cache;

import android.content.Context;

import com.solrora.mode.RecordCarouseModel;

import java.io.Serializable;

/**
 * The last record-page carousel received, shown when the carousel request fails.
 */
public class RecordCarouseCache extends CacheStore {

	private static final String KEY = "recordCarouse";

	public RecordCarouseCache(Context context) {
		super(context, "RecordCarouseCache");
	}

	/**
	 * The last saved model, or null when nothing was saved yet.
	 */
	public RecordCarouseModel load() {
		Object data = cache.getAsObject(KEY);
		// Unreadable or foreign content reads as null, the same as never saved.
		return data instanceof RecordCarouseModel ? (RecordCarouseModel) data : null;
	}

	public void save(RecordCarouseModel model) {
		cache.put(KEY, model);
	}

	@Override
	public Serializable getData() {
		return load();
	}

	@Override
	public void setData(Serializable data) {
		// Any type other than RecordCarouseModel throws ClassCastException; null removes the saved
		// model.
		save((RecordCarouseModel) data);
	}
}
