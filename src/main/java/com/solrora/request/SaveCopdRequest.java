/*
 * Saves a COPD daily record by copying a fixed set of keys from the caller's map into a POST to
 * url_page_savecopd. beforeRequest shows a progress dialog and failure dismisses it. On success,
 * if the hosting activity is not already finishing, the dialog is dismissed and the activity
 * closed. After that, the server's msg is shown through DialogUtil.
 */
package com.solrora.request;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.DailyReportModel;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * 保存Copd
 */
public class SaveCopdRequest extends BaseRequest {
	private Activity activity;
	private ProgressDialog progressDialog;
	/**
	 * Supplies every posted value; keys are read by name and none is checked for presence.
	 */
	private HashMap<String, Object> recordParams;

	public SaveCopdRequest(Context context, HashMap<String, Object> recordParams) {
		super(context);
		this.recordParams = recordParams;
		progressDialog = ProgressDialog.createDialog(context);
		// The context must be an Activity, or construction throws ClassCastException.
		activity = (Activity) context;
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
		// Dismissal and finish happen only while the activity is not already finishing; the
		// message below is shown in either case.
		if (!activity.isFinishing()) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			activity.finish();
		}
		JSONObject obJson = JSONObject.parseObject(responseString);
		DailyReportModel model = new DailyReportModel();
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

	public void cancelRequests() {
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {
		RequestParams params = buildDiseaseParams();
		// Each key is put unconditionally; a key missing from recordParams yields null from get
		// and the request is still sent.
		params.put("symptomrecord", recordParams.get("symptomrecord"));
		params.put("mood", recordParams.get("mood"));
		params.put("oxygencure", recordParams.get("oxygencure"));
		params.put("exerciseamount", recordParams.get("exerciseamount"));
		params.put("exerciseaim", recordParams.get("exerciseaim"));
		params.put("inhospital", recordParams.get("inhospital"));
		
		params.put("heartrate", recordParams.get("heartrate"));
		params.put("bloodoxygen", recordParams.get("bloodoxygen"));
		
		params.put("borgtestresultdes", recordParams.get("borgtestresultdes"));
		params.put("borgtestresult", recordParams.get("borgtestresult"));
		
		// The dialog is not dismissed here; beforeRequest shows it and the callbacks close it.
		String url = buildUrl("url_page_savecopd");
		httpClient.post(url, params, this);

	}

}
