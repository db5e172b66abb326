/*
 * Asks the legacy "getHisSeverTime" endpoint for a start time and posts a ServiceTimeModel on the
 * EventBus. Both callbacks first dismiss the progress dialog, then post. Success requires a parsed
 * reply with code 0, and the timestamp is copied from "data.starttime" when present.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.ServiceTimeModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

public class GetServiceTimeRequest extends BaseRequest {
	
	private String timeLabel;
	
	private String timeText;
	
	private int retryCount;
	
	private ProgressDialog progressDialog;
	
	public GetServiceTimeRequest(Context context) {
		super(context);
		// The dialog is created here but only dismissed in this class; both callbacks dismiss it
		// before posting.
		progressDialog = ProgressDialog.createDialog(context);
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildPhoneParams();
		httpClient.post(buildLegacyUrl("getHisSeverTime"), params, this);
	}
	
	@Override
	public void onFailure(int statusCode,
			org.apache.http.Header[] headers, String responseString,
			Throwable throwable) {
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		ServiceTimeModel timeModel = new ServiceTimeModel();
		timeModel.isSuccess = false;		
		EventBus.getDefault().post(timeModel);
	}
	
	@Override
	public void onSuccess(int statusCode,
			org.apache.http.Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		ServiceTimeModel timeModel = new ServiceTimeModel();
		JSONObject jsonObject = JSON.parseObject(responseString);
		if(jsonObject != null){
			timeModel.code = jsonObject.getIntValue("code");
			timeModel.msg = jsonObject.getString("msg");
			// Only code 0 marks success; any other code leaves isSuccess at its default while
			// still carrying code and msg.
			if(timeModel.code == 0){
				timeModel.isSuccess = true;
			}
			JSONObject dataObj = jsonObject.getJSONObject("data");
			if(dataObj != null){
				// The timestamp is set only when "data" exists and holds "starttime".
				if(dataObj.containsKey("starttime")){
					timeModel.setTimeStamps(dataObj.getLongValue("starttime"));
				}
			}
		}
		// A model is posted even when the reply does not parse to an object, carrying only
		// defaults.
		EventBus.getDefault().post(timeModel);
	}
	
	public void logout() {
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

}
