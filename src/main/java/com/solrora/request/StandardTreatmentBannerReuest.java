/*
 * Loads a list of banner entries and posts a StandardTreatmentBannerModel on the default EventBus.
 * onSuccess copies "count" and turns each list entry into a map whose "imageUrl" and "contentUrl"
 * keys hold values passed through CommonUtils.toAbsoluteUrl. onFailure posts an unsuccessful model
 * that carries code and msg when the body parses.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.StandardTreatmentBannerModel;
import com.solrora.util.CommonUtils;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.apache.http.Header;

public class StandardTreatmentBannerReuest extends BaseRequest {
	/**
	 * Holds the same context handed to the base class; logout cancels calls through it.
	 */
	Context context12;
	public StandardTreatmentBannerReuest(Context context) {
		super(context);
		this.context12=context;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable){
		super.onFailure(statusCode, headers, responseString, throwable);
		StandardTreatmentBannerModel model = new StandardTreatmentBannerModel();
		JSONObject jsonObject =JSON.parseObject(responseString);
		if(jsonObject != null){
			model.code = jsonObject.getIntValue("code");
			model.msg = jsonObject.getString("msg");
		}
		model.isSuccess = false;
		EventBus.getDefault().post(model);
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		JSONObject json = JSONObject.parseObject(responseString);
		StandardTreatmentBannerModel model = new StandardTreatmentBannerModel();
		model.isSuccess = true;
		model.code = json.getIntValue("code");
		model.msg = json.getString("msg");
		JSONObject dataObject = json.getJSONObject("data");
		
		// The event is posted only when "data" is present, so a reply without it produces no
		// event.
		if (dataObject != null) {
			model.count = dataObject.getIntValue("count");
			JSONArray array =dataObject.getJSONArray("list");
			if(array != null){
				for(int i=0;i<array.size();i++){
					HashMap<String,String> map = new HashMap<String,String>();
					JSONObject obj = array.getJSONObject(i);
					// The server key is "ImageUrl" with a capital I, while the map key is
					// "imageUrl". A missing value becomes an empty string rather than null.
					String imageUrl = obj.getString("ImageUrl");
					String contentUrl = obj.getString("contentUrl");
					map.put("imageUrl", imageUrl != null?CommonUtils.toAbsoluteUrl(imageUrl):"");
					map.put("contentUrl", contentUrl != null?CommonUtils.toAbsoluteUrl(contentUrl):"");
					model.urls.add(map);
				}
			}
			EventBus.getDefault().post(model);
		}
		
		
	}
	
	/**
	 * Empty override, so the inherited beforeRequest behaviour does not run for this request.
	 */
	@Override
	protected void beforeRequest() {
	}
	
	
	public void logout() {
		if (httpClient != null) {
			httpClient.cancelRequests(context12, true);
		}
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		httpClient.post(buildUrl("getStandardTreatMentBanner"), params, this);
	}
}
