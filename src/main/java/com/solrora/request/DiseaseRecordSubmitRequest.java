/*
 * Submits a daily disease record to main_record_disease_submit_url: morning and night readings,
 * mood and symptom text. beforeRequest shows a progress dialog, and both callbacks dismiss it. On
 * success the server's msg is shown to the user through DialogUtil; no result model leaves this
 * class.
 */
package com.solrora.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.DailyReportModel;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 提交病情记录
 */
public class DiseaseRecordSubmitRequest extends BaseRequest {
	private ProgressDialog progressDialog;
	private String morning, night,symptomRecord,mood;

	/**
	 * Argument order is morning, night, mood, symptomRecord, with mood before symptomRecord,
	 * unlike the field declaration order.
	 */
	public DiseaseRecordSubmitRequest(Context context, String morning, String night,
			String mood, String symptomRecord) {
		super(context);
		this.morning = morning;
		this.night = night;
		this.symptomRecord = symptomRecord;
		progressDialog = ProgressDialog.createDialog(context);
		this.mood = mood;

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		JSONObject obJson = JSONObject.parseObject(responseString);
		DailyReportModel model = new DailyReportModel();
		// The code is parsed into the model but only msg is used, shown whatever the code says.
		model.code = obJson.getIntValue("code");
		model.msg = obJson.getString("msg");
		DialogUtil.showMessage(context, model.msg);
	}

	@Override
	protected void beforeRequest() {
		if (progressDialog != null) {
			progressDialog.show();
		}
	}

	/**
	 * Cancels every request started with this context; true lets running requests be interrupted.
	 */
	public void cancelRequests() {
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		// morning, night and mood are left out when null or empty, while symptomrecord is always
		// put.
		if (!TextUtils.isEmpty(morning)) {
			params.put("morning", morning);
		}
		if (!TextUtils.isEmpty(night)) {
			params.put("night", night);
		}
		if(!TextUtils.isEmpty(mood)){
			params.put("mood",mood);
		}
		params.put("symptomrecord", symptomRecord);
		String url = buildUrl("main_record_disease_submit_url");
		httpClient.post(url, params, this);

	}

}
