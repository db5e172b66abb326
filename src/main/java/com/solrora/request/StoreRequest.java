/*
 * Fetches a store address and posts a StoreModel on the default EventBus. On success the model
 * carries code and msg, plus the "storeUrl" value in url when "data" holds that key. On failure it
 * carries only isSuccess false.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.StoreModel;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class StoreRequest extends BaseRequest {
	private String tag;

	public StoreRequest(Context context) {
		super(context);
		this.tag = tag;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// Neither the body nor super.onFailure is used, so subscribers get no code or msg on
		// failure.
		StoreModel model = new StoreModel();
		model.isSuccess = false;
		EventBus.getDefault().post(model);
	}


	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		JSONObject jObject = JSONObject.parseObject(responseString);
		StoreModel model = new StoreModel();
		model.isSuccess = true;
		model.code = jObject.getIntValue("code");
		model.msg = jObject.getString("msg");
		JSONObject object = jObject.getJSONObject("data");
		if(object != null && object.containsKey("storeUrl")){
			String url = object.getString("storeUrl");
			model.url = url;	
		}
		// Posted even when "data" or "storeUrl" is missing, in which case url stays unset.
		EventBus.getDefault().post(model);
	}	 
	
	/**
	 * Cancels pending calls the shared client holds for this context.
	 */
	public void logout() {
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}


	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		httpClient.post(buildUrl("get_store"), params, this);
		System.out.println();
	}

}
