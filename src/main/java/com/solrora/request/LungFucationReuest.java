/*
 * Fetches the latest lung-function measurements with disease parameters and posts a
 * LungFucationModel on the EventBus. Any reply reaching onSuccess sets isSuccess true before code
 * is read, and havedata records whether "data" held any keys. Each measurement is copied as a
 * string only when its key is present. onFailure only delegates to the superclass and posts no
 * model from this class.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.LungFucationModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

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
	 * The empty override replaces the superclass's pre-send step, so nothing runs before the
	 * request is sent.
	 */
	@Override
	protected void beforeRequest() {
		
	}
	
	@Override
	public void onSuccess(int statusCode, org.apache.http.Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		LungFucationModel model = new LungFucationModel();
		JSONObject jsonObject = JSONObject.parseObject(responseString);
		// isSuccess is set before parsing, so it is true even when the reply does not parse;
		// subscribers should check code.
		model.isSuccess = true;
		if (jsonObject != null) {
			model.code = jsonObject.getIntValue("code");
			model.msg = jsonObject.getString("msg");
			if(jsonObject.containsKey("data")){
				JSONObject data = jsonObject.getJSONObject("data");
				// A null or empty {} "data" gives havedata false, and one key is enough for true;
				// without a "data" key at all havedata keeps its default.
				if (data != null && data.size()>0) {
					model.setHavedata(true);
					// Each value is copied as a string only when present; absent metrics keep the
					// model's defaults.
					if (data.containsKey("testtime")) {
						model.setTesttime(data.getString("testtime"));
					}
					if (data.containsKey("measuredpef")) {
						model.setMeasuredpef(data.getString("measuredpef"));
					}
					if (data.containsKey("measuredfev1")) {
						model.setMeasuredfev1(data.getString("measuredfev1"));
					}
					if (data.containsKey("measuredfvc")) {
						model.setMeasuredfvc(data.getString("measuredfvc"));
					}
					if (data.containsKey("pefpercent")) {
						model.setPefpercent(data.getString("pefpercent"));
					}
					if (data.containsKey("fev1percent")) {
						model.setFev1percent(data.getString("fev1percent"));
					}
					if (data.containsKey("fvcpercent")) {
						model.setFvcpercent(data.getString("fvcpercent"));
					}
					if (data.containsKey("ratio")) {
						model.setRatio(data.getString("ratio"));
					}
				}else{
					model.setHavedata(false);
				}
			}
		}
		// A model is posted for every reply that reaches onSuccess.
		EventBus.getDefault().post(model);
	}
	@Override
	public void onFailure(int statusCode, org.apache.http.Header[] headers,
			String responseString, Throwable throwable) {
		// No model is posted from here on failure, so subscribers waiting for a LungFucationModel
		// get no event.
		super.onFailure(statusCode, headers, responseString, throwable);
	}
	
	public void logout() {
		// Uses the context kept in mContext, which is the one passed to the constructor.
		if (httpClient != null) {
			httpClient.cancelRequests(mContext, true);
		}
	}
}
