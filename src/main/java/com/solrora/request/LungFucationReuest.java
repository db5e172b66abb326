package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.LungFucationModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Loads the latest lung function result into a LungFucationModel and posts it on the EventBus.
 */
public class LungFucationReuest extends BaseRequest {
	Context mContext;
	public static String forumIdKey = "forumid";
	private HashMap<String, Object> paramMap;
	private String unusedLabel;
	private long startTime = 0;
	private ProgressDialog progressDialog;
	public LungFucationReuest(Context context) {
		super(context);
		mContext = context;
		progressDialog = ProgressDialog.createDialog(mContext);
		paramMap = paramMap;
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		httpClient.post(buildUrl("lung_funcation_get_url"), params, this);
	}
	


	/**
	 * Left empty so that no work is done before the request is sent.
	 */
	@Override
	protected void beforeRequest() {
		
	}
	
	@Override
	public void onSuccess(int statusCode, org.apache.http.Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		LungFucationModel mode = new LungFucationModel();
		JSONObject jsonObject = JSONObject.parseObject(responseString);
		// Set before parsing, so a body that cannot be parsed still counts as success.
		mode.isSuccess = true;
		if (jsonObject != null) {
			mode.code = jsonObject.getIntValue("code");
			mode.msg = jsonObject.getString("msg");
			if(jsonObject.containsKey("data")){
				JSONObject jsonObject2 = jsonObject.getJSONObject("data");
				// An absent or empty data object is treated as no test result; each measurement
				// that is present is copied as a string.
				if (jsonObject2 != null && jsonObject2.size()>0) {
					mode.setHavedata(true);
					if (jsonObject2.containsKey("testtime")) {
						mode.setTesttime(jsonObject2.getString("testtime"));
					}
					if (jsonObject2.containsKey("measuredpef")) {
						mode.setMeasuredpef(jsonObject2.getString("measuredpef"));
					}
					if (jsonObject2.containsKey("measuredfev1")) {
						mode.setMeasuredfev1(jsonObject2.getString("measuredfev1"));
					}
					if (jsonObject2.containsKey("measuredfvc")) {
						mode.setMeasuredfvc(jsonObject2.getString("measuredfvc"));
					}
					if (jsonObject2.containsKey("pefpercent")) {
						mode.setPefpercent(jsonObject2.getString("pefpercent"));
					}
					if (jsonObject2.containsKey("fev1percent")) {
						mode.setFev1percent(jsonObject2.getString("fev1percent"));
					}
					if (jsonObject2.containsKey("fvcpercent")) {
						mode.setFvcpercent(jsonObject2.getString("fvcpercent"));
					}
					if (jsonObject2.containsKey("ratio")) {
						mode.setRatio(jsonObject2.getString("ratio"));
					}
				}else{
					mode.setHavedata(false);
				}
			}
		}
		EventBus.getDefault().post(mode);
	}
	/**
	 * No model is posted on failure, so listeners hear only about successful responses.
	 */
	@Override
	public void onFailure(int statusCode, org.apache.http.Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
	}
	
	public void logout() {
		if (httpClient != null) {
			httpClient.cancelRequests(mContext, true);
		}
	}
}
