/*
 * Requests the exhaled-breath monitoring page and posts a plain String on the default EventBus.
 * The String is the reply's data.url, or "error" when the call fails or the reply has no such url.
 * Subscribers therefore receive a String event, not a model, and must compare it with "error".
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * 呼气监测
 * 
 */
public class RecordBreateOutRequest extends BaseRequest {

	public RecordBreateOutRequest(Context context) {
		super(context);
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		httpClient.post(buildUrl("main_record_breatheout_url"), params,
				this);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		// Starts at the failure marker and is replaced only when data.url exists.
		String result = "error";
		JSONObject buffJson = JSONObject.parseObject(responseString);
		if (buffJson != null) {
			JSONObject dataJson = buffJson.getJSONObject("data");
			if (dataJson != null) {
				if (dataJson.containsKey("url")) {
					result = dataJson.getString("url");
				}
			}
		}
		EventBus.getDefault().post(result);
	}

	public void logout() {
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		// The same marker as a reply without a url, so subscribers cannot tell the two apart.
		EventBus.getDefault().post("error");
	}

}
