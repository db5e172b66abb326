package com.solrora.cache;

import android.content.Context;

import com.solrora.weather.City;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The cities recently visited on the weather city picker, most recent first.
 */
public class IndexRecentVisitCities extends CacheStore {

	private static final String KEY = "recentCities";

	public IndexRecentVisitCities(Context context) {
		super(context, "IndexRecentVisitCities");
	}

	/**
	 * The stored list, or null when none was stored.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<City> getRecentCities() {
		Object data = cache.getAsObject(KEY);
		// Anything other than an ArrayList, including an unreadable file, reads as null. The
		// elements are not checked to be City.
		return data instanceof ArrayList ? (ArrayList<City>) data : null;
	}

	@Override
	public Serializable getData() {
		return getRecentCities();
	}

	@Override
	public void setData(Serializable data) {
		// Any Serializable is stored as given; null removes the list.
		cache.put(KEY, data);
	}
}
