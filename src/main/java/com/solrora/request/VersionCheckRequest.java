/*
 * Asks the server whether a newer app version exists and posts a VersionModel on the EventBus. The
 * request sends appVersion from the caller's map with fixed type 0 and apptype 1. onSuccess copies
 * needupdate and updateurl from data, making the URL absolute through CommonUtils.toAbsoluteUrl;
 * onFailure posts a model marked unsuccessful.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.VersionModel;
import com.solrora.util.CommonUtils;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

public class VersionCheckRequest extends BaseRequest {

	private HashMap<String,Object> requestArgs;
	
	public VersionCheckRequest(Context context,HashMap<String,Object> args) {
		super(context);
		requestArgs=args;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String result) {
		super.onSuccess(statusCode, headers, result);
		JSONObject json=null;
		VersionModel model=new VersionModel();
		// Set before parsing, so any HTTP success counts, whatever code the body carries.
		model.isSuccess=true;
		json=JSONObject.parseObject(result);
		JSONObject data=json.getJSONObject("data");
		// Without a data object, the model is posted with only isSuccess set.
		if(data!=null) {
			if(data.containsKey("updateurl")) model.setUpdateurl(CommonUtils.toAbsoluteUrl(data.getString("updateurl")));
			if(data.containsKey("needupdate")) model.setNeedupdate(data.getString("needupdate"));
		}
		EventBus.getDefault().post(model);
	}
	
	
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		VersionModel model=new VersionModel();
		model.isSuccess=false;
		EventBus.getDefault().post(model);
	}
	
	@Override
	public void onCancel() {
		// Cancels every pending request for this context, interrupting ones already in flight.
		if(httpClient!=null) httpClient.cancelRequests(context, true);
	}
	
	@Override
	protected void sendRequest() {
		RequestParams params=buildDiseaseParams();
		params.put("type", 0);
		params.put("apptype", 1);
		params.put("appVersion", requestArgs.get("appVersion"));
		httpClient.post(buildUrl("check_version_url"), params, this);
	}
}
