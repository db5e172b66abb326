/*
 * Builds a VideoListRequest from the inherited context and the whole parameter map. pullTypeKey
 * names the only entry this provider declares for that map.
 */
package com.solrora.request.provider;

import android.content.Context;

import com.solrora.request.Request;
import com.solrora.request.VideoListRequest;

import java.util.HashMap;

public class TaskVideoRequestProvider extends RequestProvider {
	public TaskVideoRequestProvider(Context context) {
		super(context);
	}

	public final static String pullTypeKey = "pullType";

	@Override
	public Request createRequest(HashMap<String, Object> params) {
		return new VideoListRequest(context, params);
	}
}
