package com.solrora.cache;

import android.content.Context;

import com.solrora.mode.UserInfoModel;

import java.io.Serializable;

/**
 * The last user profile received, shown when the profile request fails.
 */
public class UserInfoCache extends CacheStore {

	private static final String KEY = "userInfo";

	public UserInfoCache(Context context) {
		super(context, "UserInfoCache");
	}

	/**
	 * The last saved model, or null when nothing was saved yet.
	 */
	public UserInfoModel load() {
		Object data = cache.getAsObject(KEY);
		// Unreadable or foreign content reads as null, the same as never saved.
		return data instanceof UserInfoModel ? (UserInfoModel) data : null;
	}

	public void save(UserInfoModel model) {
		cache.put(KEY, model);
	}

	@Override
	public Serializable getData() {
		return load();
	}

	@Override
	public void setData(Serializable data) {
		// Any type other than UserInfoModel throws ClassCastException; null removes the saved
		// profile.
		save((UserInfoModel) data);
	}
}
