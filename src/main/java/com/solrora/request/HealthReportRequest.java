/*
 * Loads a health report starting from a given date, and either callback posts a RecordReportModel
 * on the EventBus. The progress dialog is shown in beforeRequest and dismissed in both callbacks.
 * On success the symptom counters are read from data, and each element of data.list becomes one
 * FzEntry appended to fzs.
 */
package com.solrora.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrora.mode.RecordReportModel;
import com.solrora.widget.ProgressDialog;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * 健康报告
 * 
 *
 */
public class HealthReportRequest extends BaseRequest {

	private String startDate;

	private ProgressDialog progressDialog;

	public HealthReportRequest(Context context, String startDate) {
		super(context);
		this.startDate = startDate;
		this.progressDialog = ProgressDialog.createDialog(context);
	}

	@Override
	protected void beforeRequest() {
		progressDialog.show();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		RecordReportModel model = new RecordReportModel();
		model.isSuccess = false;
		EventBus.getDefault().post(model);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		
		//去掉空格
		responseString = responseString.replaceAll(" ", "");
		
		// Because of the replaceAll above, every space is gone before parsing, including spaces
		// inside string values such as msg or date.
		JSONObject object = JSONObject.parseObject(responseString);
		RecordReportModel model = new RecordReportModel();
		// isSuccess is false on this path as well; code carries the server's result.
		model.isSuccess = false;
		model.code = object.getIntValue("code");
		model.msg = object.getString("msg");
		
		JSONObject json = object.getJSONObject("data");
		if(json != null){
			// getIntValue yields 0 for any counter missing from data.
			model.cough = json.getIntValue("cough");
			model.other = json.getIntValue("other");
			model.breathing = json.getIntValue("breathing");			
			model.aidDrug = json.getIntValue("aidDrug");
			model.nightWake = json.getIntValue("nightWake");
			model.limitation = json.getIntValue("limitation");
			
			JSONArray array = json.getJSONArray("list");
			if(array != null){
				for (int i = 0; i < array.size(); i++) {
					JSONObject js = array.getJSONObject(i);
					RecordReportModel.FzEntry entry = new RecordReportModel.FzEntry();
					// The mapping is crosswise: morning goes to level, night to score and date to
					// title. Example: {"morning":3,"night":1,"date":"d"} gives level 3, score 1
					// and title "d".
					entry.level = js.getIntValue("morning");
					entry.score = js.getIntValue("night");
					entry.title = js.getString("date");
					model.fzs.add(entry);
				}
			}
		}
		EventBus.getDefault().post(model);
	}

	public void logout() {
		if (httpClient != null) {
			httpClient.cancelRequests(context, true);
		}
	}

	@Override
	protected void sendRequest() {
		RequestParams params = this.buildDiseaseParams();
		params.put("startDate", startDate);
		
		httpClient.post(buildUrl("main_record_health_report_url"),
				params, this);
	}

}
